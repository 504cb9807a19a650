package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: a pending ad load, delivered later on the main looper
 * through ll.
 */
public final class lj {
    private final Runnable delivery;

    private lj(Runnable delivery) {
        this.delivery = delivery;
    }

    public static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(new ll(new lj(delivery)));
    }

    static void access$5800(lj pending) {
        pending.delivery.run();
    }
}
