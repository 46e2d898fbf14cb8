// Stand-in for the ads SDK (com.monetization.ads, an ad service, not in the tree): only what the
// mediation adapters call.
package com.monetization.ads.mediation.base.model;

public final class MediatedAdObjectInfo {
    public final String adUnitId;

    private MediatedAdObjectInfo(String adUnitId) { this.adUnitId = adUnitId; }

    public static final class Builder {
        private String adUnitId;

        public Builder setAdUnitId(String id) { adUnitId = id; return this; }

        public MediatedAdObjectInfo build() { return new MediatedAdObjectInfo(adUnitId); }
    }
}
