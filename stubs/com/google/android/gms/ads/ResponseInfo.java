// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads is replaced; see AdRequest):
// the type LoadAdError.getResponseInfo() returns. It holds the id of the ad response.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class ResponseInfo {

    private final String responseId;

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResponseInfo{responseId=" + responseId + "}";
    }
}
