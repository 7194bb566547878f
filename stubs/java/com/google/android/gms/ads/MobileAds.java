// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK start. */
public class MobileAds {
    private MobileAds() {
    }

    /** The stand-in has no service to start: ads load without it, as they do with it. */
    public static void initialize(Context context) {
    }
}
