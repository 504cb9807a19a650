/*
 * Shows a Facebook interstitial as its own screen. onCreate starts the load, the loaded callback
 * shows the ad, and an error or the dismissal finishes the activity, so the screen closes once the
 * ad is gone or cannot load.
 */
package com.misavio.autochangelivewallpaper;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Loads a Facebook interstitial, shows it once loaded, and closes when it is dismissed or fails.
 */
public class FullScreenAd extends Activity implements InterstitialAdListener {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is built on the application context. The listener is set before loadAd so that
        // the load's outcome reaches onAdLoaded or onError here.
        interstitialAd = new InterstitialAd(this.getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown here rather than in onCreate because it has content only once loaded.
        interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // With no ad to show, the activity closes instead of staying empty.
        finish();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Finishing on dismissal returns the user to the screen that started this one.
        finish();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
