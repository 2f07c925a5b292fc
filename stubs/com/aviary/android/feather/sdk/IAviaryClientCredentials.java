package com.aviary.android.feather.sdk;

/**
 * Stand-in for the image editor SDK's credentials interface, which the application implements:
 * a() is the client id and b() the client secret.
 */
public interface IAviaryClientCredentials {
    String getBillingKey();

    String a();

    String b();
}
