package com.misavio.autochangelivewallpaper.json;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One tab per app of banners.json: the app is featured on its page, above the apps of the asset
 * that its category names.
 */
public class AppsPagerAdapter extends FragmentPagerAdapter {
    ArrayList<AppItem> apps;

    public AppsPagerAdapter(FragmentManager fm, ArrayList<AppItem> apps) {
        super(fm);
        this.apps = apps;
    }

    @Override
    public Fragment getItem(int position) {
        AppItem app = apps.get(position);
        return new AppListFragment(app.getCategory(), app);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return apps.get(position).getCategory();
    }
}
