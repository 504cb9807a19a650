/*
 * Turns a list of AppItems into ListView rows. Position 0 is a featured entry with its own layout,
 * and the remaining items are shown three to a row under a rotating section title. Only positions
 * 1, 4, 7 and so on draw a row, binding that item and the next two. The positions between them
 * become invisible one-pixel views, so each item keeps a position of its own but appears only
 * inside its group. Tapping a grouped app or its button opens its market page, while the featured
 * entry launches the app when it is installed and opens the market page otherwise.
 */
package com.misavio.autochangelivewallpaper.json;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavio.autochangelivewallpaper.R;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    /**
     * Index 0 must hold the featured app, because getView draws it as such. Every later index
     * belongs to the group that starts at 1, 4, 7 and so on.
     */
    ArrayList<AppItem> items;
    LayoutInflater inflater;
    Context context;
    RelativeLayout row1, row2, row3;
    ImageView featuredIcon;
    ImageView appIcon1;
    ImageView appIcon2;
    ImageView appIcon3;
    TextView appName1;
    TextView appName2;
    TextView appName3;
    TextView appsTitle;
    /**
     * Indexed by (position - 1) / 3, from the first title again after the sixth. Position 1 gets
     * "Must have Apps", position 4 "Daily 3 Apps", position 16 "Apps for Fun" and position 19
     * "Must have Apps" again.
     */
    String[] sectionTitles = {
    		"Must have Apps",
    		"Daily 3 Apps",
    		"New Apps",
    		"Top Apps",
    		"Popular Apps",
    		"Apps for Fun"
    };
    Button featuredDownload;
    Button download1;
    Button download2;
    Button download3;
    public AppListAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Counts the collapsed positions too. A list of 7 items gives 7 positions but only three
        // visible rows: the featured one and the groups at 1 and 4.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Resolves the trimmed icon string as a drawable name in this app's package; getIdentifier
     * returns 0 when no drawable has that name.
     */
    public int getIconResId(int pos){
        String fname = items.get(pos).getIcon().trim();
        return context.getResources().getIdentifier(fname , "drawable", context.getPackageName());
    }
    public void openMarket(String url) {
			 Intent intent = new Intent(Intent.ACTION_VIEW, 
					 Uri.parse(String.format("market://details?id=%1$s", url)));
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(intent);
    }
    /**
     * Only relabels the button and does not change what its click listener does. When the package
     * is not installed, the label stays as the layout sets it.
     */
    public void showOpenIfInstalled(String url, Button button) {
    	if (AppHelper.isInstalled(url, this.context)) 
    	{
    		button.setText("Open");
        }
    }
    
    /**
     * Reads items pos, pos+1 and pos+2; the rows of those past the end of the list are hidden. The
     * view fields are overwritten on every call and end up pointing at the last bound row. The
     * listeners capture pos rather than those fields.
     */
    private void bindRow(View view, final int pos) {
    	row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);
        appIcon1 = (ImageView) view.findViewById(R.id.app_icon);
        appIcon2 = (ImageView) view.findViewById(R.id.app2);
        appIcon3 = (ImageView) view.findViewById(R.id.app3);
        download1 = (Button) view.findViewById(R.id.dnld_icon);
        download2 = (Button) view.findViewById(R.id.dnld_icon1);
        download3 = (Button) view.findViewById(R.id.dnld_icon2);
        appsTitle = (TextView) view.findViewById(R.id.apps_tittle);
        appName1  = (TextView) view.findViewById(R.id.app_name);
        appName2  = (TextView) view.findViewById(R.id.app_name2);
        appName3  = (TextView) view.findViewById(R.id.app_name3);
        
        // Example with 6 items and pos 4: 5 < 6 makes hasSecond true and 6 < 6 makes hasThird
        // false. The third app row is therefore hidden, and its name, icon and label are left as
        // they were.
        boolean hasSecond = pos + 1 < items.size();
        boolean hasThird = pos + 2 < items.size();
        if (!hasSecond) row2.setVisibility(View.INVISIBLE);
        if (!hasThird) row3.setVisibility(View.INVISIBLE);
        // pos itself is always valid here, since getView is only called for positions below
        // getCount and bindRow only for group heads.
        appName1.setText(items.get(pos).getName());
        if (hasSecond) appName2.setText(items.get(pos+1).getName());
        if (hasThird) appName3.setText(items.get(pos+2).getName());
        appIcon1.setBackgroundResource(getIconResId(pos));
        showOpenIfInstalled(items.get(pos).getPackageName(), download1);
        if (hasSecond) showOpenIfInstalled(items.get(pos+1).getPackageName(), download2);
        if (hasThird) showOpenIfInstalled(items.get(pos+2).getPackageName(), download3);
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 openMarket(items.get(pos).getPackageName().trim());
            }
        });
        
        download1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 openMarket(items.get(pos).getPackageName().trim());
            }
        });
        if (hasSecond) appIcon2.setBackgroundResource(getIconResId(pos+1));
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openMarket(items.get(pos + 1).getPackageName().trim());
            }
        });
        
        download2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openMarket(items.get(pos + 1).getPackageName().trim());
            }
        });
        if (hasThird) appIcon3.setBackgroundResource(getIconResId(pos+2));
        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openMarket(items.get(pos + 2).getPackageName().trim());
            }
        });
        
        download3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openMarket(items.get(pos + 2).getPackageName().trim());
            }
        });
    }
    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity, and in
     * that case nothing is started.
     */
    public void launchApp(String packageName) {
    	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    	if (launchIntent != null)
    	{
    		context.startActivity(launchIntent);
        }
        	
    }
    /**
     * Used only by the featured entry at position 0; grouped rows always go to the market page.
     */
    public void openApp(String packageName) {
    	if (AppHelper.isInstalled(packageName, this.context)) {
    		launchApp(packageName);
    	} else {
    		openMarket(packageName);
    	}
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View customView;
        if (position == 0) {
        	// Position 0 always gets the featured layout, whatever item is stored there.
        	customView = inflater.inflate(R.layout.app_list_item2, parent, false);
        	row1  = (RelativeLayout) customView.findViewById(R.id.rel_app1);
        	featuredIcon = (ImageView) customView.findViewById(R.id.app1);
        	featuredDownload = (Button) customView.findViewById(R.id.btn_download);
        	showOpenIfInstalled(items.get(position).getPackageName(), featuredDownload);
        	featuredIcon.setBackgroundResource(this.getIconResId(position));
        	row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	openApp(items.get(position).getPackageName().trim());
                }
            });
        	// A focusable button inside a ListView row keeps the row itself from taking focus, so
        	// focus is turned off for the button.
        	featuredDownload.setFocusable(false);
        	featuredDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	openApp(items.get(position).getPackageName().trim());
                }
            });
        } else {
        	customView = inflater.inflate(R.layout.homepage_list_item1, parent, false);
        	
        	// every third row shows three apps; the rows in between are collapsed
        	if ((position - 1) % 3 == 0) {
        		// Position 1 binds items 1 to 3, position 4 binds items 4 to 6, and so on.
        		bindRow(customView, position);
        		appsTitle.setText(sectionTitles[(position -1)/ 3 % sectionTitles.length]);
        	}
        	else {        
        		// INVISIBLE alone would keep the row's full height, so the layout height is also
        		// cut to 1 pixel. The layout params exist because inflate was given the parent.
        		customView.setVisibility(RelativeLayout.INVISIBLE);
        		customView.getLayoutParams().height = 1;
        	}
        }

        return customView;
    }
}
