// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

/** One ad request; the stand-in's requests carry no targeting. */
public class AdRequest {
    /** Code a load reports when its request cannot be served, e.g. an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private AdRequest() {
    }

    /**
     * The stand-in's own check shared by its loaders (not SDK API): a load for an empty ad unit id
     * fails, as a real request for it would; any other unit loads. Null means it loads.
     */
    public static LoadAdError check(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID", ERROR_DOMAIN);
        }
        return null;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
