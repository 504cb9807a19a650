package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: why a load failed. The stand-in's loads always
 * fill, so it makes none itself.
 */
public class AdError {
}
