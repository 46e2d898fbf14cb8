// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
package com.vk.id.auth;

import com.vk.id.AccessToken;
import com.vk.id.VKIDAuthFail;

public interface VKIDAuthCallback {
    void onAuth(AccessToken token);

    void onAuthCode(AuthCodeData data, boolean isCompletion);

    void onFail(VKIDAuthFail fail);
}
