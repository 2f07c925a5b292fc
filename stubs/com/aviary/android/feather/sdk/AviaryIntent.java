package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image editor SDK's intent builder, which no registry serves: it opens
 * StandInEditorActivity, declared in the manifest, on the given picture.
 */
public class AviaryIntent {

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, StandInEditorActivity.class);
        }

        public Builder setData(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
