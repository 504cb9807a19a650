/*
 * Builds one tab of the app list. It reads a JSON asset named after its category, turns each
 * object of the "tools" array into an AppItem, puts the featured app in front and hands the list
 * to AppListAdapter. The category and featured app travel in the arguments Bundle, and
 * onCreateView reads them from there instead of the fields. That lets the fragment also work when
 * the system recreates it through the no-arg constructor.
 */
package com.misavio.autochangelivewallpaper.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.misavio.autochangelivewallpaper.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
    ArrayList<AppItem> items;
    String jsonText;
    RelativeLayout appRow;
    ImageView featuredIcon;
    ArrayList<AppItem> tools;
    Button downloadButton;
    View rootView;
    AppListAdapter listAdapter;
    ListView appList;
    AppItem featuredApp;

    String category;
    /**
     * category is also the asset file name read in onCreateView. Both are kept in the arguments,
     * which a fragment restored after its activity is recreated gets back.
     */
    public AppListFragment(String category, AppItem featuredApp){
    	this.category = category;
    	this.featuredApp = featuredApp;
    	Bundle args = new Bundle();
    	args.putString("category", category);
    	args.putSerializable("featuredApp", featuredApp);
    	setArguments(args);
    }
    /**
     * The system uses this constructor to recreate the fragment; such an instance gets its values
     * from the arguments saved by the other constructor.
     */
    public AppListFragment(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null for a fragment built with the no-arg constructor and never given
        // arguments, so this line would then throw.
        category = getArguments().getString("category");
        featuredApp = (AppItem) getArguments().getSerializable("featuredApp");
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        appList = (ListView) rootView.findViewById(R.id.app_list);

        items = new ArrayList<AppItem>();
        appRow  = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        featuredIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);
        
        
		jsonText = 	  AssetReader.readAsset(getActivity(), category);
        
        tools = new ArrayList<AppItem>();
		JSONObject obj;
		// A missing key or malformed text throws JSONException and ends the loop. The apps already
		// added to tools are kept and still shown.
		try 
		{
			obj = new JSONObject(jsonText);
			JSONArray tools1 = obj.getJSONArray("tools");
			for (int i = 0; i < tools1.length(); i++)
			{
				JSONObject jsonObj1 = tools1.getJSONObject(i);
				AppItem app1 = new AppItem();
				app1.setName(jsonObj1.getString("app_name"));
				app1.setCategory(jsonObj1.getString("category"));
				app1.setDownloads(jsonObj1.getString("app_downloads"));
				app1.setPackageName(jsonObj1.getString("app_package"));
				app1.setRating(jsonObj1.getString("app_rating"));
				app1.setIcon(jsonObj1.getString("app_icon"));
				tools.add(app1);
			}
		}
		catch(JSONException e){ e.printStackTrace(); }
        // Index 0 is the featured slot that AppListAdapter draws with its own layout, so the
        // featured app must go in before the parsed apps.
        items.add(0, featuredApp);
        items.addAll(tools);
        listAdapter = new AppListAdapter(getActivity(), items);
        appList.setAdapter(listAdapter);
        return rootView;
    }
}
