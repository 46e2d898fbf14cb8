package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.MRGSStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import common.Preconditions;

/**
 * Main settings for using {@link MRGService}. Represents service params for init service.
 *
 * @see MRGService#service(android.content.Context, MRGServiceParams)
 * @see MRGService#service(android.content.Context, MRGServiceParams, java.util.List)
 * @see MRGService#service(android.content.Context, MRGServiceParams, java.util.List, MRGSServerData.MRGSServerDataDelegate)
 */
@SuppressWarnings("unused")
public final class MRGServiceParams {

    /**
     * Used as the initial value of billingVersionAtFirstRun.
     */
    public static final int DEFAULT_BILLING_VERSION = 1;

    private final String appId;
    private final String appSecret;
    private final MRGSPlatform platform;

    /**
     * These initial values are the defaults for every instance made by init. The JSON constructor
     * uses the same defaults for the boolean keys it reads with an explicit fallback.
     */
    private boolean debuggable = false;
    private boolean testDevice = false;
    private boolean crashReportEnabled = false;
    private String pushIcon = null;
    private String pushIconLarge = null;
    private boolean deferredPushStart = false;
    private boolean clearNotificationTrayEnabled = true;
    private boolean userAnonymizationEnabled = false;
    private int billingVersionAtFirstRun = DEFAULT_BILLING_VERSION;
    private String billingSubstitution = null;
    private boolean automaticPaymentTracking = true;
    private String utmSource = null;

    /**
     * Creates new MRGService initializer with the specified MRGS application id, application secret and platform.
     *
     * @param appId     MRGS application id
     * @param appSecret MRGS application secret
     * @param platform  platform the current application is running on
     */
    @NonNull
    public static MRGServiceParams init(@NonNull String appId, @NonNull String appSecret, @NonNull MRGSPlatform platform) {
        // Checked here because the package-private constructor does no validation of its own.
        Preconditions.checkNotEmpty(appId, "MRGS appId cannot be null or empty");
        Preconditions.checkNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");
        Preconditions.checkNotNull(platform, "MRGS platform cannot be null");

        return new MRGServiceParams(appId, appSecret, platform);
    }

    /**
     * Restricted to library use. It throws JSONException when the app id or secret is empty or the
     * platform name is invalid.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static MRGServiceParams from(@NonNull JSONObject jsonObject) throws JSONException {
        return new MRGServiceParams(jsonObject);
    }

    /**
     * Simple clone method
     *
     * @return MRGServiceParams object with the same parameters
     */
    @NonNull
    public MRGServiceParams copy() {
        // Goes through the copy constructor, so every field listed there is carried over. Strings
        // are immutable, so the copy shares nothing that can change.
        return new MRGServiceParams(this);
    }

    /**
     * Returns MRGS application id.
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * Returns MRGS application secret.
     */
    @NonNull
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Returns MRGS platform object.
     */
    @NonNull
    public MRGSPlatform getPlatform() {
        return platform;
    }

    /**
     * Returns the image for the push notification icon.
     */
    @Nullable
    public String getPushIcon() {
        return pushIcon;
    }

    /**
     * Returns the image for the large push notification icon.
     */
    @Nullable
    public String getPushIconLarge() {
        return pushIconLarge;
    }

    /**
     * Returns utm source.
     * @see #setUtmSource(String)
     */
    @Nullable
    public String getUtmSource() {
        return utmSource;
    }

    /**
     * Returns substitute billing.
     * @see #getBillingSubstitution()
     */
    @Nullable
    public String getSubstitutionBilling() {
        // Returns the same field as getBillingSubstitution. The two names are interchangeable.
        return billingSubstitution;
    }

    /**
     * Returns substitute billing.
     * @see #setBillingSubstitution(String)
     */
    @Nullable
    public String getBillingSubstitution() {
        return billingSubstitution;
    }

    /**
     * Indicates the build version in which a new user will be started.
     * <br><br><b>Note:</b> default version is 1.
     * @see #setBillingVersionAtFirstRun(int)
     * @see #DEFAULT_BILLING_VERSION
     */
    public int getBillingVersionAtFirstRun() {
        return billingVersionAtFirstRun;
    }

    public boolean isAutomaticPaymentTracking() {
        return automaticPaymentTracking;
    }

    /**
     * Indicates debuggable build type.
     * @see #setDebuggable(boolean)
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Indicates test device.
     * @see #setTestDevice(boolean)
     */
    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Indicates that automatic crash reports are enabled.
     * @see #setCrashReportEnabled(boolean)
     */
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    /**
     * Indicates deferred start of push messages.
     * @see #setDeferredPushStart(boolean)
     */
    public boolean isDeferredPushStart() {
        return deferredPushStart;
    }

    /**
     * Indicates that will clear system notification tray
     * @see #setClearNotificationTrayEnabled(boolean)
     */
    public boolean isClearNotificationTrayEnabled() {
        return clearNotificationTrayEnabled;
    }

    /**
     * Indicates that user anonymization is enabled.
     * @see #setUserAnonymizationEnabled(boolean)
     */
    public boolean isUserAnonymizationEnabled() {
        return userAnonymizationEnabled;
    }

    /**
     * Indicates debuggable build type.
     * @see #isDebuggable()
     */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * Indicates test device.
     *
     * @see #isTestDevice()
     */
    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    /**
     * Enables or disables automatic crash reports.
     * @see #isCrashReportEnabled()
     */
    public void setCrashReportEnabled(boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
    }

    /**
     * Sets image for push messages.
     * @see #getPushIcon()
     */
    public void setPushIcon(@Nullable String icon) {
        pushIcon = icon;
    }

    /**
     * Sets image for push messages large icon.
     * @see #getPushIconLarge()
     */
    public void setPushIconLarge(@Nullable String icon) {
        pushIconLarge = icon;
    }

    /**
     * Defines UTM source label for this application.
     * @see #getUtmSource()
     * @param utmSource String representing UTM label
     */
    public void setUtmSource(@Nullable String utmSource) {
        this.utmSource = utmSource;
    }

    /**
     * Registers substitute billing.
     *
     * @see #getSubstitutionBilling()
     */
    public void setSubstitutionBilling(@Nullable String substitutionBilling) {
        // Writes the same field as setBillingSubstitution, so whichever of the two is called last
        // wins.
        billingSubstitution = substitutionBilling;
    }

    /**
     * Registers substitute billing.
     * @see #getBillingSubstitution()
     */
    public void setBillingSubstitution(@Nullable String billingSubstitution) {
        this.billingSubstitution = billingSubstitution;
    }

    /**
     * Sets the build version in which a new user will be started.
     * <br><br><b>Note:</b> default version is 1.
     * @see #getBillingVersionAtFirstRun()
     */
    public void setBillingVersionAtFirstRun(int version) {
        billingVersionAtFirstRun = version;
    }

    /**
     * Automatic inApp purchase tracking.
     */
    @Deprecated
    public void setAutomaticPaymentTracking(boolean enabled) {
        automaticPaymentTracking = enabled;
    }

    /**
     * Enables or disables user anonymization.
     * @see #isUserAnonymizationEnabled()
     */
    public void setUserAnonymizationEnabled(boolean enabled) {
        userAnonymizationEnabled = enabled;
    }

    /**
     * Enables or disables clearing of the system notification tray.
     *
     * @see #isClearNotificationTrayEnabled()
     */
    public void setClearNotificationTrayEnabled(boolean clearNotificationTrayEnabled) {
        this.clearNotificationTrayEnabled = clearNotificationTrayEnabled;
    }

    /**
     * Enables or disables deferred start of push messages.
     *
     * @see #isDeferredPushStart()
     */
    public void setDeferredPushStart(boolean deferredPushStart) {
        this.deferredPushStart = deferredPushStart;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MRGServiceParams");
        builder.append('{');

        builder.append("appId='").append(appId).append('\'');
        // The secret is passed through cutCredentials rather than appended as it is.
        builder.append(", appSecret='").append(MRGSStringUtils.cutCredentials(appSecret)).append('\'');
        builder.append(", platform=").append(platform);
        builder.append(", isDebuggable=").append(debuggable);
        builder.append(", isTestDevice=").append(testDevice);
        builder.append(", isCrashReportEnabled=").append(crashReportEnabled);

        // Null optional fields are left out of the string entirely.
        if (pushIcon != null) {
            builder.append(", pushIcon='").append(pushIcon).append('\'');
        }

        if (pushIconLarge != null) {
            builder.append(", pushIconLarge='").append(pushIconLarge).append('\'');
        }

        if (utmSource != null) {
            builder.append(", utmSource='").append(utmSource).append('\'');
        }

        if (billingSubstitution != null) {
            builder.append(", substitutionBilling='").append(billingSubstitution).append('\'');
        }

        builder.append(", isClearNotificationTrayEnabled=").append(clearNotificationTrayEnabled)
                .append(", isUserAnonymizationEnabled=").append(userAnonymizationEnabled)
                .append(", automaticPaymentTracking=").append(automaticPaymentTracking);

        builder.append('}');

        return builder.toString();
    }

    /**
     * Converts service params to JSON.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // JSONObject.putOpt does nothing when the value is null, so unset icons, substitution
        // billing and utm source are absent from the JSON instead of being written as null.
        JSONObject json = new JSONObject();

        json.putOpt("app_id", appId);
        json.putOpt("app_secret", appSecret);
        // Written under the platformName key. The JSON constructor reads this key back through
        // MRGSPlatform.from.
        json.putOpt("platform", platform.platformName);
        json.putOpt("is_debuggable", debuggable);
        json.putOpt("is_test_device", testDevice);
        json.putOpt("is_crash_report_enabled", crashReportEnabled);
        json.putOpt("push_icon", pushIcon);
        json.putOpt("push_icon_large", pushIconLarge);
        json.putOpt("substitution_billing", billingSubstitution);
        json.putOpt("automatic_payment_tracking", automaticPaymentTracking);
        json.putOpt("utm_source", utmSource);
        json.putOpt("user_anonymization", userAnonymizationEnabled);
        json.putOpt("deferred_push_start", deferredPushStart);
        json.putOpt("clear_notification_tray_enabled", clearNotificationTrayEnabled);

        return json;
    }

    /**
     * Does no validation. Callers outside the JSON and copy paths should go through init, which
     * checks for empty and null values.
     */
    MRGServiceParams(String appId, String appSecret, MRGSPlatform platform) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    /**
     * Every field must be listed here. A field left out would silently fall back to its default in
     * copies.
     */
    MRGServiceParams(MRGServiceParams origin) {
        this.appId = origin.appId;
        this.appSecret = origin.appSecret;
        this.platform = origin.platform;
        this.debuggable = origin.debuggable;
        this.testDevice = origin.testDevice;
        this.crashReportEnabled = origin.crashReportEnabled;
        this.pushIcon = origin.pushIcon;
        this.pushIconLarge = origin.pushIconLarge;
        this.deferredPushStart = origin.deferredPushStart;
        this.clearNotificationTrayEnabled = origin.clearNotificationTrayEnabled;
        this.billingSubstitution = origin.billingSubstitution;
        this.automaticPaymentTracking = origin.automaticPaymentTracking;
        this.utmSource = origin.utmSource;
        this.userAnonymizationEnabled = origin.userAnonymizationEnabled;
        this.billingVersionAtFirstRun = origin.billingVersionAtFirstRun;
    }

    /**
     * Builds params from JSON. It fails with JSONException instead of IllegalArgumentException, so
     * that callers of from handle a single exception type.
     */
    MRGServiceParams(final JSONObject json) throws JSONException {
        this.appId = json.optString("app_id");
        // optString yields an empty string for a missing key, so this check rejects both an absent
        // and a blank app id.
        if (MRGSStringUtils.isEmpty(this.appId)) {
            throw new JSONException("App id cannot be null or empty.");
        }
        this.appSecret = json.optString("app_secret");
        if (MRGSStringUtils.isEmpty(this.appSecret)) {
            throw new JSONException("App secret cannot be null or empty.");
        }
        try {
            // An unrecognized platform name surfaces as IllegalArgumentException and is rethrown
            // below with the offending value.
            this.platform = MRGSPlatform.from(json.optString("platform"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Invalid MRGS platform: " + json.optString("platform"));
        }
        // The explicit false fallbacks match the field initializers.
        this.debuggable = json.optBoolean("is_debuggable", false);
        this.testDevice = json.optBoolean("is_test_device", false);
        this.crashReportEnabled = json.optBoolean("is_crash_report_enabled", false);
        this.pushIcon = json.optString("push_icon", null);
        this.pushIconLarge = json.optString("push_icon_large", null);
        this.deferredPushStart = json.optBoolean("deferred_push_start", false);
        // The fallback is true, matching the field initializer, so a missing key keeps clearing
        // the tray.
        this.clearNotificationTrayEnabled = json.optBoolean("clear_notification_tray_enabled", true);
        this.billingSubstitution = json.optString("substitution_billing", null);
        this.automaticPaymentTracking = json.optBoolean("automatic_payment_tracking", true);
        this.utmSource = json.optString("utm_source", null);
        this.userAnonymizationEnabled = json.optBoolean("user_anonymization", false);
    }
}
