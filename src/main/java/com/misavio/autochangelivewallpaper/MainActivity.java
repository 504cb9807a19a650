/*
 * This is the home screen. One button asks the system to preview LiveWallpaperService, one opens
 * Settings and one opens the json package's MainActivity. While moreAppsLoaded is false, onCreate
 * starts FeedTask with the feed_url resource. The task downloads the text on a background thread,
 * then parses sections, more_apps and promo_apps on the main thread and publishes them into the
 * static fields that other screens read. Because these fields outlive the activity, a feed that
 * loaded once is not fetched again in the same process.
 */
package com.misavio.autochangelivewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.misavio.autochangelivewallpaper.json.Banner;
import com.misavio.autochangelivewallpaper.json.Section;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: sets the live wallpaper, opens its settings and the more-apps screen, and loads
 * the cross-promotion feed that the other screens read from the static fields below.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * FeedTask replaces these lists whole rather than adding to them, so a reader holding an
     * earlier list still has a complete one.
     */
    public static ArrayList<Section> sections = new ArrayList<Section>();
    public static ArrayList<Banner> moreApps = new ArrayList<Banner>();
    public static ArrayList<Banner> promoApps = new ArrayList<Banner>();
    /**
     * Both flags turn true together, and only after all three lists have parsed. Until then the
     * lists keep their initial empty contents.
     */
    public static boolean moreAppsLoaded = false;
    public static boolean promoAppsLoaded = false;
    public static boolean backWithoutDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the system preview
                // of this app's wallpaper directly rather than a general picker.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity.this, LiveWallpaperService.class));
                startActivity(intent);
            }
        });
        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });
        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, com.misavio.autochangelivewallpaper.json.MainActivity.class));
            }
        });
        // Only moreAppsLoaded is checked. A failed fetch leaves it false, so the next onCreate
        // tries again, while a successful one stops further fetches.
        if (!moreAppsLoaded) {
            new FeedTask().execute(getString(R.string.feed_url));
        }
    }

    /**
     * Reads each entry as the json package reads its assets' "tools" entries, plus icon_url.
     */
    private static ArrayList<Banner> readBanners(JSONArray entries) throws JSONException {
        // Every key is read with getString, so an entry missing any of the seven keys throws
        // JSONException and onPostExecute drops the whole feed. An empty array gives an empty
        // list.
        ArrayList<Banner> banners = new ArrayList<Banner>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject obj = entries.getJSONObject(i);
            Banner banner = new Banner();
            banner.setName(obj.getString("app_name"));
            banner.setCategory(obj.getString("category"));
            banner.setDownloads(obj.getString("app_downloads"));
            banner.setPackageName(obj.getString("app_package"));
            banner.setRating(obj.getString("app_rating"));
            banner.setIcon(obj.getString("app_icon"));
            banner.setIconUrl(obj.getString("icon_url"));
            banners.add(banner);
        }
        return banners;
    }

    /**
     * Fetches the feed off the main thread and fills the shared lists on it. A failed read or
     * parse leaves the lists and flags as they were, so the screens keep their fallbacks.
     */
    private static class FeedTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream in = connection.getInputStream();
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token. An empty body has no token, hence the hasNext check.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                String text = scanner.hasNext() ? scanner.next() : "";
                in.close();
                connection.disconnect();
                return text;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String feed) {
            if (feed == null) {
                return;
            }
            // All three arrays are parsed into locals before any field is assigned. A
            // JSONException anywhere, for example a missing promo_apps key, therefore leaves the
            // previous lists and flags untouched rather than half updated.
            try {
                JSONObject data = new JSONObject(feed);
                JSONArray sectionsData = data.getJSONArray("sections");
                ArrayList<Section> loadedSections = new ArrayList<Section>();
                for (int i = 0; i < sectionsData.length(); i++) {
                    JSONObject sectionData = sectionsData.getJSONObject(i);
                    Section section = new Section();
                    section.setTitle(sectionData.getString("title"));
                    section.setBanners(readBanners(sectionData.getJSONArray("banners")));
                    loadedSections.add(section);
                }
                ArrayList<Banner> loadedMoreApps = readBanners(data.getJSONArray("more_apps"));
                ArrayList<Banner> loadedPromoApps = readBanners(data.getJSONArray("promo_apps"));
                // onPostExecute runs on the main thread, so these writes happen on the same thread
                // as the activities that read the fields.
                sections = loadedSections;
                moreApps = loadedMoreApps;
                promoApps = loadedPromoApps;
                moreAppsLoaded = true;
                promoAppsLoaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
