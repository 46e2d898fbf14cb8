// Stand-in for the VK ID SDK (com.vk.id, not served by Maven Central): only the members that
// com.dalravia.utils.VKIDAuthBridge and VKIDEnabledApp call. The sign-in service itself is not rebuilt.
package com.vk.id.auth;

import java.util.Set;

public final class VKIDAuthParams {
    private VKIDAuthParams() {
    }

    public static final class Builder {
        public Builder setScopes(Set<String> scopes) {
            return this;
        }

        public Builder setPrompt(Prompt prompt) {
            return this;
        }

        public Builder setUseOAuthProviderIfPossible(boolean use) {
            return this;
        }

        public Builder setInternalUse(boolean internal) {
            return this;
        }

        public VKIDAuthParams build() {
            return new VKIDAuthParams();
        }
    }
}
