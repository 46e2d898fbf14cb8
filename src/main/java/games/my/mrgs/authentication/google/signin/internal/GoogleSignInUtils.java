package games.my.mrgs.authentication.google.signin.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.games.Player;

import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.internal.AuthUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInUtils {

    private GoogleSignInUtils() {
    }

    /**
     * The Play Games player as the SDK's user: its player id and its display name as nick name.
     */
    @NonNull
    static MRGSUser toMRGSUser(@NonNull Player player) {
        return AuthUser.builder(player.getPlayerId(), MRGSGoogleSignIn.SOCIAL_ID)
                .withNickName(player.getDisplayName())
                .build();
    }
}
