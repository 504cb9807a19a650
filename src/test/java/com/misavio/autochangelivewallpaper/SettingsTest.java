/*
 * Robolectric tests of the Settings screen: its photo folder and gallery, the interval spinner,
 * the three promo icons, the ads, and the image sample-size calculation. MediaStoreProvider is
 * registered under MediaStore.AUTHORITY so that gallery results resolve to a file path. Before
 * each test the feed state and Settings.interstitialShown are reset, since both are static and
 * would leak between tests. open() builds the activity through resume and drains the main looper,
 * so posted work finishes before any assertion.
 */
package com.misavio.autochangelivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Settings keeps its photos in the AutoChange folder on external storage, and the file counts
     * below are read from there.
     */
    File storage = Environment.getExternalStorageDirectory();
    File folder = new File(storage, "AutoChange");

    /**
     * Plays the media store: hands out a content Uri for a file that the platform scans, and
     * answers a query for a picked image with the file that DATA names.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path is static so a test can set which file the next query returns before the
         * gallery result is delivered.
         */
        static String picked;

        /**
         * Every method gets the same answer: one fixed content Uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The Uri, projection and selection are ignored. Any Uri, such as the media/7 one used
         * below, resolves to a single DATA row holding picked.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void forgetFeedAndAds() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        FeedServer.reset();
        Settings.interstitialShown = false;
    }

    @Test
    public void topsUpThePhotosAddsCameraAndGalleryResultsAndDeletesOnYes() throws Exception {
        ActivityController<Settings> controller = open();
        Settings settings = controller.get();
        LinearLayout gallery = (LinearLayout) settings.findViewById(R.id.mygallery);
        // The test creates no photos, yet the folder holds three on open and the gallery shows one
        // view per photo, so Settings fills the folder up itself.
        assertEquals(3, folder.listFiles().length);
        assertEquals(3, gallery.getChildCount());

        // temp.jpg is where the camera capture is expected. After RESULT_OK with no data, Settings
        // takes it into the folder, so it is gone from storage and the count rises to four.
        File temp = new File(storage, "temp.jpg");
        Files.write(temp.toPath(), new byte[] {1});
        Intent camera = pick(settings, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        returnResult(controller, camera, null);
        assertFalse(temp.exists());
        assertEquals(4, folder.listFiles().length);
        assertEquals(4, gallery.getChildCount());

        // The gallery result carries only a content Uri. The provider's query turns it into
        // picked.png's path, which Settings adds to the folder, making five.
        File picked = new File(storage, "picked.png");
        Files.write(picked.toPath(), new byte[] {1});
        MediaStoreProvider.picked = picked.getPath();
        Intent gallerySource = pick(settings, 1);
        assertEquals(Intent.ACTION_PICK, gallerySource.getAction());
        returnResult(controller, gallerySource, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(5, folder.listFiles().length);
        assertEquals(5, gallery.getChildCount());

        ((LinearLayout) gallery.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first thumbnail asks for confirmation. The positive button deletes that
        // photo, and once the looper drains, both the folder and the gallery are back to four.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, folder.listFiles().length);
        assertEquals(4, gallery.getChildCount());
    }

    @Test
    public void theSpinnerShowsTwelveIntervalsFromTimeAndStoresTheChoice() {
        // The spinner's selection must come from the stored index 5. There are twelve entries, the
        // last being 10 Minutes.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("time", 5).commit();
        Settings settings = open().get();
        Spinner spinner = (Spinner) settings.findViewById(R.id.spinnerTime);
        assertEquals(12, spinner.getCount());
        assertEquals("10 Minutes", spinner.getItemAtPosition(11));
        assertEquals(5, spinner.getSelectedItemPosition());

        // The choice of index 7 is written back to time only after the posted selection callback
        // runs on the idled looper.
        spinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(settings).getInt("time", 0));
    }

    @Test
    public void promoIconsOpenTheFixedPackagesWithoutTheFeed() {
        // With no feed loaded, the icons fall back to three fixed packages.
        assertPromoPackages("com.example.waterfallphotoframes", "com.example.fingerprintbloodpressureprank",
                "com.example.lovelockets");
    }

    @Test
    public void promoIconsOpenFeedEntriesThreeToFiveOnceLoaded() throws Exception {
        // loadFeed fills the static promoApps before open() creates Settings. The icons then use
        // promoApps entries 3, 4 and 5.
        FeedServer.loadFeed();
        assertPromoPackages("com.example.promo.waterfallframes", "com.example.promo.pressureprank",
                "com.example.promo.lovelockets");
    }

    @Test
    public void fillsTheNativeAdAndShowsTheInterstitial() {
        // The log is cleared before open, so the single FacebookAds entry counted comes from this
        // screen's load.
        ShadowLog.clear();
        Settings settings = open().get();
        View adUnit = ((ViewGroup) settings.findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals("Sample ad", ((TextView) adUnit.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("A placeholder ad from the stand-in.",
                ((TextView) adUnit.findViewById(R.id.native_ad_body)).getText().toString());
        Button callToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Learn more", callToAction.getText().toString());
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        // When the native ad fills, the Facebook layout is visible and the AdMob view is gone.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adfblay).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
    }

    @Test
    public void aFailedInterstitialFallsBackToAdMobOnce() {
        // Calling onError directly reports a failed Facebook interstitial. The first call falls
        // back to AdMob and sets interstitialShown. The second adds no further GoogleAds log, so
        // the fallback happens once while the static flag stays set.
        Settings settings = open().get();
        ShadowLog.clear();
        settings.onError(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.interstitialShown);
        settings.onError(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAds").size());
    }

    @Test
    public void sampleSizeFollowsTheShorterSide() {
        Settings settings = open().get();
        // Each expected value equals the shorter source side divided by the shorter requested
        // side, rounded. 300/300 gives 1, and 3000/500 gives 6 whichever way round the sides are.
        // 3000/400 is 7.5, which becomes 8.
        assertEquals(1, settings.calculateInSampleSize(size(400, 300), 400, 300));
        assertEquals(6, settings.calculateInSampleSize(size(4000, 3000), 1000, 500));
        assertEquals(6, settings.calculateInSampleSize(size(3000, 4000), 500, 1000));
        assertEquals(8, settings.calculateInSampleSize(size(4000, 3000), 400, 400));
    }

    private static BitmapFactory.Options size(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    private void assertPromoPackages(String... packages) {
        Settings settings = open().get();
        int[] icons = {R.id.app1, R.id.app2, R.id.app3};
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            settings.findViewById(icons[i]).performClick();
            opened[i] = shadowOf(settings).getNextStartedActivity().getData().toString();
        }
        assertArrayEquals(new String[] {"market://details?id=" + packages[0], "market://details?id=" + packages[1],
                "market://details?id=" + packages[2]}, opened);
    }

    private static Intent pick(Settings settings, int item) {
        settings.findViewById(R.id.buttonPickimage).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The source dialog offers camera, gallery and cancel. Items 0 and 1 start their source
        // for a result, which is returned here.
        assertArrayEquals(new CharSequence[] {"Take from camera", "Choose from Gallery", "Cancel"}, dialog.getItems());
        dialog.clickOnItem(item);
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    private static void returnResult(ActivityController<Settings> controller, Intent request, Intent data) {
        // The result is delivered between pause and resume, the order the platform uses when a
        // started activity returns.
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, data);
        controller.resume();
    }

    private static ActivityController<Settings> open() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        // Idling runs whatever Settings posted while being created before any test inspects its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
