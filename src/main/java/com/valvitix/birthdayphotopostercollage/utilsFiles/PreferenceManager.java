/*
 * Serves as the Application subclass that starts crash logging and an imaging SDK, and as a static
 * key-value store backed by one private SharedPreferences file. onCreate installs a crash handler,
 * reads the SDK client id and secret from string resources, initializes the SDK and analytics, and
 * then opens the preferences and one shared editor in static fields. Each static setter writes one
 * key through that editor and commits at once. Each getter reads its key and returns an empty
 * string when the key is absent. a() and b() return the credentials read in onCreate.
 */
package com.valvitix.birthdayphotopostercollage.utilsFiles;

import android.app.Application;
import android.content.SharedPreferences;

import com.aviary.android.feather.sdk.IAviaryClientCredentials;
import com.valvitix.birthdayphotopostercollage.R;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsManager;
import unnamed.CrashLogHandler;
import unnamed.IMSEnvironment;
import unnamed.SdkInfo;

public class PreferenceManager extends Application implements IAviaryClientCredentials {
    /**
     * This field is set only in onCreate, so every static getter and setter may be called only
     * after the application object has been created.
     */
    static SharedPreferences  preferences;
    /**
     * All setters reuse this one editor and commit right away, so each write is synchronous and
     * the next getter on that key sees it.
     */
    static SharedPreferences.Editor editor;
    private static String clientId, clientSecret;

    //PackageName
    public static String getStoredPackageName()
    {
        return preferences.getString("PackageName","");
    }

    public static void setPackageName(String name)
    {
        editor.putString("PackageName",name);
        editor.commit();
    }

    //sticker position
    public static void setStickerPosition(String name)
    {
        // This is stored under "position", a key separate from the "position1" key that the
        // texture position methods use.
        editor.putString("position",name);
        editor.commit();
    }

    //Image height
    public static void setImageHeight(Integer name)
    {
        // putInt takes a primitive int, so passing a null Integer fails on unboxing with a
        // NullPointerException before anything is written.
        editor.putInt("ImageHeight",name);
        editor.commit();
    }

    //ActiveImageId
    public static String getActiveImageId()
    {
        // The key is spelled "ActiiveImageId"; the getter and the setter must keep the same
        // spelling, or stored values will no longer be found.
        return preferences.getString("ActiiveImageId","");
    }

    public static void setActiveImageId(String name)
    {
        editor.putString("ActiiveImageId",name);
        editor.commit();
    }

    //image 1
    public static String getImageOne()
    {
        // ImageOne through ImageEight each have their own key, so the eight slots are independent
        // and a slot never set reads as "".
        return preferences.getString("ImageOne","");
    }

    public static void setImageOne(String name)
    {
        editor.putString("ImageOne",name);
        editor.commit();
    }

    //image 2
    public static String getImageTwo()
    {
        return preferences.getString("ImageTwo","");
    }

    public static void setImageTwo(String name)
    {
        editor.putString("ImageTwo",name);
        editor.commit();
    }

    //image 3
    public static String getImageThree()
    {
        return preferences.getString("ImageThree","");
    }

    public static void setImageThree(String name)
    {
        editor.putString("ImageThree",name);
        editor.commit();
    }

    //image 4
    public static String getImageFour()
    {
        return preferences.getString("ImageFour","");
    }

    public static void setImageFour(String name)
    {
        editor.putString("ImageFour",name);
        editor.commit();
    }

    //image 5
    public static String getImageFive()
    {
        return preferences.getString("ImageFive","");
    }

    public static void setImageFive(String name)
    {
        editor.putString("ImageFive",name);
        editor.commit();
    }

    //image 6
    public static String getImageSix()
    {
        return preferences.getString("ImageSix","");
    }

    public static void setImageSix(String name)
    {
        editor.putString("ImageSix",name);
        editor.commit();
    }

    //image 7
    public static String getImageSeven()
    {
        return preferences.getString("ImageSeven","");
    }

    public static void setImageSeven(String name)
    {
        editor.putString("ImageSeven",name);
        editor.commit();
    }

    //image 8
    public static String getImageEight()
    {
        return preferences.getString("ImageEight","");
    }

    public static void setImageEight(String name)
    {
        editor.putString("ImageEight",name);
        editor.commit();
    }

    //Effect URL
    public static String getEffectUrl()
    {
        return preferences.getString("EffectUrl","");
    }

    public static void setEffectUrl(String name)
    {
        editor.putString("EffectUrl",name);
        editor.commit();
    }

    //texture position
    public static String getTexturePosition()
    {
        // The texture position lives under "position1"; as with the other keys, an unset value
        // comes back as "".
        return preferences.getString("position1","");
    }

    public static void setTexturePosition(String name)
    {
        editor.putString("position1",name);
        editor.commit();
    }

    //frame id
    public static String getFrameId()
    {
        return preferences.getString("FrameId","");
    }

    public static void setFrameId(String name)
    {
        editor.putString("FrameId",name);
        editor.commit();
    }

    //color picker
    public static String getColorId()
    {
        return preferences.getString("ColorId","");
    }

    public static void setColorId(String name)
    {
        editor.putString("ColorId",name);
        editor.commit();
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // The handler is attached only to the thread running onCreate, and it receives the app's
        // private data directory path.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashLogHandler(getApplicationInfo().dataDir));
        // Both credentials are read from resources before the SDK is initialized, and a() and b()
        // return them from then on.
        clientId = this.getString(R.string.creative_sdk_client_id);
        clientSecret = this.getString(R.string.creative_sdk_secret_id);

        SdkInfo.initialize(getApplicationContext(), IMSEnvironment.AdobeAuthIMSEnvironmentProductionUS);
        AnalyticsManager.getInstance().setAnalyticsMode(AnalyticsConfig.ADOBE_ANALYTICS_MODE_TEST);

        // Every getter returns an empty string when its key has never been set.
        preferences = getSharedPreferences("happybirthdayphotocollage01", MODE_PRIVATE);
        editor = preferences.edit();
        // This commit has no pending changes, so values already stored in the file stay as they
        // were.
        editor.commit();
    }


    public void onTerminate()
    {
        super.onTerminate();
    }

    @Override
    public String getBillingKey() {
        return "";
    }

    /**
     * Getter method for the Client ID
     *
     * @return the Creative SDK client id
     */
    @Override
    public String a() {
        return clientId;
    }

    /**
     * Getter method for the client secret
     *
     * @return the Creative SDK client secret
     */
    @Override
    public String b() {
        return clientSecret;
    }

}
