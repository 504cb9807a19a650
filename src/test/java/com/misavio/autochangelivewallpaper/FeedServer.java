package com.misavio.autochangelivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misavio.autochangelivewallpaper.json.Banner;
import com.misavio.autochangelivewallpaper.json.Section;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Serves the feed stand-in, stubs/feed, at the address of the feed_url resource, and opens the
 * home screen that loads it.
 */
public class FeedServer {

    public static HttpServer start() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.feed_url));
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/feed", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Forgets a feed that an earlier test loaded: the shared state lives as long as the class.
     */
    public static void reset() {
        MainActivity.sections = new ArrayList<Section>();
        MainActivity.moreApps = new ArrayList<Banner>();
        MainActivity.promoApps = new ArrayList<Banner>();
        MainActivity.moreAppsLoaded = false;
        MainActivity.promoAppsLoaded = false;
    }

    /**
     * Opens the home screen, its feed task run to its end before onCreate returns.
     */
    public static ActivityController<MainActivity> openHome() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Opens the home screen with the feed served, so that the shared lists are loaded.
     */
    public static ActivityController<MainActivity> loadFeed() throws Exception {
        HttpServer server = start();
        try {
            return openHome();
        } finally {
            server.stop(0);
        }
    }
}
