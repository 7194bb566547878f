// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's full-screen ads share (not SDK API): loads answer on the main looper; shown
 * once, an ad reports shown and then dismissed (it closes itself); a second show reports a failure
 * to show, as a used ad does.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /** Answers on the main looper with the ad, or the error for an empty ad unit id. */
    protected static <T> void answer(String adUnitId, AdLoadCallback<T> loadCallback, T ad) {
        final LoadAdError error = AdRequest.check(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(android.app.Activity activity) {
        final boolean alreadyShown = shown;
        shown = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback == null) return;
            if (alreadyShown) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            handler.post(() -> {
                FullScreenContentCallback current = fullScreenContentCallback;
                if (current != null) current.onAdDismissedFullScreenContent();
            });
        });
    }
}
