// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
// With no VK app or browser to sign in with, it answers as the SDK does for a user who backs out:
// no signed-in user, authorization cancelled; only a test's own answerNextAuth call signs a user in.
package com.vk.id;

import android.content.Context;

import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutFail;
import com.vk.id.logout.VKIDLogoutParams;
import com.vk.id.refreshuser.VKIDGetUserCallback;
import com.vk.id.refreshuser.VKIDGetUserFail;
import com.vk.id.refreshuser.VKIDGetUserParams;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VKID {
    public static final Companion Companion = new Companion();

    private AccessToken accessToken;
    private AccessToken nextAuth;

    public static final class Companion {
        private VKID instance;

        private Companion() {
        }

        /** Throws IllegalStateException when called a second time in the process. */
        public synchronized void init(Context context) {
            if (instance != null) {
                throw new IllegalStateException("VKID is already initialized");
            }
            instance = new VKID();
        }

        public synchronized VKID getInstance() {
            if (instance == null) {
                throw new IllegalStateException("VKID is not initialized");
            }
            return instance;
        }

        public void setLogsEnabled(boolean enabled) {
        }
    }

    /** Stand-in only: the next authorize signs in this user instead of being cancelled. */
    public static void answerNextAuth(AccessToken token) {
        Companion.getInstance().nextAuth = token;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Object authorize(VKIDAuthCallback callback, VKIDAuthParams params, Continuation<? super Unit> continuation) {
        AccessToken token = nextAuth;
        nextAuth = null;
        if (token == null) {
            callback.onFail(new VKIDAuthFail("User returns to auth activity without auth"));
        } else {
            accessToken = token;
            callback.onAuth(token);
        }
        return Unit.INSTANCE;
    }

    public Object getUserData(VKIDGetUserCallback callback, VKIDGetUserParams params, Continuation<? super Unit> continuation) {
        if (accessToken == null) {
            callback.onFail(new VKIDGetUserFail("Not authorized"));
        } else {
            callback.onSuccess(accessToken.getUserData());
        }
        return Unit.INSTANCE;
    }

    public Object logout(VKIDLogoutCallback callback, VKIDLogoutParams params, Continuation<? super Unit> continuation) {
        if (accessToken == null) {
            callback.onFail(new VKIDLogoutFail("Not authorized"));
        } else {
            accessToken = null;
            callback.onSuccess();
        }
        return Unit.INSTANCE;
    }
}
