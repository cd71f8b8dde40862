// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads: the served play-services-ads
// lacks LoadAdError/AdError, so the ads API is replaced). An ad request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
