/*
 * Parcelable holder for one stored user id. MyGamesUtils rebuilds it from decrypted bytes through
 * CREATOR.
 */
package games.my.mrgs.internal.mygames;

import android.os.Parcel;
import android.os.Parcelable;

// User information - user_id
class MyGamesUser implements Parcelable {
    public static final Creator<MyGamesUser> CREATOR = new Creator<MyGamesUser>() {
        @Override
        public MyGamesUser createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the id as the first string.
            return new MyGamesUser(in);
        }

        @Override
        public MyGamesUser[] newArray(int size) {
            return new MyGamesUser[size];
        }
    };
    // This user id
    final String userId;

    /**
     * Reads exactly one string, so the parcel must start with the id.
     */
    protected MyGamesUser(Parcel in) {
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
