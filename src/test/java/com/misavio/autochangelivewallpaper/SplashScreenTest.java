/*
 * Robolectric tests of the splash activity's two paths, chosen by the boolean "isFirst" in the
 * "moreapps" shared preferences. On a first run the activity requests four permissions and waits
 * for the Let's go button, which clears the flag and starts the home activity. On that run the
 * privacy and terms links each open a dialog holding a web view. On a later run the controls are
 * hidden, no permissions are requested, and home opens by itself after a delay; the third test
 * checks this by sleeping real time and then draining the main looper.
 */
package com.misavio.autochangelivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstRunAsksForPermissionsAndLetsGoOpensHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The array must match in full and in order, so adding, dropping or reordering a requested
        // permission fails this check.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        splash.findViewById(R.id.letsgo).performClick();

        // The read defaults to true, so the check passes only if the click wrote false, not merely
        // because the key is absent.
        assertFalse(splash.getSharedPreferences("moreapps", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyAndTermsOpenTheirPagesInAClosableDialog() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Each pair holds a view id name, resolved at run time through getIdentifier, and the URL
        // that its dialog's web view must have loaded last.
        String[][] links = {{"privacy", "http://www.appvendor.example/privacy-policy.html"},
                {"terms_and_conditions", "http://www.appvendor.example/terms-and-conditions.html"}};
        for (String[] link : links) {
            splash.findViewById(splash.getResources().getIdentifier(link[0], "id", splash.getPackageName())).performClick();
            // getLatestDialog returns the most recently shown dialog, so each pass of the loop
            // sees the dialog its own click just opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(link[1], shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());

            assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            // Idling the main looper first lets any work the Close click posted there run before
            // the dialog's state is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void laterRunHidesTheControlsAndOpensHomeAfterThreeSeconds() throws Exception {
        // The flag must be written before the activity is built, because the controls are already
        // hidden and no permission request exists right after setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("moreapps", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.privacy).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // The 2.5 s and further 1 s sleeps bracket the three-second delay: nothing may have
        // started at 2.5 s, and home must have started by 3.5 s.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Only the presence of the "loaded_info" extra is checked, not its value.
        assertTrue(home.hasExtra("loaded_info"));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * if there is none; the dialog's web view sits somewhere under its decor view.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
