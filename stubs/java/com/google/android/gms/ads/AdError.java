// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network, no real ads.
package com.google.android.gms.ads;

/** Why an ad could not load or show: a code, a message and the domain that raised it. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + ", Domain: " + domain + " }";
    }
}
