package games.my.mrgs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSTransferManager;

/**
 * Tells the MRGS server which social network the user logged in with, and who the user is there.
 */
public final class SocialAuthReporter {

    private SocialAuthReporter() {
    }

    /**
     * Sends the user's social profile and token ("social", "userId", "name", ..., "accessToken").
     */
    public static void reportUserInfo(@NonNull Bundle userInfo) {
        MRGSMap post = new MRGSMap();
        for (String key : userInfo.keySet()) {
            Object value = userInfo.get(key);
            if (value != null) {
                post.put(key, value);
            }
        }
        send("socialUserInfo", post);
    }

    /**
     * Sends the login source, the social network that the user just logged in with.
     */
    public static void reportLogin(@NonNull String socialId) {
        MRGSMap post = new MRGSMap();
        post.put("social", socialId);
        send("socialLogin", post);
    }

    private static void send(String action, MRGSMap post) {
        if (!MRGService.getInstance().isInitialized()) {
            MRGSLog.d("SocialAuthReporter: MRGService isn't initialized, " + action + " isn't sent");
            return;
        }
        MRGSMap get = new MRGSMap();
        get.put("action", action);
        MRGSMap request = new MRGSMap();
        request.put("GET", get);
        request.put("POST", post);
        MRGSTransferManager.send(request);
    }
}
