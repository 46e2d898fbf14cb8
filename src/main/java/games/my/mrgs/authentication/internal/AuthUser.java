/*
 * Immutable authenticated-user record: a Builder collects nullable profile strings, build() turns
 * each missing one into an empty string, and the private constructor copies them into non-null
 * final fields. Instances pass between Android components as Parcelables through CREATOR and
 * writeToParcel, which must read and write the same ten strings in the same order. Identity rests
 * on userId alone, and getDisplayName picks the first usable name from several fields.
 */
package games.my.mrgs.authentication.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.utils.MRGSStringUtils;

import common.Preconditions;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AuthUser implements MRGSUser {

	/**
	 * Typed to the MRGSUser interface so callers can unparcel without knowing this class;
	 * createFromParcel always yields an AuthUser.
	 */
	public static final Parcelable.Creator<MRGSUser> CREATOR = new Parcelable.Creator<MRGSUser>() {
		@Override
		public MRGSUser createFromParcel(Parcel source) {
			return new AuthUser(source);
		}

		@NonNull
		@Override
		public MRGSUser[] newArray(int size) {
			return new MRGSUser[size];
		}
	};

	@NonNull
	private final String userId;
	@NonNull
	private final String nickName;
	@NonNull
	private final String firstName;
	@NonNull
	private final String lastName;
	@NonNull
	private final String middleName;
	@NonNull
	private final String fullName;
	@NonNull
	private final String birthDate;
	@NonNull
	private final String gender;
	@NonNull
	private final String avatarUrl;
	@NonNull
	private final String location;
	@NonNull
	private final String socialId;

	private AuthUser(@NonNull final Builder builder) {
		userId = builder.userId;
		nickName = builder.nickName;
		firstName = builder.firstName;
		lastName = builder.lastName;
		middleName = builder.middleName;
		fullName = builder.fullName;
		birthDate = builder.birthDate;
		gender = builder.gender;
		avatarUrl = builder.avatarUrl;
		location = builder.location;
		socialId = builder.socialId;
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them (userId, nickName, fullName,
	 * firstName, lastName, middleName, birthDate, location, gender, avatarUrl), which differs from
	 * declaration order; reordering either side shifts values into the wrong fields. socialId is
	 * not in the parcel, so an unparcelled user always has an empty socialId.
	 */
	private AuthUser(Parcel source) {
		userId = source.readString();
		nickName = source.readString();
		fullName = source.readString();
		firstName = source.readString();
		lastName = source.readString();
		middleName = source.readString();
		birthDate = source.readString();
		location = source.readString();
		gender = source.readString();
		avatarUrl = source.readString();
		socialId = "";
	}

	@NonNull
	public static Builder builder(@NonNull final String userId, @NonNull final String socialId) {
		return new Builder(userId, socialId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Two users are equal when their userIds match, whatever their other fields hold; hashCode
	 * uses the same single field so the two stay consistent in hash-based collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AuthUser authUser = (AuthUser) o;
		return userId.equals(authUser.userId);
	}

	@NonNull
	@Override
	public String getAvatarUrl() {
		return avatarUrl;
	}

	@NonNull
	@Override
	public String getBirthDate() {
		return birthDate;
	}

	/**
	 * Falls back through fullName, then firstName (joined to lastName by one space when lastName
	 * is non-empty), then nickName, then the literal "No Name". Example: fullName "", firstName
	 * "Alex", lastName "Kim" gives "Alex Kim"; with lastName "" it gives "Alex"; with all three
	 * names empty and nickName "ak1" it gives "ak1".
	 */
	@NonNull
	@Override
	public String getDisplayName() {
		if (MRGSStringUtils.isNotEmpty(fullName)) {
			return fullName;
		}
		if (MRGSStringUtils.isNotEmpty(firstName)) {
			return MRGSStringUtils.isNotEmpty(lastName) ? firstName + " " + lastName : firstName;
		}
		if (MRGSStringUtils.isNotEmpty(nickName)) {
			return nickName;
		}
		return "No Name";
	}

	@NonNull
	@Override
	public String getFirstName() {
		return firstName;
	}

	@NonNull
	@Override
	public String getFullName() {
		return fullName;
	}

	@NonNull
	@Override
	public String getGender() {
		return gender;
	}

	@NonNull
	@Override
	public String getLastName() {
		return lastName;
	}

	@NonNull
	@Override
	public String getLocation() {
		return location;
	}

	@NonNull
	@Override
	public String getMiddleName() {
		return middleName;
	}

	@NonNull
	@Override
	public String getNickName() {
		return nickName;
	}

	@NonNull
	@Override
	public String getSocialId() {
		return socialId;
	}

	@NonNull
	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public int hashCode() {
		return userId.hashCode();
	}

	@NonNull
	@Override
	public String toString() {
		return "MRGSUser{" +
				"userId='" + userId + '\'' +
				", nickName='" + nickName + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", middleName='" + middleName + '\'' +
				", fullName='" + fullName + '\'' +
				", birthDate='" + birthDate + '\'' +
				", gender='" + gender + '\'' +
				", avatarUrl='" + avatarUrl + '\'' +
				", location='" + location + '\'' +
				", socialId=" + socialId +
				'}';
	}

	/**
	 * Writes ten strings and leaves socialId out; the order here must stay in step with the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeString(this.nickName);
		dest.writeString(this.fullName);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.middleName);
		dest.writeString(this.birthDate);
		dest.writeString(this.location);
		dest.writeString(this.gender);
		dest.writeString(this.avatarUrl);
	}

	/**
	 * Starts from the two required identifiers given to AuthUser.builder and lets each optional
	 * profile field be set, overwritten or cleared with null through chained with* calls before
	 * build().
	 */
	public static final class Builder {
		@NonNull
		private final String userId;
		@Nullable
		private String nickName;
		@Nullable
		private String firstName;
		@Nullable
		private String lastName;
		@Nullable
		private String middleName;
		@Nullable
		private String fullName;
		@Nullable
		private String birthDate;
		@Nullable
		private String gender;
		@Nullable
		private String avatarUrl;
		@Nullable
		private String location;
		@NonNull
		private final String socialId;

		private Builder(@NonNull final String userId, @NonNull final String socialId) {
			this.userId = userId;
			this.socialId = socialId;
		}

		@NonNull
		public MRGSUser build() {
			Preconditions.checkNotNull(userId, "userId cannot be null or empty");
			Preconditions.checkNotNull(socialId, "socialId cannot be null");

			// Replaces each unset or null-cleared optional field with an empty string so
			// AuthUser's @NonNull fields hold and the getters never return null. These assignments
			// write into the builder itself, so a second build() sees empty strings rather than
			// nulls and produces a user with the same values.
			if (nickName == null) {
				nickName = "";
			}
			if (firstName == null) {
				firstName = "";
			}
			if (lastName == null) {
				lastName = "";
			}
			if (middleName == null) {
				middleName = "";
			}
			if (fullName == null) {
				fullName = "";
			}
			if (birthDate == null) {
				birthDate = "";
			}
			if (gender == null) {
				gender = "";
			}
			if (avatarUrl == null) {
				avatarUrl = "";
			}
			if (location == null) {
				location = "";
			}

			return new AuthUser(this);
		}

		@NonNull
		public Builder withAvatarUrl(@Nullable final String avatarUrl) {
			this.avatarUrl = avatarUrl;
			return this;
		}

		@NonNull
		public Builder withBirthDate(@Nullable final String birthDate) {
			this.birthDate = birthDate;
			return this;
		}

		@NonNull
		public Builder withFirstName(@Nullable final String firstName) {
			this.firstName = firstName;
			return this;
		}

		@NonNull
		public Builder withFullName(@Nullable final String fullName) {
			this.fullName = fullName;
			return this;
		}

		@NonNull
		public Builder withGender(@Nullable final String gender) {
			this.gender = gender;
			return this;
		}

		@NonNull
		public Builder withLastName(@Nullable final String lastName) {
			this.lastName = lastName;
			return this;
		}

		@NonNull
		public Builder withLocation(@Nullable final String location) {
			this.location = location;
			return this;
		}

		@NonNull
		public Builder withMiddleName(@Nullable final String middleName) {
			this.middleName = middleName;
			return this;
		}

		@NonNull
		public Builder withNickName(@Nullable final String nickName) {
			this.nickName = nickName;
			return this;
		}
	}
}
