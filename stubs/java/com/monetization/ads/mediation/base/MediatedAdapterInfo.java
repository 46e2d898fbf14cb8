// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base;

public final class MediatedAdapterInfo {
    public final String adapterVersion;
    public final String networkName;
    public final String networkSdkVersion;

    private MediatedAdapterInfo(Builder b) {
        adapterVersion = b.adapterVersion;
        networkName = b.networkName;
        networkSdkVersion = b.networkSdkVersion;
    }

    public static final class Builder {
        private String adapterVersion;
        private String networkName;
        private String networkSdkVersion;

        public Builder setAdapterVersion(String v) { adapterVersion = v; return this; }

        public Builder setNetworkName(String v) { networkName = v; return this; }

        public Builder setNetworkSdkVersion(String v) { networkSdkVersion = v; return this; }

        public MediatedAdapterInfo build() { return new MediatedAdapterInfo(this); }
    }
}
