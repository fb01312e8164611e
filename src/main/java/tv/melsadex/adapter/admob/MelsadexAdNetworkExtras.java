package tv.melsadex.adapter.admob;

import android.os.Bundle;

import tv.melsadex.sdk.android.engine.web.UserConsent;

/**
 * Utility class to facilitate the creation of targeting extras for AdMob. See
 * {@link MelsadexAdRequest.Builder#setNetworkExtras(NetworkExtras)}.
 */
@Deprecated
public class MelsadexAdNetworkExtras {

    /**
     * Preset extra key. See {@link Builder#enableDebug()}.
     */
    public static final String EXTRA_KEY_DEBUG = "debug";

    /**
     * Preset extra key. See {@link Builder#disableLocation()}.
     */
    public static final String EXTRA_KEY_LOCATION_DISABLED = "location_disabled";

    /**
     * Preset extra key. See {@link Builder#pageUrl(String)}.
     */
    public static final String EXTRA_KEY_PUBLISHER_SLOT_URL = "publisher_slot_url";

    /**
     * Preset extra key. See {@link Builder#adContainerId(int)}.
     */
    public static final String EXTRA_KEY_AD_CONTAINER_ID = "ad_container_id";

    /**
     * Preset extra key. See {@link Builder#disableAutoExpand()}.
     */
    public static final String EXTRA_KEY_AUTO_EXPAND_DISABLED = "auto_expand_disabled";

    /**
     * Preset extra key. See {@link Builder#disableMediaPreload()}.
     */
    public static final String EXTRA_KEY_MEDIA_PRELOAD_DISABLED = "media_preload_disabled";

    /**
     * Preset extra key. See {@link Builder#hideBrowserUrl()}.
     */
    public static final String EXTRA_KEY_BROWSER_URL_HIDDEN = "browser_url_hidden";

    /**
     * Preset extra key. See {@link Builder#toolbarBackgroundColor(int)}.
     */
    public static final String EXTRA_KEY_TOOLBAR_BACKGROUND_COLOR = "toolbar_background_color";

    /**
     * Preset extra key. See {@link Builder#useLightEndScreen()}.
     */
    public static final String EXTRA_KEY_END_SCREEN_MODE = "end_screen_mode";
    /**
     * Preset extra key. See {@link Builder#userConsent(String, String)} and
     * {@link Builder#userConsent(String, String, UserConsent.TCFVersion, Integer)}.
     */
    public static final String EXTRA_KEY_CONSENT = "consent";

    /**
     * Preset extra key. See {@link Builder#userConsent(String, String)} and
     * {@link Builder#userConsent(String, String, UserConsent.TCFVersion, Integer)}.
     */
    public static final String EXTRA_KEY_SUBJECT_TO_GDPR = "subjectToGDPR";

    /**
     * Preset extra key to store the cmpSdkID.
     */
    public static final String EXTRA_KEY_CMPSDKID = "cmpSdkID";

    /**
     * Preset extra key to store the tcfVersion.
     */
    public static final String EXTRA_KEY_TCFVERSION = "tcfVersion";

    /**
     * Preset extra key. See {@link Builder#setUsPrivacy(String)}
     */
    public static final String EXTRA_KEY_US_PRIVACY = "usPrivacy";

    /**
     * Preset Extra Key {@link Builder#enableValidationMode()}
     */
    public static final String EXTRA_KEY_VALIDATION_MODE_ENABLE = "validation_mode_enable";

    /**
     * Preset Extra Key {@link Builder#disableCrashMonitoring()}
     */
    public static final String EXTRA_KEY_CRASH_MONITORING_DISABLED = "crash_monitoring_disabled";

    /**
     * Marks a bundle as built by this class.
     */
    public static final String EXTRA_KEY_AD_NETWORK_EXTRAS = "melsadex_ad_network_extras";

    /**
     * Holds the very Bundle the builder filled, not a copy, so later writes through the builder or
     * through getExtras() show up here.
     */
    private Bundle mExtras;

    public MelsadexAdNetworkExtras(Builder builder) {
        mExtras = builder.extras;
        // The marker is written into the builder's own bundle, so the builder carries it too, and
        // calling build() twice gives two objects over one shared bundle.
        mExtras.putBoolean(EXTRA_KEY_AD_NETWORK_EXTRAS, true);
    }

    /**
     * Returns the live bundle: changes the caller makes to it change these extras directly, as the
     * Builder example relies on.
     */
    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Helper class to build an MelsadexAdNetworkExtras. The AdMob SDK converts this object into a
     * bundle and keeps a reference to that bundle. Since this class is not used directly, but
     * instead is packed into a bundle, you may subsequently modify the targeting criteria of your ad
     * requests as follows:
     * <pre>
     * MelsadexAdNetworkExtras extras = ...  // Build the network extras.
     *
     * // Modify the extras.
     * Bundle extrasBundle = extras.getExtras();
     * extrasBundle.putBoolean(MelsadexAdNetworkExtras.EXTRA_KEY_DEBUG, false);
     * </pre>
     */
    @SuppressWarnings("WeakerAccess")
    @Deprecated
    public static class Builder {
        /**
         * One bundle per builder; each setter overwrites any earlier value under its key, so
         * calling a setter twice keeps only the last value.
         */
        private Bundle extras = new Bundle();

        @Deprecated()
        public Builder useLightEndScreen() {
            return this;
        }

        /**
         * Set a container id in your layout on which the sdk will put the ad.
         *
         * @param container_id the resource id
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        @Deprecated
        public Builder adContainerId(int container_id) {
            extras.putInt(EXTRA_KEY_AD_CONTAINER_ID, container_id);
            return this;
        }

        /**
         * Enable the debug mode.
         *
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder enableDebug() {
            extras.putBoolean(EXTRA_KEY_DEBUG, true);
            return this;
        }

        /**
         * Disable the possibility for the library to use a location.
         *
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder disableLocation() {
            extras.putBoolean(EXTRA_KEY_LOCATION_DISABLED, true);
            return this;
        }
        /**
         * Prevent expandable when related ad format support possibility
         * (ie : prevent expand opportunity in Native Inread and fullscreen/inApp landing
         * Format)
         */
        public Builder disableAutoExpand() {
            extras.putBoolean(EXTRA_KEY_AUTO_EXPAND_DISABLED, true);
            return this;
        }
        /**
         * Prevent the use of video cache.
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder disableMediaPreload() {
            extras.putBoolean(EXTRA_KEY_MEDIA_PRELOAD_DISABLED, true);
            return this;
        }

        /**
         * Hide the browser url for native inread landing page.
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder hideBrowserUrl() {
            extras.putBoolean(EXTRA_KEY_BROWSER_URL_HIDDEN, true);
            return this;
        }

        /**
         * Define the url used to predict the slot positioning in an
         * application.
         *
         * @param pageUrl the page url (or fragment identifier)
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder pageUrl(String pageUrl) {
            extras.putString(EXTRA_KEY_PUBLISHER_SLOT_URL, pageUrl);
            return this;
        }

        /**
         * Set a background color on the toolbar
         *
         * @param toolbarBackgroundColor the background color as an {@link Integer}
         * @return this Builder, after the specified toolbar background color is may be used.
         * @see MelsadexAdRequest.Builder
         */
        public Builder toolbarBackgroundColor(int toolbarBackgroundColor) {
            extras.putInt(EXTRA_KEY_TOOLBAR_BACKGROUND_COLOR, toolbarBackgroundColor);
            return this;
        }

        /**
         * Set a user consent string.
         *
         * @param subjectToGDPR subject to something
         * @param consent the consent string
         * @return this Builder, after the specified extra data is set.
         * @see MelsadexAdRequest.Builder
         */
        public Builder userConsent(String subjectToGDPR, String consent) {
            // Leaves in place any tcfVersion and cmpSdkID stored earlier by the four-argument
            // overload, since only these two keys are written.
            extras.putString(EXTRA_KEY_SUBJECT_TO_GDPR, subjectToGDPR);
            extras.putString(EXTRA_KEY_CONSENT, consent);
            return this;
        }
        /**
         * Set a user consent string.
         *
         * @param subjectToGDPR subject to something
         * @param consent the consent string
         * @param version the tcf version
         * @param cmpSdkID the cmp sdkid
         * @return this Builder, after the specified extra data is set.
         * @see MelsadexAdRequest.Builder
         */
        public Builder userConsent(String subjectToGDPR, String consent, UserConsent.TCFVersion version,
                Integer cmpSdkID) {
            extras.putString(EXTRA_KEY_SUBJECT_TO_GDPR, subjectToGDPR);
            extras.putString(EXTRA_KEY_CONSENT, consent);
            // Throws NullPointerException when version is null, after the two strings above have
            // already been stored.
            extras.putInt(EXTRA_KEY_TCFVERSION, version.getKey());
            // cmpSdkID is unboxed for putInt, so a null value throws NullPointerException with the
            // other three keys already set.
            extras.putInt(EXTRA_KEY_CMPSDKID, cmpSdkID);
            return this;
        }

        /**
         * Sets the privacy string for the ad request.
         *
         * @param usPrivacy the privacy string.
         * @return this Builder, after the specified extra data is set.
         */
        public Builder setUsPrivacy(String usPrivacy) {
            extras.putString(EXTRA_KEY_US_PRIVACY, usPrivacy );
            return this;
        }

        /**
         * Enabled server-side event to validate integration
         * Generated events are not intended to be used for monetization
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        @SuppressWarnings("unused")
        public Builder enableValidationMode() {
            extras.putBoolean(EXTRA_KEY_VALIDATION_MODE_ENABLE, true);
            return this;
        }

        /**
         * Disable the monitoring of SDK crashes.
         *
         * @return the builder
         * @see MelsadexAdRequest.Builder
         */
        public Builder disableCrashMonitoring() {
            extras.putBoolean(EXTRA_KEY_CRASH_MONITORING_DISABLED, true);
            return this;
        }

        /**
         * Generate a {@link MelsadexAdNetworkExtras} object with specified parameters
         * @return an instance of the specific melsadex object that implements
         * {@link MediationAdRequest#getNetworkExtras}
         */
        public MelsadexAdNetworkExtras build() {
            return new MelsadexAdNetworkExtras(this);
        }
    }
}
