package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: any loaded ad.
 */
public interface Ad {
}
