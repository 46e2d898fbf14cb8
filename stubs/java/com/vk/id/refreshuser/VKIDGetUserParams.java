// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
package com.vk.id.refreshuser;

public final class VKIDGetUserParams {
    private VKIDGetUserParams() {
    }

    public static final class Builder {
        public VKIDGetUserParams build() {
            return new VKIDGetUserParams();
        }
    }
}
