/*
 * Gives a FragmentPagerAdapter one page per section, titled by the section. getItem puts the
 * banner at the same index in banners ahead of that section's banners. It hands the combined list
 * to a SectionFragment, which passes it through its arguments to an AppListAdapter on a ListView.
 */
package com.misavio.autochangelivewallpaper.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.misavio.autochangelivewallpaper.R;

import java.util.ArrayList;

/**
 * One tab per feed section. Page i lists the section's banners under banner i of the BANNERS
 * section, which AppListAdapter draws as the featured row.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Section> sections;
    ArrayList<Banner> banners;

    public SectionsPagerAdapter(ArrayList<Section> sections, FragmentManager fm, ArrayList<Banner> banners) {
        super(fm);
        this.sections = sections;
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        // banners needs at least as many entries as sections. position runs up to getCount() - 1,
        // which comes from sections, so a shorter banners list throws IndexOutOfBoundsException.
        items.add(banners.get(position));
        items.addAll(sections.get(position).getBanners());
        return new SectionFragment(items);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).getTitle();
    }

    public static class SectionFragment extends Fragment {
        ArrayList<AppItem> items;

        public SectionFragment(ArrayList<AppItem> items) {
            this.items = items;
            Bundle args = new Bundle();
            // The list goes into the arguments because the platform recreates fragments through
            // the no-argument constructor, which leaves items null. onCreateView therefore always
            // reads the list back from the arguments.
            args.putSerializable("items", items);
            setArguments(args);
        }

        public SectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            items = (ArrayList<AppItem>) getArguments().getSerializable("items");
            View rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
            ListView appList = (ListView) rootView.findViewById(R.id.app_list);
            appList.setAdapter(new AppListAdapter(getActivity(), items));
            return rootView;
        }
    }
}
