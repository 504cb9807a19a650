/*
 * Live wallpaper that draws one bitmap full-screen and, on a timer, steps through the image files
 * in an AutoChange folder on external storage, scaling each to the screen size. The service holds
 * the state that the engine and a configuration-change receiver both read and write: the bitmap,
 * canvas, surface holder, screen size and interval. The engine reads the "time" preference, maps
 * it to a delay through updateInterval, and reposts cycleRunnable on a Handler after each draw.
 * Surface creation and becoming visible start the cycle; surface destruction and hiding stop it.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.misavio.autochangelivewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;

public class LiveWallpaperService extends WallpaperService {
    public Bitmap wallpaperBitmap;
    /**
     * Redraws through the service-level surfaceHolder, which stays null until an engine's surface
     * is created; before that the lock throws and the catch ends the redraw.
     */
    public BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches below do the same work: rescale the current bitmap to the new screen
            // size and draw it onto a canvas locked from the surface.
            if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                Log.d("MyService", "received->android.intent.action.CONFIGURATION_CHANGED");
                if (LiveWallpaperService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    try {
                        DisplayMetrics metrics = LiveWallpaperService.this.getApplicationContext().getResources().getDisplayMetrics();
                        LiveWallpaperService.this.screenWidth = metrics.widthPixels;
                        LiveWallpaperService.this.screenHeight = metrics.heightPixels;
                        // The current bitmap is resampled to the new display metrics, so a
                        // 1080x1920 image becomes 1920x1080 after turning to landscape.
                        LiveWallpaperService.this.wallpaperBitmap = Bitmap.createScaledBitmap(LiveWallpaperService.this.wallpaperBitmap, LiveWallpaperService.this.screenWidth, LiveWallpaperService.this.screenHeight, true);
                        // Without a surface the lock gives null and the catch ends the redraw.
                        LiveWallpaperService.this.canvas = LiveWallpaperService.this.surfaceHolder.lockCanvas();
                        LiveWallpaperService.this.canvas.drawBitmap(LiveWallpaperService.this.wallpaperBitmap, 0.0f, 0.0f, null);
                        LiveWallpaperService.this.surfaceHolder.unlockCanvasAndPost(LiveWallpaperService.this.canvas);
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        DisplayMetrics metrics = LiveWallpaperService.this.getApplicationContext().getResources().getDisplayMetrics();
                        LiveWallpaperService.this.screenWidth = metrics.widthPixels;
                        LiveWallpaperService.this.screenHeight = metrics.heightPixels;
                        LiveWallpaperService.this.wallpaperBitmap = Bitmap.createScaledBitmap(LiveWallpaperService.this.wallpaperBitmap, LiveWallpaperService.this.screenWidth, LiveWallpaperService.this.screenHeight, true);
                        LiveWallpaperService.this.canvas = LiveWallpaperService.this.surfaceHolder.lockCanvas();
                        LiveWallpaperService.this.canvas.drawBitmap(LiveWallpaperService.this.wallpaperBitmap, 0.0f, 0.0f, null);
                        LiveWallpaperService.this.surfaceHolder.unlockCanvasAndPost(LiveWallpaperService.this.canvas);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    };
    /**
     * Set true in onSurfaceCreated and false in onSurfaceDestroyed; cycleWallpaper locks and draws
     * only while it is true.
     */
    boolean surfaceReady;
    /**
     * Shared by the receiver and cycleWallpaper, which each assign it before drawing.
     */
    Canvas canvas;
    SurfaceHolder surfaceHolder;
    int screenHeight;
    int screenWidth;
    /**
     * Index read from the "time" preference (default 0) and turned into intervalMillis by
     * updateInterval.
     */
    int timeIndex;
    /**
     * Delay in milliseconds between one cycleWallpaper run and the next.
     */
    int intervalMillis;
    /**
     * Kept statically so onDestroy can unregister the receiver through it.
     */
    private static Context serviceContext;

    /**
     * Maps indexes 0 to 10 to the delays listed, from 1 s to 5 min; any other value, negative or
     * above 10, falls to 600000 ms. For example, timeIndex 4 gives 10000 ms, so each image stays
     * for 10 seconds.
     */
    public void updateInterval() {
        if (timeIndex == 0)
            intervalMillis = 1000;
        else if (timeIndex == 1)
            intervalMillis = 2000;
        else if (timeIndex == 2)
            intervalMillis = 3000;
        else if (timeIndex == 3)
            intervalMillis = 5000;
        else if (timeIndex == 4)
            intervalMillis = 10000;
        else if (timeIndex == 5)
            intervalMillis = 15000;
        else if (timeIndex == 6)
            intervalMillis = 30000;
        else if (timeIndex == 7)
            intervalMillis = 60000;
        else if (timeIndex == 8)
            intervalMillis = 120000;
        else if (timeIndex == 9)
            intervalMillis = 180000;
        else if (timeIndex == 10)
            intervalMillis = 300000;
        else
            intervalMillis = 600000;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        // The receiver is registered at runtime here and has to be unregistered in onDestroy with
        // the same object.
        registerReceiver(configChangeReceiver, intentFilter);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceContext.unregisterReceiver(configChangeReceiver);
    }

    class WallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * A Handler built with no arguments posts to the looper of the thread that constructs the
         * engine, so every cycle runs on that thread.
         */
        private final Handler handler = new Handler();
        /**
         * The wrapper swallows any exception, so a failed cycle never escapes to the looper.
         */
        private final Runnable cycleRunnable = new Runnable() {
            public void run() {
                try {
                    cycleWallpaper();
                } catch (Exception ignored) {
                }
            }
        };
        /**
         * Position in the folder listing for the next image; it wraps to 0 once it reaches the
         * file count.
         */
        int imageIndex = 0;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(LiveWallpaperService.this
                        .getApplicationContext());
        /**
         * Gates rescheduling: a cycle that runs while this is false draws but posts no follow-up.
         */
        private boolean visible = true;

        /**
         * The bundled drawable is the starting bitmap, so the first draws have an image even if
         * the folder is empty or unreadable.
         */
        WallpaperEngine() {
            this.prefs.registerOnSharedPreferenceChangeListener(this);
            timeIndex = this.prefs.getInt("time", 0);
            updateInterval();
            wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterfalls);
        }

        // Draws the next image from the AutoChange folder and schedules the following one.
        void cycleWallpaper() {
            try {
                SurfaceHolder holder = getSurfaceHolder();

                // Cleared so that the finally block unlocks only a canvas locked during this call.
                canvas = null;

                if (surfaceReady) {
                    // A null lock skips both the drawing and the rescheduling below, so the cycle
                    // stays stopped until a surface or visibility callback posts it again.
                    canvas = holder.lockCanvas();

                    if (canvas != null) {
                        try {
                            // The current bitmap is drawn first, so if reading the folder fails
                            // the frame still shows the previous image.
                            canvas.drawBitmap(wallpaperBitmap, 0.0f, 0.0f, null);
                            String baseUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AutoChange/";
                            DisplayMetrics metrics = LiveWallpaperService.this.getApplicationContext().getResources().getDisplayMetrics();
                            screenWidth = metrics.widthPixels;
                            screenHeight = metrics.heightPixels;


                            File file = new File(baseUrl);
                            // listFiles gives null when the folder is missing or is not a
                            // directory; list.length then throws, the catch below absorbs it, and
                            // the next cycle is still scheduled.
                            File[] list = file.listFiles();
                            // With an empty folder, total is 0, so the wrap branch is taken and
                            // list[0] throws; the frame keeps the bitmap drawn earlier.
                            int total = list.length;
                            // Wraps past the end: with 3 files and imageIndex 3, it draws list[0]
                            // and leaves imageIndex at 1.
                            if (imageIndex >= total) {
                                imageIndex = 0;
                                Bitmap decoded = BitmapFactory.decodeFile(list[imageIndex].getAbsolutePath());
                                // decodeFile returns null for files that are not images, and the
                                // previous bitmap is kept in that case.
                                if (decoded != null)
                                    wallpaperBitmap = decoded;
                                // The scaled result replaces the stored bitmap, so the next
                                // cycle's first draw is already screen-sized.
                                wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, screenWidth, screenHeight, true);
                                canvas.drawBitmap(wallpaperBitmap, 0.0f, 0.0f, null);
                                imageIndex++;
                            } else {
                                // Each step has its own try, so a failed decode still leaves the
                                // old bitmap scaled and drawn, and the index still advances.
                                try {
                                    Bitmap decoded = BitmapFactory.decodeFile(list[imageIndex].getAbsolutePath());
                                    if (decoded != null)
                                        wallpaperBitmap = decoded;
                                } catch (Exception ignored) {
                                }
                                try {
                                    wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, screenWidth, screenHeight, true);
                                    canvas.drawBitmap(wallpaperBitmap, 0.0f, 0.0f, null);
                                } catch (Exception ignored) {
                                }
                                try {
                                    imageIndex++;

                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        } finally {
                            try {
                                // Unlocking in finally releases the surface even when drawing
                                // threw partway through.
                                if (canvas != null)
                                    holder.unlockCanvasAndPost(canvas);
                            } catch (Exception ignored) {
                            }
                        }
                        // Removing before posting keeps at most one pending run, even when a
                        // visibility or surface callback has also posted the runnable.
                        handler.removeCallbacks(cycleRunnable);
                        if (visible) {
                            handler.postDelayed(cycleRunnable, intervalMillis);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * A delay that is already queued keeps its old value; the new interval takes effect at the
         * next postDelayed.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("time".equals(key)) {
                timeIndex = this.prefs.getInt("time", 0);
                updateInterval();
            }
        }

        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Stored in the service field so that the configuration receiver can also lock and
            // draw on this surface.
            surfaceHolder = holder;
            // post only queues the runnable; the flag set on the next line is what lets that
            // queued cycle draw.
            handler.post(this.cycleRunnable);
            surfaceReady = true;
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible also stops a cycle that is already running from posting another.
            visible = false;
            handler.removeCallbacks(cycleRunnable);
            surfaceReady = false;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            try {
                if (visible) {
                    // Showing the wallpaper draws the next image at once; any delayed run still
                    // pending is removed when this one reschedules.
                    handler.post(cycleRunnable);
                } else {
                    handler.removeCallbacks(cycleRunnable);
                }
            }catch (Exception ignored){}
        }
    }
}
