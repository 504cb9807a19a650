/*
 * Robolectric tests of the wallpaper engine over three one-byte files in the AutoChange folder,
 * with the time preference set to 0 before each test. The shadow surface holder supplies a canvas
 * and counts frames, and the main looper's clock drives the engine's scheduled redraws. Which
 * photo is on screen is read from the shadow bitmap's description, which names the decoded file's
 * path. The tests cover rotation order and timing, stopping when hidden or without a surface,
 * redrawing on a configuration change, skipping files that cannot be decoded, and the interval
 * table.
 */
package com.misavio.autochangelivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperServiceTest.ShadowHostSurfaceHolder.class)
public class LiveWallpaperServiceTest {

    /**
     * The host's surface holder: Robolectric gives the engine no surface to draw on, so each lock
     * hands out a canvas of the screen's size and counts the frame.
     */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder")
    public static class ShadowHostSurfaceHolder {
        /**
         * The counter is static because Robolectric, not the test, creates the shadow instance.
         * startEngineOnThreePhotos sets it back to zero.
         */
        static int frames;

        @Implementation
        protected Canvas lockCanvas() {
            frames++;
            return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    File[] photos;
    LiveWallpaperService service;
    LiveWallpaperService.WallpaperEngine engine;

    @Before
    public void startEngineOnThreePhotos() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AutoChange");
        folder.mkdirs();
        for (String name : new String[] {"a.jpeg", "b.jpeg", "c.jpeg"}) {
            Files.write(new File(folder, name).toPath(), new byte[] {1});
        }
        // Assertions index this array rather than naming a, b and c, since listFiles does not
        // promise alphabetical order.
        photos = folder.listFiles();
        // Index 0 maps to 1000 ms in the interval table, and the timings in the first test rely on
        // it.
        setTime(0);
        ShadowHostSurfaceHolder.frames = 0;
        service = Robolectric.setupService(LiveWallpaperService.class);
        // The engine comes straight from onCreateEngine and gets no surface by itself, so each
        // test calls onSurfaceCreated.
        engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
    }

    @Test
    public void drawsThePhotosInTurnAtTheChosenInterval() {
        // Trace: the first frame shows photos[0] at once. It still shows photos[0] at 999 ms,
        // photos[1] at 1000 ms and photos[2] at 2000 ms. Switching to index 2 (3000 ms) does not
        // move the tick already due 1000 ms later, which wraps to photos[0]. The frame after that
        // needs the full 3000 ms.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        idleFor(0);
        assertShows(photos[0]);
        idleFor(999);
        assertShows(photos[0]);
        idleFor(1);
        assertShows(photos[1]);
        idleFor(1000);
        assertShows(photos[2]);
        setTime(2);
        idleFor(1000);
        assertShows(photos[0]);
        idleFor(2999);
        assertShows(photos[0]);
        idleFor(1);
        assertShows(photos[1]);
    }

    @Test
    public void stopsWhenHiddenOrWithoutASurface() {
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        idleFor(0);
        // Hidden after the first frame, the engine draws nothing in ten minutes. Becoming visible
        // draws at once and shows photos[1], so the rotation advances rather than repeating
        // photos[0].
        engine.onVisibilityChanged(false);
        idleFor(600000);
        assertEquals(1, ShadowHostSurfaceHolder.frames);
        engine.onVisibilityChanged(true);
        idleFor(0);
        assertEquals(2, ShadowHostSurfaceHolder.frames);
        assertShows(photos[1]);

        // With the surface destroyed, becoming visible draws no frame even after ten minutes.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        idleFor(600000);
        assertEquals(2, ShadowHostSurfaceHolder.frames);
    }

    @Test
    public void aConfigurationChangeRescalesToTheScreenAndDrawsAFrame() {
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        idleFor(0);
        // The broadcast makes the engine scale its bitmap to the display metrics and draw one more
        // frame, two in all.
        service.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idleFor(0);
        assertEquals(2, ShadowHostSurfaceHolder.frames);
        assertEquals(service.getResources().getDisplayMetrics().widthPixels, service.wallpaperBitmap.getWidth());
        assertEquals(service.getResources().getDisplayMetrics().heightPixels, service.wallpaperBitmap.getHeight());
    }

    @Test
    public void anUndecodableFileIsSkipped() throws Exception {
        // With invalid data refused, the one-byte photos[1] fails to decode while the two copied
        // PNGs succeed. The tick after photos[0] goes straight to photos[2].
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Path image = Paths.get("src/main/res/drawable-nodpi/green.png");
        Files.copy(image, photos[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(image, photos[2].toPath(), StandardCopyOption.REPLACE_EXISTING);
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        idleFor(1000);
        assertShows(photos[0]);
        idleFor(1000);
        assertShows(photos[2]);
    }

    @Test
    public void intervalTable() {
        // There are thirteen indexes: index 12, one past the last spinner entry, also yields
        // 600000 ms, the same as index 11.
        int[] expected = {1000, 2000, 3000, 5000, 10000, 15000, 30000, 60000, 120000, 180000, 300000, 600000, 600000};
        int[] actual = new int[expected.length];
        for (int i = 0; i < actual.length; i++) {
            service.timeIndex = i;
            service.updateInterval();
            actual[i] = service.intervalMillis;
        }
        assertArrayEquals(expected, actual);
    }

    private void setTime(int index) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("time", index).commit();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertShows(File photo) {
        // The description records the path of the file decoded into the bitmap, so contains()
        // tells which photo was drawn last.
        String drawn = shadowOf(service.wallpaperBitmap).getDescription();
        assertTrue(drawn, drawn.contains(photo.getPath()));
    }
}
