// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
package com.vk.id.auth;

public final class AuthCodeData {
    private final String deviceId;

    public AuthCodeData(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
