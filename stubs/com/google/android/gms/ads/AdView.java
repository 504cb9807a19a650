package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.internal.lj;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: a plain banner view. Every
 * load fills, later on the main looper, with a placeholder text.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        lj.post(new Runnable() {
            @Override
            public void run() {
                setText("Sample banner ad");
            }
        });
    }
}
