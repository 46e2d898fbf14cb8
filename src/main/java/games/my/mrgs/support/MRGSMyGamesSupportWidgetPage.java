/*
 * Names a page of the support widget as a path string. Fixed pages are shared constants. The
 * factory methods first reject a null or empty id, then build article, category, ticket or custom
 * paths. A page is parceled as its single path string, so it can travel inside
 * MRGSMyGamesSupportWidgetConfig.
 */
package games.my.mrgs.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import common.Preconditions;

/**
 * Pages for browse in support widget.
 */
public final class MRGSMyGamesSupportWidgetPage implements Parcelable {
    /**
     * Predefined paths start and end with a slash, and HOME is the root path.
     */
    public static final MRGSMyGamesSupportWidgetPage HOME = new MRGSMyGamesSupportWidgetPage("/");
    public static final MRGSMyGamesSupportWidgetPage FEEDBACK = new MRGSMyGamesSupportWidgetPage("/feedback/");
    public static final MRGSMyGamesSupportWidgetPage NOTIFICATIONS = new MRGSMyGamesSupportWidgetPage("/notifications/");
    public static final MRGSMyGamesSupportWidgetPage SEARCH = new MRGSMyGamesSupportWidgetPage("/search/");
    public static final MRGSMyGamesSupportWidgetPage TICKETS_LIST = new MRGSMyGamesSupportWidgetPage("/ticket/list/");
    /**
     * Each parcel read creates a new instance, even for a path equal to one of the constants.
     */
    public static final Creator<MRGSMyGamesSupportWidgetPage> CREATOR = new Creator<MRGSMyGamesSupportWidgetPage>() {
        @Override
        public MRGSMyGamesSupportWidgetPage createFromParcel(Parcel source) {
            return new MRGSMyGamesSupportWidgetPage(source);
        }

        @Override
        public MRGSMyGamesSupportWidgetPage[] newArray(int size) {
            return new MRGSMyGamesSupportWidgetPage[size];
        }
    };
    /**
     * Set once in a constructor and never changed afterwards.
     */
    private final String path;

    private MRGSMyGamesSupportWidgetPage(String path) {
        this.path = path;
    }

    private MRGSMyGamesSupportWidgetPage(Parcel source) {
        // Reads the single string written by writeToParcel.
        this.path = source.readString();
    }

    @NonNull
    public static MRGSMyGamesSupportWidgetPage makeArticlePath(@NonNull String articleId) {
        // Rejects null or empty ids before concatenating. For example, "42" becomes "/article/42".
        Preconditions.checkNotEmpty(articleId, "Article id cannot be null or empty.");
        return new MRGSMyGamesSupportWidgetPage("/article/" + articleId);
    }

    @NonNull
    public static MRGSMyGamesSupportWidgetPage makeCategoryPath(@NonNull String categoryId) {
        Preconditions.checkNotEmpty(categoryId, "Category id cannot be null or empty.");
        // For example, category "5" becomes "/category/5".
        return new MRGSMyGamesSupportWidgetPage("/category/" + categoryId);
    }

    /**
     * Make a path to the custom page
     *
     * @param page Custom page, eg. change-email
     * @return Custom page path
     */
    @NonNull
    public static MRGSMyGamesSupportWidgetPage makeCustomPath(@NonNull String page) {
        Preconditions.checkNotEmpty(page, "Path cannot be null or empty.");
        // The custom page is used verbatim with no prefix, so "change-email" stays "change-email"
        // rather than becoming "/change-email".
        return new MRGSMyGamesSupportWidgetPage(page);
    }

    @NonNull
    public static MRGSMyGamesSupportWidgetPage makeTicketPath(@NonNull String ticketId) {
        Preconditions.checkNotEmpty(ticketId, "Ticked id cannot be null or empty.");
        // For example, ticket "7" becomes "/ticket/view/7".
        return new MRGSMyGamesSupportWidgetPage("/ticket/view/" + ticketId);
    }

    /**
     * Get predefined page path
     *
     * @return String path of page
     */
    @NonNull
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSMyGamesSupportWidgetPage{" +
                "path='" + path + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the path is written, which is all the Parcel constructor expects.
        dest.writeString(this.path);
    }
}
