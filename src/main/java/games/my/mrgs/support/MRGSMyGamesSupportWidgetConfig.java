package games.my.mrgs.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import common.Preconditions;

/**
 * Configuration parameters for support.
 */
public final class MRGSMyGamesSupportWidgetConfig implements Parcelable {

    public static final Creator<MRGSMyGamesSupportWidgetConfig> CREATOR = new Creator<MRGSMyGamesSupportWidgetConfig>() {
        @Override
        public MRGSMyGamesSupportWidgetConfig createFromParcel(Parcel source) {
            return new MRGSMyGamesSupportWidgetConfig(source);
        }

        @Override
        public MRGSMyGamesSupportWidgetConfig[] newArray(int size) {
            return new MRGSMyGamesSupportWidgetConfig[size];
        }
    };

    /**
     * Duplicates are allowed, since addAuthentication appends each credential as given.
     */
    private final List<MRGSMyGamesSupport.Credential> credentials;
    /**
     * Defaults are the home page, the light theme, no language, not fullscreen and no error
     * dialog.
     */
    private MRGSMyGamesSupportWidgetPage page = MRGSMyGamesSupportWidgetPage.HOME;
    private String authCode = null;
    private String extraParameters = null;
    private MRGSMyGamesSupport.WidgetTheme theme = MRGSMyGamesSupport.WidgetTheme.LIGHT;
    private String language = null;
    private boolean isFullscreen = false;
    private boolean isShowErrorDialog = false;
    private MRGSMyGamesSupportLocalization localization;

    private MRGSMyGamesSupportWidgetConfig() {
        this.credentials = new ArrayList<>();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other breaks unparcelling.
     */
    private MRGSMyGamesSupportWidgetConfig(Parcel source) {
        page = source.readParcelable(MRGSMyGamesSupportWidgetPage.class.getClassLoader());
        authCode = source.readString();
        extraParameters = source.readString();
        // The theme travels as an ordinal, so the order of WidgetTheme constants is part of the
        // parcel format.
        theme = MRGSMyGamesSupport.WidgetTheme.values()[source.readInt()];
        language = source.readString();
        isFullscreen = source.readByte() != 0;
        isShowErrorDialog = source.readByte() != 0;
        // A null localization written by writeParcelable reads back as null.
        localization = source.readParcelable(MRGSMyGamesSupportLocalization.class.getClassLoader());
        // Unparcelling builds a new credential list.
        credentials = source.createTypedArrayList(MRGSMyGamesSupport.Credential.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Make a new instance of the MRGSMyGamesSupportWidgetConfig class.
     *
     * @return a new <code>MRGSMyGamesSupportWidgetConfig</code> instance.
     */
    @NonNull
    public static MRGSMyGamesSupportWidgetConfig newInstance() {
        return new MRGSMyGamesSupportWidgetConfig();
    }

    /**
     * Add authentication to configuration for social networks.
     *
     * @param credential Credential for authentication.
     */
    public void addAuthentication(@NonNull MRGSMyGamesSupport.Credential credential) {
        Preconditions.checkNotNull(credential, "Credential cannot be null.");

        credentials.add(credential);
    }

    /**
     * Get an auth code.
     *
     * @return Authorization code for a player.
     */
    @Nullable
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Set an auth code.
     *
     * @param authCode Authorization code for a player.
     */
    public void setAuthCode(@Nullable String authCode) {
        this.authCode = authCode;
    }

    /**
     * Get the credentials.
     *
     * @return A copy of the added credentials.
     */
    @NonNull
    public List<MRGSMyGamesSupport.Credential> getCredentials() {
        // Returns a copy, so changes made by the caller do not reach the config.
        return new ArrayList<>(credentials);
    }

    /**
     * Get extra parameters.
     *
     * @return Additional parameters.
     */
    @Nullable
    public String getExtraParameters() {
        return extraParameters;
    }

    /**
     * Set extra parameters.
     *
     * @param extraParameters Additional parameters.
     */
    public void setExtraParameters(@Nullable String extraParameters) {
        this.extraParameters = extraParameters;
    }

    /**
     * To get language
     *
     * @return Language code
     */
    @Nullable
    public String getLanguage() {
        return language;
    }

    /**
     * Set a language
     *
     * @param language Language code
     */
    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    public boolean isShowErrorDialog() {
        return isShowErrorDialog;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        isShowErrorDialog = showErrorDialog;
    }

    /**
     * To get localization
     *
     * @return Localization strings object for customization
     */
    @Nullable
    public MRGSMyGamesSupportLocalization getLocalization() {
        return localization;
    }

    /**
     * Set localization
     *
     * @param localization Localization strings object for customization
     */
    public void setLocalization(@Nullable MRGSMyGamesSupportLocalization localization) {
        this.localization = localization;
    }

    /**
     * Get a page
     *
     * @return Page for loading
     */
    @NonNull
    public MRGSMyGamesSupportWidgetPage getPage() {
        return page;
    }

    /**
     * Set a page
     *
     * @param page Page for loading. Default: MRGSMyGamesSupportWidgetPage.HOME
     */
    public void setPage(@NonNull MRGSMyGamesSupportWidgetPage page) {
        // Rejects null, so getPage never returns null for instances made by newInstance.
        Preconditions.checkNotNull(page, "Page cannot be null.");
        this.page = page;
    }

    /**
     * To get a theme for widget
     *
     * @return WidgetTheme for support
     */
    @NonNull
    public MRGSMyGamesSupport.WidgetTheme getTheme() {
        return theme;
    }

    /**
     * To set a theme for widget
     *
     * @param theme WidgetTheme for support
     */
    public void setTheme(@NonNull MRGSMyGamesSupport.WidgetTheme theme) {
        // Rejects null, so getTheme never returns null for instances made by newInstance.
        Preconditions.checkNotNull(theme, "WidgetTheme cannot be null.");
        this.theme = theme;
    }

    @NonNull
    @Override
    public String toString() {
        // authCode and extraParameters appear here verbatim. Credentials print via the default
        // Object toString, since Credential does not override it.
        return "MRGSMyGamesSupportWidgetConfig{" +
                "page=" + page +
                ", authCode='" + authCode + '\'' +
                ", extraParameters='" + extraParameters + '\'' +
                ", theme=" + theme +
                ", language='" + language + '\'' +
                ", isFullscreen=" + isFullscreen +
                ", isShowErrorDialog=" + isShowErrorDialog +
                ", localization=" + localization +
                ", credentials=" + credentials +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel format read by the private Parcel constructor.
        dest.writeParcelable(page, flags);
        dest.writeString(authCode);
        dest.writeString(extraParameters);
        dest.writeInt(theme.ordinal());
        dest.writeString(language);
        dest.writeByte((byte) (isFullscreen ? 1 : 0));
        dest.writeByte((byte) (isShowErrorDialog ? 1 : 0));
        dest.writeParcelable(localization, flags);
        dest.writeTypedList(credentials);
    }
}
