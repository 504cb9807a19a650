/*
 * Provides static checks for a live network connection and for an installed package, plus a fixed
 * list of section titles.
 */
package com.misavio.autochangelivewallpaper.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class AppHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks for no extra package details. Only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The order of the feed's section tabs. A title that the feed lacks gets no tab.
     */
    public ArrayList<String> getSectionOrder() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        return new ArrayList<String>(Arrays.asList("Games", "Tools"));
    }
}
