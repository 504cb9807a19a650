/*
 * Robolectric tests of the json package's MainActivity: its tabbed app lists and its exit dialog
 * of six app slots. The tests switch the content between the feed loaded through FeedServer into
 * the static lists on the app package's MainActivity, the banners data used when there is no
 * active network, and fixed packages for slots the feed leaves empty. Each test starts from
 * FeedServer.reset so no earlier test's feed is seen. Most tests open the screen through open(),
 * which swaps the AsyncTask executor for one that drops every task.
 */
package com.misavio.autochangelivewallpaper.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.autochangelivewallpaper.FeedServer;
import com.misavio.autochangelivewallpaper.FullScreenAd;
import com.misavio.autochangelivewallpaper.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * These are the exit-dialog slot ids in the order slotPackages clicks them, so indexes 0 to 5
     * of its result match app1 to app6.
     */
    static final int[] SLOTS = {R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6};

    @Before
    public void forgetFeed() {
        // The feed is held in static fields, so it is cleared before each test rather than carried
        // over from an earlier one.
        FeedServer.reset();
    }

    @Test
    public void offlineTheTabsComeFromBannersJsonEvenWithTheFeed() throws Exception {
        FeedServer.loadFeed();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screen takes the device as offline, so the tabs come
        // from the banners data even though the feed was loaded just before.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity screen = open();

        assertEquals(List.of("Games", "Tools"), tabs(screen));
        // The first name is repeated because the list's first row shows that app alone as the
        // featured one, and the next row's first slot shows it again.
        assertEquals(List.of("Puzzle Blocks", "Puzzle Blocks", "Word Hunt", "Sky Racer", "Bubble Pop", "Chess Pal",
                "Maze Run"), names(screen));
    }

    @Test
    public void withTheFeedTheTabsFollowTheHelpersOrderAndBackOffersItsApps() throws Exception {
        FeedServer.loadFeed();
        MainActivity screen = open();

        assertEquals(List.of("Games", "Tools"), tabs(screen));
        assertEquals(List.of("Top Pick", "Card Master", "Jump Hero", "Tile Match", "Space Guard", "Sudoku Daily",
                "Fruit Slice"), names(screen));
        // slotPackages opens the exit dialog with the back button and reads the store link that
        // each slot starts.
        assertEquals(List.of("com.example.more.callername", "com.example.more.routefinder",
                "com.example.more.photoframes", "com.example.more.pulseprank", "com.example.more.callerlocation",
                "com.example.more.moneyprank"), slotPackages(screen));
    }

    @Test
    public void aFeedLackingATabOrSixMoreAppsShowsTheRestAndTheFixedApps() throws Exception {
        FeedServer.loadFeed();
        // These edits change the static feed lists after loading and before the screen opens. The
        // screen therefore sees no Tools section and only five more apps, and remove(5) drops the
        // sixth, leaving its slot to the fixed package.
        com.misavio.autochangelivewallpaper.MainActivity.sections.removeIf(section -> section.getTitle().equals("Tools"));
        com.misavio.autochangelivewallpaper.MainActivity.moreApps.remove(5);
        MainActivity screen = open();
        assertEquals(List.of("Games"), tabs(screen));
        assertEquals("com.misavio.fakemoneyscannerprank", slotPackages(screen).get(5));
    }

    @Test
    public void theTabsComeBackWhenTheScreenIsRecreated() {
        // Dropping every AsyncTask means no background load completes, so recreate must bring back
        // the same list the first instance showed without it.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> shown = names(controller.get());
        controller.recreate();
        // After recreate, controller.get() returns the new instance; idling lets its posted setup
        // run before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, names(controller.get()));
    }

    @Test
    public void aLastGroupOfFewerThanThreeAppsHidesItsEmptyRowAndTitlesStartAgain() {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        for (int i = 0; i < 21; i++) {
            AppItem app = new AppItem();
            app.setName("App " + i);
            app.setPackageName("com.example.app" + i);
            app.setIcon("icon_red");
            apps.add(app);
        }
        // With 21 apps the last group is short: the row at position 19 shows "App 20" in its
        // second slot and has no third app. Its third slot is INVISIBLE rather than GONE, so it
        // keeps its place in the row, and the section title reads "Must have Apps" again.
        View row = new AppListAdapter(RuntimeEnvironment.getApplication(), apps)
                .getView(19, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("App 20", ((TextView) row.findViewById(R.id.app_name2)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rel_app3).getVisibility());
        assertEquals("Must have Apps", ((TextView) row.findViewById(R.id.apps_tittle)).getText().toString());
    }

    @Test
    public void aRowOpensItsStorePageAndAnInstalledFeaturedAppOpens() {
        String featured = "com.example.puzzleblocks";
        PackageInfo installed = new PackageInfo();
        installed.packageName = featured;
        // Both the installed package and a launcher activity resolving for it are needed, so that
        // the featured row reads "Open" and its click can start that activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = featured;
        launcher.activityInfo.name = featured + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(featured), launcher);
        MainActivity screen = open();
        ListView list = firstList(screen);

        // Child 1 is the first grouped row; its second slot holds Word Hunt, which is not
        // installed, so the click starts the market details link for that package.
        list.getChildAt(1).findViewById(R.id.rel_app2).performClick();
        assertEquals("market://details?id=com.example.wordhunt", shadowOf(screen).getNextStartedActivity().getData().toString());
        assertEquals("Download", ((Button) list.getChildAt(1).findViewById(R.id.dnld_icon1)).getText().toString());
        assertEquals("Open", ((Button) list.getChildAt(0).findViewById(R.id.btn_download)).getText().toString());
        list.getChildAt(0).performClick();
        // The started intent resolves to the launcher entry registered above, so its component
        // carries the featured package.
        assertEquals(featured, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void leavingOffersTheFixedAppsCancelExitHomeAndTheFacebookLink() {
        MainActivity screen = open();
        assertEquals(List.of("com.misavio.callernameannouncer", "com.misavio.gpsroutefinder",
                "com.misavio.flowerphotoframes", "com.misavio.fingerprintbloodpressureprank",
                "com.misavio.callerlocation", "com.misavio.fakemoneyscannerprank"), slotPackages(screen));
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel only dismisses the dialog; the next back press shows a new one, which
        // getLatestDialog then returns.
        assertFalse(dialog.isShowing());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // ShadowProcess records the kill of the test's own process instead of performing it, so
        // the test goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A fresh screen is opened because the first one has already run its exit path.
        MainActivity other = open();
        shadowOf(other).clickMenuItem(R.id.menu_settings);
        assertEquals(MainActivity.facebookUrl, shadowOf(other).getNextStartedActivity().getData().toString());
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void twoSecondsAfterOpeningTheFullScreenAdShowsAndCloses() throws Exception {
        // Running each AsyncTask on its own real thread lets the screen's two-second wait pass in
        // real time. The 2.1 s sleep covers that wait, and idling delivers what the task then
        // posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenAd.class.getName(), ad.getComponent().getClassName());

        // The log is cleared first, so the count of one covers only this ad screen's interstitial
        // show under its ads tag.
        ShadowLog.clear();
        FullScreenAd fullScreenAd = Robolectric.buildActivity(FullScreenAd.class, ad).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
        assertTrue(fullScreenAd.isFinishing());
    }

    /**
     * Opens the screen without its two-second full-screen ad, which the last test covers.
     */
    private static MainActivity open() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted to the main looper during setup before the caller reads any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<String> tabs(MainActivity screen) {
        TabLayout tabLayout = (TabLayout) screen.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static List<String> names(MainActivity screen) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter's items rather than the rows on screen, so apps in rows that are not
        // laid out are included too.
        for (AppItem app : ((AppListAdapter) firstList(screen).getAdapter()).items) {
            names.add(app.getName());
        }
        return names;
    }

    private static ListView firstList(MainActivity screen) {
        // Fragment pager adapters tag each page "android:switcher:<pager id>:<position>", so
        // position 0 finds the first tab's page and its list.
        return (ListView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .getView().findViewById(R.id.app_list);
    }

    private static List<String> slotPackages(MainActivity screen) {
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> opened = new ArrayList<String>();
        for (int slot : SLOTS) {
            dialog.findViewById(slot).performClick();
            opened.add(shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart().substring("//details?id=".length()));
        }
        return opened;
    }
}
