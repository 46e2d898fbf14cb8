/*
 * Read-only view of a social-network user in which every field is a string; as a Parcelable it can
 * be put into a Bundle or an Intent.
 */
package games.my.mrgs.authentication;

import android.os.Parcelable;

/**
 * A user of a social network.
 */
public interface MRGSUser extends Parcelable {
    String getUserId();

    String getSocialId();

    String getDisplayName();

    String getNickName();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getFullName();

    String getGender();

    String getBirthDate();

    String getLocation();

    String getAvatarUrl();
}
