package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: also hears when an interstitial shows and
 * closes.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
