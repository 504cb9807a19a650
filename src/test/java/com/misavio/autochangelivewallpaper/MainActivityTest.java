/*
 * Checks the home screen against the served feed. After loadFeed the flags are set, the lists hold
 * the feed's entries, and each button starts its expected activity. The second test opens the
 * screen with no server listening, so the fetch fails and the shared state stays empty. reset()
 * runs before each test because the fields are static and would otherwise carry a loaded feed into
 * the next test.
 */
package com.misavio.autochangelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void forgetFeed() {
        FeedServer.reset();
    }

    @Test
    public void loadsTheFeedAndEachButtonOpensItsScreen() throws Exception {
        // loadFeed runs the feed task inline and stops the server afterwards, so the lists are
        // already parsed here.
        MainActivity home = FeedServer.loadFeed().get();
        assertTrue(MainActivity.moreAppsLoaded);
        assertTrue(MainActivity.promoAppsLoaded);
        assertEquals(3, MainActivity.sections.size());
        // The expected counts, titles, packages and icon URL are those in the feed files under
        // stubs/feed.
        assertEquals("Games", MainActivity.sections.get(2).getTitle());
        assertEquals(6, MainActivity.sections.get(2).getBanners().size());
        assertEquals(6, MainActivity.moreApps.size());
        assertEquals("com.example.promo.waterfallframes", MainActivity.promoApps.get(3).getPackageName());
        assertEquals("http://localhost:8765/icons/icon_purple.png", MainActivity.promoApps.get(3).getIconUrl());

        home.findViewById(R.id.set_wallpaper).performClick();
        // getNextStartedActivity takes the started intents one at a time, so each check reads only
        // the intent its own click started.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(home, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        home.findViewById(R.id.open_settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.more_apps).performClick();
        assertEquals(com.misavio.autochangelivewallpaper.json.MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingServedTheFeedStaysUnloaded() {
        // Nothing listens on feed_url, so the connection fails, doInBackground returns null and
        // nothing is published.
        FeedServer.openHome();
        assertFalse(MainActivity.moreAppsLoaded);
        assertFalse(MainActivity.promoAppsLoaded);
        assertTrue(MainActivity.sections.isEmpty());
    }
}
