/*
 * Main screen of the app catalogue: a ViewPager of tabs under a toolbar. When the device is online
 * and the static sections list of com.misavio.autochangelivewallpaper.MainActivity is non-empty,
 * onCreate copies that list, takes out the section titled "BANNERS" for its banners, orders the
 * rest by AppHelper.getSectionOrder and shows them through SectionsPagerAdapter. In every other
 * case loadApps builds AppItems from the banners.json asset and shows them through
 * AppsPagerAdapter. A SplashTask started in onCreate opens FullScreenAd after two seconds. Back
 * presses open a non-cancelable more-apps dialog unless the static backWithoutDialog flag is set.
 */
package com.misavio.autochangelivewallpaper.json;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.misavio.autochangelivewallpaper.FullScreenAd;
import com.misavio.autochangelivewallpaper.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	Button cancelButton;
	Button exitButton;
	/**
	 * Used as is when the Facebook app is missing, and wrapped in a facewebmodal link for newer
	 * versions of that app.
	 */
	public static String facebookUrl = "https://www.facebook.com/ExampleDeveloper";
	public static String facebookPageId = "FACEBOOK_PAGE_ID";

	ViewPager viewPager;
	TabLayout tabLayout;
	ArrayList<AppItem> apps;
	String bannersJson;
	
	ImageView moreApp1Icon;
	ImageView moreApp2Icon;
	ImageView moreApp3Icon;
	ImageView moreApp4Icon;
	ImageView moreApp5Icon;
	ImageView moreApp6Icon;
	ArrayList<Section> sections;
	ArrayList<Section> orderedSections;
	ArrayList<Banner> banners;
	Toolbar toolbar;

	/**
	 * Must run after onCreate has created apps. Items parsed before a JSONException stay in apps
	 * and are still shown.
	 */
	private void loadApps() {
		bannersJson = AssetReader.readAsset(getApplicationContext(),
				"banners.json");
		try {
			JSONObject bannersData = new JSONObject(bannersJson);
			JSONArray tools = bannersData.getJSONArray("tools");
			for (int i = 0; i < tools.length(); i++) {
				JSONObject obj = tools.getJSONObject(i);
				AppItem app = new AppItem();
				app.setName(obj.getString("app_name"));
				app.setCategory(obj.getString("category"));
				app.setDownloads(obj.getString("app_downloads"));
				app.setPackageName(obj.getString("app_package"));
				app.setRating(obj.getString("app_rating"));
				app.setIcon(obj.getString("app_icon"));
				apps.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewPager.setAdapter(new AppsPagerAdapter(getSupportFragmentManager(),
				apps));

		// post runs the tab setup later on the UI thread, after the adapter is set, instead of
		// inside the current call.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				tabLayout.setupWithViewPager(viewPager);
			}
		});
	}
		
	public String getFacebookUrl(Context context) {
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 0;
	    try {
	        versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
	        if (versionCode >= 3002850) {
				return "fb://facewebmodal/f?href=" + facebookUrl;
			} else {
				return "fb://page/" + facebookPageId;
			}
	    } 
	    catch (PackageManager.NameNotFoundException e1) {
	        return facebookUrl;
	    }
	}
	
	 /**
	  * Waits 2000 ms off the UI thread. onPostExecute then runs on the UI thread and opens the
	  * full-screen ad, even when the sleep was interrupted.
	  */
	 private class SplashTask extends AsyncTask<Void, Void, Void> {

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected Void doInBackground(Void... arg0) {
	            try {
	                Thread.sleep(2000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }

	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void aVoid) {
	            super.onPostExecute(aVoid);


	            showFullScreenAd();


	        }

	    }

	/**
	 * Any exception from starting FullScreenAd is swallowed, so a failure there leaves this
	 * activity running.
	 */
	public void showFullScreenAd() {

		try {
			Intent i = new Intent(MainActivity.this, FullScreenAd.class);
			startActivity(i);

		} catch (Exception ignored) {

		}
	}

	public void openFacebook(Context context) {
		Intent fb_intent = new Intent(Intent.ACTION_VIEW);
		fb_intent.setData(Uri.parse(getFacebookUrl(context)));
		startActivity(fb_intent);
	}
	
	/**
	 * Started from this activity, which does not need FLAG_ACTIVITY_NEW_TASK; the flag puts the
	 * market page in its own task.
	 */
	public void openMarket(String packageName) {
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(String.format("market://details?id=%1$s", packageName)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainActivity.this.startActivity(intent);
		
	}
	
	/**
	 * setCancelable(false) stops the back key and outside touches from closing the dialog, so only
	 * Cancel and Exit leave it. The six icons get remote images only when the shared list is
	 * loaded with at least six entries; otherwise they keep the images from the moreapps layout.
	 */
	public void showMoreAppsDialog() {
		 final Dialog dialog= new Dialog(MainActivity.this);
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.moreapps);
		 dialog.setCancelable(false); 
		 dialog.setCanceledOnTouchOutside(false);
		 moreApp1Icon = (ImageView) dialog.findViewById(R.id.app1);
		 moreApp2Icon = (ImageView) dialog.findViewById(R.id.app2);
		 moreApp3Icon = (ImageView) dialog.findViewById(R.id.app3);
		 moreApp4Icon = (ImageView) dialog.findViewById(R.id.app4);
		 moreApp5Icon = (ImageView) dialog.findViewById(R.id.app5);
		 moreApp6Icon = (ImageView) dialog.findViewById(R.id.app6);
		 cancelButton = (Button) dialog.findViewById(R.id.cancel);
		 exitButton = (Button) dialog.findViewById(R.id.exit);
		 if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded) {
			 if (com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6) {
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(0).getIconUrl()).into(moreApp1Icon);
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(1).getIconUrl()).into(moreApp2Icon);
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(2).getIconUrl()).into(moreApp3Icon);
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(3).getIconUrl()).into(moreApp4Icon);
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(4).getIconUrl()).into(moreApp5Icon);
				 Picasso.with(getApplicationContext()).load(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(5).getIconUrl()).into(moreApp6Icon);
			 }
			 
		 }

		// One Animation object is shared by all six icons.
		Animation Zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		moreApp1Icon.setAnimation(Zoomin);
		moreApp2Icon.setAnimation(Zoomin);
		moreApp3Icon.setAnimation(Zoomin);
		moreApp4Icon.setAnimation(Zoomin);
		moreApp5Icon.setAnimation(Zoomin);
		moreApp6Icon.setAnimation(Zoomin);
		 // Opens the home screen in a new task, then ends this app's own process; an exception
		 // from killProcess is ignored.
		 exitButton.setOnClickListener(new View.OnClickListener() {


			 @Override
			 public void onClick(View arg0) {

				 Intent startMain = new Intent(Intent.ACTION_MAIN);
				 startMain.addCategory(Intent.CATEGORY_HOME);
				 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(startMain);
				 try {
					 Process.killProcess(Process.myPid());
				 } catch (Exception e) {

				 }
				 finish();
			}
		});


		cancelButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}

		});

		moreApp1Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// When the shared list is loaded with at least six entries, as for the icons, slot
				// N opens moreApps entry N-1. Otherwise each slot opens its fixed package name.
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(0).getPackageName());
				} else {
					openMarket("com.misavio.callernameannouncer");
				}
			}
		});

		moreApp2Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(1).getPackageName());
				} else {
					openMarket("com.misavio.gpsroutefinder");
				}
			}
		});

		moreApp3Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(2).getPackageName());
				} else {
					openMarket("com.misavio.flowerphotoframes");
				}
			}
		});

		moreApp4Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(3).getPackageName());
				} else {
					openMarket("com.misavio.fingerprintbloodpressureprank");
				}
			}
		});

		moreApp5Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(4).getPackageName());
				} else {
					openMarket("com.misavio.callerlocation");
				}
			}
		});

		moreApp6Icon.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if (com.misavio.autochangelivewallpaper.MainActivity.moreAppsLoaded && com.misavio.autochangelivewallpaper.MainActivity.moreApps.size() >= 6)
				{
					openMarket(com.misavio.autochangelivewallpaper.MainActivity.moreApps.get(5).getPackageName());
				} else {
					openMarket("com.misavio.fakemoneyscannerprank");
				}
			}
		});
		 dialog.show();
	}
	
	/**
	 * With backWithoutDialog unset, back never leaves the activity directly. It opens the
	 * more-apps dialog instead, whose Exit button ends the process.
	 */
	@Override
	public void onBackPressed() {
		if (com.misavio.autochangelivewallpaper.MainActivity.backWithoutDialog) {
			super.onBackPressed();
		} else {
			showMoreAppsDialog();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main1);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		sections = new ArrayList<Section>();
		orderedSections = new ArrayList<Section>();

		// Keeps three pages on each side of the current one alive instead of rebuilding their
		// fragments as the user swipes.
		viewPager.setOffscreenPageLimit(3);
		apps = new ArrayList<AppItem>();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Exceptions thrown by execute are ignored, and the screen is built either way.
		try {
			new SplashTask().execute();
		}catch (Exception ignored){

		}
		toolbar.setNavigationIcon(R.drawable.home);


		// isOnline decides the source: the shared sections when online and non-empty, and the
		// bundled banners.json otherwise.
		if (AppHelper.isOnline(getApplicationContext())) {
			if (com.misavio.autochangelivewallpaper.MainActivity.sections.size() > 0) {
				sections.addAll(com.misavio.autochangelivewallpaper.MainActivity.sections);
				// A section titled "BANNERS" is removed from the tabs and its banners go to the
				// pager adapter; banners stays null when no section has that title.
				for (int i = 0; i < sections.size(); i++) {
					if (sections.get(i).getTitle().equals("BANNERS")) {
						banners = com.misavio.autochangelivewallpaper.MainActivity.sections.get(i).getBanners();
						sections.remove(i);
					}
				}

				// put the sections in the order given by the helper
				ArrayList<String> orderArr;
				AppHelper helper = new AppHelper();
				orderArr = helper.getSectionOrder();
				// Each pass drops the first remaining title and moves the section with that title,
				// if any, into orderedSections. The tabs therefore follow the helper's order, not
				// the order of the shared list.
				while (orderArr.size() != 0) {
					// Example: the order ["Top", "New", "Fun"] with sections [Fun, Top] gives
					// [Top, Fun]. Titles with no section are skipped, a section whose title is not
					// in the order gets no tab, and a title listed twice adds its section twice.
					String title = orderArr.remove(0);
					for (int i = 0; i < sections.size(); i++) {
						if (sections.get(i).getTitle().equals(title)) {
							orderedSections.add(sections.get(i));
							break;
						}
					}
				}
				SectionsPagerAdapter sectionsAdapter = new SectionsPagerAdapter(
						orderedSections, getSupportFragmentManager(), banners);
				viewPager.setAdapter(sectionsAdapter);

				tabLayout.post(new Runnable() {
					@Override
					public void run() {
						tabLayout.setupWithViewPager(viewPager);
					}
				});
			} else {
				loadApps();
			}
		} else {
			loadApps();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_activity_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // The navigation icon calls the plain back behaviour directly, so it leaves without the
	    // more-apps dialog that onBackPressed would show.
	    case android.R.id.home:
	        // app icon in action bar clicked; go home
	        super.onBackPressed();
	        return true;
	    // The settings menu item opens the Facebook page. The application context is used only for
	    // the package lookup, and this activity starts the intent.
	    case R.id.menu_settings:
            openFacebook(getApplicationContext());
            return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
}
