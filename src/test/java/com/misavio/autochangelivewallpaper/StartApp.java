/*
 * Drives the app once from the splash activity under Robolectric and prints what each screen
 * shows, asserting nothing. It starts the local feed server before the activity and stops it in
 * finally. After pressing Let's go it opens home through FeedServer.openHome and prints the static
 * feed fields on MainActivity that the load filled in.
 */
package com.misavio.autochangelivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its launcher activity as on a first run, with
 * the feed stand-in served, and prints what each screen it reaches shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            print("Splash screen", splash);
            // This relies on a first run, with the preference unset; on the later-run path no
            // permission is requested, and this read would find no request.
            System.out.println("Permissions asked: " + String.join(", ",
                    shadowOf(splash).getLastRequestedPermission().requestedPermissions));
            System.out.println("Pressing Let's go");
            splash.findViewById(R.id.letsgo).performClick();
            System.out.println("Opened: " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            print("Home screen", FeedServer.openHome().get());
            System.out.println("Feed loaded: " + MainActivity.moreAppsLoaded + " (" + MainActivity.sections.size()
                    + " sections, " + MainActivity.moreApps.size() + " more apps, " + MainActivity.promoApps.size()
                    + " promoted apps)");
        } finally {
            // stop(0) shuts the server down without waiting, and it runs even when a step above
            // throws.
            server.stop(0);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getName() + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Only a TextView whose own visibility is VISIBLE prints. The walk still descends into
        // every ViewGroup whatever that group's visibility, so a visible text inside a hidden
        // parent is printed too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
