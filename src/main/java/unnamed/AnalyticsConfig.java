package unnamed;

import com.valvitix.birthdayphotopostercollage.R;

/**
 * An analytics mode and the address its event batches are uploaded to, a setting in res/values.
 */
public enum AnalyticsConfig {
    ADOBE_ANALYTICS_MODE_TEST(R.string.analytics_upload_url);

    private final int uploadUrlResId;

    AnalyticsConfig(int uploadUrlResId) {
        this.uploadUrlResId = uploadUrlResId;
    }

    String getUploadUrl() {
        // AppContextHolder must hold a context first; while it is null this throws
        // NullPointerException.
        return AppContextHolder.getInstance().getContext().getString(uploadUrlResId);
    }
}
