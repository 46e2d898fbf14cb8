// Stand-in for the Maticoo ads SDK (com.maticoo.sdk, an ad service, not in the tree): only what the
// mediation adapters call. It serves no ad unless a test sets MaticooAds.fill.
package com.maticoo.sdk.core;

import com.maticoo.sdk.ad.utils.error.Error;

public interface InitCallback {
    void onSuccess();

    void onFail(Error error);
}
