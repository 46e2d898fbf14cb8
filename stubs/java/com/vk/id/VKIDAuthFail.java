// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
package com.vk.id;

public class VKIDAuthFail {
    private final String description;

    public VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
