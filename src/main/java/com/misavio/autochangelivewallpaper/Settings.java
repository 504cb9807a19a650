/*
 * Lets the user set how often the wallpaper changes and manage the photos it cycles through, while
 * showing ads and promoted-app icons. The interval spinner stores its position as "time" in the
 * default shared preferences. The photos are JPEG files in the AutoChange folder on external
 * storage: onCreate fills the folder from bundled drawables when it holds fewer than three files,
 * camera or gallery results pass through decodeSampledBitmap into savePhoto, and
 * loadPhotosFromFolder turns each file into a tap-to-delete thumbnail. A Facebook interstitial
 * falls back to an AdMob interstitial on error, and a Facebook native ad falls back to the AdMob
 * banner.
 */
package com.misavio.autochangelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Settings extends ActionBarActivity implements InterstitialAdListener{
	SharedPreferences prefs;
	private LinearLayout adUnitView,galleryLayout;
	/**
	 * Kept so the delete dialog built inside the thumbnail click listener can use the activity as
	 * its context.
	 */
	final Context context = this;
	AdView adView;
	Button pickImageButton;
	Spinner timeSpinner;
	ImageView appIcon1,appIcon2,appIcon3;
	/**
	 * Static, so the last interval read from preferences is shared by every instance of this
	 * activity.
	 */
	static int timeIndex=0;
	/**
	 * The spinner position is what gets stored, so "1 Minute" is saved as 7; the order of these
	 * entries defines what each stored number means.
	 */
	String[] timeOptions = { "1 Second","2 Seconds","3 Seconds","5 Seconds","10 Seconds","15 Seconds","30 Seconds","1 Minute","2 Minutes","3 Minutes","5 Minutes","10 Minutes" };
	private NativeAd nativeAd;
	private RelativeLayout fbAdLayout;
	private RelativeLayout adContainer;
	private InterstitialAd adMobInterstitial;
	/**
	 * Static guard shared with showInterstitial and onError: once an AdMob interstitial has been
	 * shown, further Facebook errors do not request another until onBackPressed clears it.
	 */
	static boolean interstitialShown=false;
	
	private com.facebook.ads.InterstitialAd fbInterstitial;
	
	
	/**
	 * Loading completes asynchronously; this activity is the listener, so onAdLoaded shows the ad
	 * and onError starts the AdMob fallback.
	 */
	private void loadInterstitialAd() {
	    fbInterstitial = new com.facebook.ads.InterstitialAd(this.getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
	    	    
	    fbInterstitial.setAdListener(this);
	    fbInterstitial.loadAd();
	}	
	
	
	
	/**
	 * The request codes 1 (camera) and 2 (gallery) passed to startActivityForResult are the values
	 * onActivityResult branches on.
	 */
	private void showImageSourceDialog()
	{
		final CharSequence[] items = { "Take from camera", "Choose from Gallery","Cancel" };

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	try
    	{
    	builder.setTitle("Choose Photo!");
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int item) {
    	        if (items[item].equals("Take from camera")) {
    	            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app is told to write the full-size shot to temp.jpg at the
                    // external storage root; onActivityResult searches for that name and deletes
                    // the file after use.
                    File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
    	            startActivityForResult(cameraIntent, 1);
    	        } else if (items[item].equals("Choose from Gallery")) {
    	        	Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	            startActivityForResult(pickPhoto, 2);
    	        }  else if (items[item].equals("Cancel")) {
    	            dialog.dismiss();
    	        }
    	    }
    	});
    	
    	}
    	catch(Exception e){}
    	
    	builder.show();
	}
	/**
	 * Inflates a fresh ad_unit into ad_container each time it is called, then requests the native
	 * ad; the listener's onError loads the AdMob banner, so adView must already be assigned.
	 */
	private void loadNativeAd() {
		
			adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		    adUnitView = (LinearLayout) LayoutInflater.from(this)
		            .inflate(R.layout.ad_unit, adContainer, false);
		    adContainer.addView(adUnitView);
		
		
		nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {	
				try
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onAdLoaded(Ad arg0) {
				// The banner is hidden as soon as a native ad arrives, before the identity check
				// below.
				adView.setVisibility(adView.GONE);
				
				// Ignores callbacks for any ad other than the one currently held in the nativeAd
				// field.
				if (nativeAd == null || nativeAd != arg0) {
		            return;
		        }
				try
				{
					
					fbAdLayout=(RelativeLayout)findViewById(R.id.adfblay);
					fbAdLayout.setVisibility(fbAdLayout.VISIBLE);
					
					
				}
				catch(Exception e)
				{e.printStackTrace();}
				// Unregisters any earlier view before populateNativeAd registers adUnitView again.
				nativeAd.unregisterView();
			    populateNativeAd(nativeAd, adUnitView,Settings.this );		
				   nativeAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						 if(event.getAction() == MotionEvent.ACTION_DOWN){
							 
					        	switch(v.getId()){
					        	
					        	
					        		}
					        	}
						// Returning false leaves the touch unconsumed, so clicks still reach the
						// registered ad views.
						return false;
					}
				});		
			}

			@Override
			public void onAdClicked(Ad arg0) {
			}
			
			@Override
			public void onLoggingImpression(Ad arg0) {
				
			}
		});

		// Request an ad
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}


	/**
	 * Derives one shrink factor from the shorter side. Example: a 4000x3000 photo with a 1080x1920
	 * target has width > height, so it uses round(3000 / 1920) = round(1.56) = 2. A 1000x800 photo
	 * with a 140x140 target gives round(800 / 140) = 6. When both sides fit, the factor stays 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (width > height) {
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds set, reads only the dimensions
	 * into options, and the second decodes pixels at the computed sample size. Any failure,
	 * including an unreadable path, yields null.
	 */
	public Bitmap decodeSampledBitmap(String res, int reqWidth, int reqHeight) {
		Bitmap b=null;
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(res, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			options.inJustDecodeBounds = false;
			b=BitmapFactory.decodeFile(res, options);
			return b;

		}
		catch(Exception e){}
		return b;
		

	}
	/**
	 * Builds one gallery tile: a LinearLayout holding a centre-cropped ImageView of the photo.
	 * Tapping the image asks for confirmation, then deletes the file and rebuilds the whole
	 * gallery. Any exception returns whatever layout had been built so far, possibly null.
	 */
	View createPhotoView(final String path) {
		LinearLayout scroll = null;
		Bitmap pb=null;
		try
		{
			DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();
		    int width = metrics.widthPixels;
		    
		    
		    
		    if(width<=350)
		    {
			    pb = decodeSampledBitmap(path, 140, 140);
			     scroll = new LinearLayout(this.getApplicationContext());
			    LinearLayout.LayoutParams scrollparam = new LinearLayout.LayoutParams(100,200);
			    scroll.setLayoutParams(scrollparam);
			
				ImageView pi = new ImageView(this.getApplicationContext());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(140,140);
				pi.setLayoutParams(param);		
				scroll.setPadding(3, 3, 3, 3);
				
		    }
		    if(width>=500)
		    {
		    	pb = decodeSampledBitmap(path, 310, 310);
				 scroll = new LinearLayout(this.getApplicationContext());
				LinearLayout.LayoutParams scrollparam = new LinearLayout.LayoutParams(200,350);
				scroll.setLayoutParams(scrollparam);
				scroll.setGravity(Gravity.CENTER );
			
				ImageView pi = new ImageView(this.getApplicationContext());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(310,310);
				pi.setLayoutParams(param);		
				scroll.setPadding(6, 6, 6, 6);
		    	
		    }
		    // This if/else runs for every width and replaces the tile built above it. A 720 px
		    // wide screen gets a 400x400 image in a 270x480 layout, and a 480 px screen gets
		    // 220x220 in 140x250.
		    ImageView pi;
		    if(width>=650)
		    {
		    	pb = decodeSampledBitmap(path, 400, 400);
				 scroll = new LinearLayout(this.getApplicationContext());
				LinearLayout.LayoutParams scrollparam = new LinearLayout.LayoutParams(270,480);
				scroll.setLayoutParams(scrollparam);
			
				pi = new ImageView(this.getApplicationContext());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(400,400);
				pi.setLayoutParams(param);		
				scroll.setPadding(9, 9, 9, 9);
		    }
		    
		    
		    else
		    {
		    	pb = decodeSampledBitmap(path, 220, 220);
				 scroll = new LinearLayout(this.getApplicationContext());
				LinearLayout.LayoutParams scrollparam = new LinearLayout.LayoutParams(140,250);
				scroll.setLayoutParams(scrollparam);
			
				pi = new ImageView(this.getApplicationContext());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(220,220);
				pi.setLayoutParams(param);		
				scroll.setPadding(3, 3, 3, 3);
				
				
				 
		    }
		    
		   
	    
		    pi.setScaleType(ImageView.ScaleType.CENTER_CROP);
		   
		    pi.setImageBitmap(pb);	
		    
		    pi.setOnClickListener(new  View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
	    			// set title
	    			alertDialogBuilder.setTitle("Do you want to delete ? ");
	    			// set dialog message
	    			alertDialogBuilder.setCancelable(false);
	    			alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog,int id) {
	    			
	    				try
	    				{
	    					// The gallery is rebuilt from the folder, not edited in place, so the
	    					// tile list always mirrors the files that remain.
	    					File f=new File(path);	
	    					
	    					f.delete();
	    					
	    				}
	    				catch(Exception e){}
	    				try
	    				{
	    					
	    					// Cleared before reloading because loadPhotosFromFolder only appends
	    					// tiles.
	    					galleryLayout.removeAllViews();
	    					
	    				}
	    				catch(Exception e){}
	    				try
	    				{
	    					
	    					loadPhotosFromFolder();
	    					
	    				}
	    				catch(Exception e){}
	    				}
	    			});
	    			
	    			alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog,int id) {
	    			
	    				dialog.cancel();
	    				}
	    			});
	    			android.app.AlertDialog deleteDialog = alertDialogBuilder.create();
	    			
	    			deleteDialog.show();
					
				
				}
		    });
		    
		   
		
		   
		    scroll.addView(pi);
		     	   
		
			
			
			
		}
		catch(Exception e)
		{
			
		}
		return scroll;
    }
	/**
	 * Appends one tile per file in AutoChange to galleryLayout without clearing it first, so
	 * callers clear the layout beforehand. A single bad file is skipped, but if listFiles returns
	 * null the loop throws and the outer catch leaves the gallery empty.
	 */
	public void loadPhotosFromFolder()
	{
		LinearLayout l=null;
		
		try
		{
			
				    String sampleDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/AutoChange/";
				
				    File dir = new File(sampleDir);
				    File[] list = dir.listFiles();
				        
				    
				    for (File f : list)
				    {
				    	
				        String name = f.getAbsolutePath();
				        
				        try
				        {
				        	l=(LinearLayout)createPhotoView(name);
				     	  
						galleryLayout.addView(l);
				        }
				        catch(Exception e){}
				    }
			
				  
			
			

		}
		catch(Exception e){}
		
	}
	/**
	 * Writes the bitmap as a quality-40 JPEG named with the current millisecond in AutoChange,
	 * creating the folder if needed, and reports the path in a toast. A null bitmap fails at
	 * compress and is dropped silently by the outer catch.
	 */
	public void savePhoto(Bitmap b)
	{
	    try
		{

	          ByteArrayOutputStream stream = new ByteArrayOutputStream();
	          b.compress(Bitmap.CompressFormat.JPEG, 40, stream);
	          String sampleDir=Environment.getExternalStorageDirectory() + "/AutoChange/";

	          File f=new File(sampleDir);
	          
	          
          try
          {
	          if (!f.exists())
	          f.mkdirs();
          }
          catch(Exception e){}

  
          // A save in the same millisecond as an earlier one takes the next free name, so no
          // saved photo is replaced.
          long stamp = System.currentTimeMillis();
          // Example: saving the three seed images within the same millisecond 1000 produces
          // 1000.jpeg, 1001.jpeg and 1002.jpeg.
          while (new File(sampleDir + stamp + ".jpeg").exists())
        	  stamp++;
          String FileName =sampleDir +stamp +".jpeg";
          
          File b1=new File(FileName);
          
          try 
            {
            		b1.createNewFile(); 
            		FileOutputStream fo = new FileOutputStream(b1);
            		try {
            			fo.write(stream.toByteArray());
            		} finally {
            			fo.close();
            		}
            		
            		Toast.makeText(getApplicationContext(), "Image Saved to "+FileName+".", Toast.LENGTH_LONG).show();
	
            } 
	          catch (Exception e)
	          {
	                
	        	  Toast.makeText(this, "External Storage not detected.", Toast.LENGTH_LONG).show();
	          }

           
		}
		catch(Exception e){}
		
		

	}
	/**
	 * Fills the inflated ad unit with the native ad's text, icon and cover media, then registers
	 * the whole unit for clicks.
	 */
	public void populateNativeAd(NativeAd nativeAd, View adUnit,Context mContext) {
	    ImageView nativeAdIcon = (ImageView) adUnit.findViewById(R.id.native_ad_icon);
	    TextView nativeAdTitle = (TextView) adUnit.findViewById(R.id.native_ad_title);
	    TextView nativeAdBody = (TextView) adUnit.findViewById(R.id.native_ad_body);
	    MediaView nativeAdMedia = (MediaView) adUnit.findViewById(R.id.native_ad_media);
	  
	    	    
	    Button nativeAdCallToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);
	    nativeAdCallToAction.setBackgroundResource(R.drawable.ad_btn);
	    RelativeLayout media=(RelativeLayout)adUnit.findViewById(R.id.media);
	    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
	    nativeAdCallToAction.setVisibility(View.VISIBLE);
	    
	    nativeAdTitle.setText(nativeAd.getAdTitle());
	    nativeAdBody.setText(nativeAd.getAdBody());
	    
	    // Download and display the ad icon.
	    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		   NativeAd.Image coverImage = nativeAd.getAdCoverImage();
		     
		     int width = coverImage.getWidth();
		     int height = coverImage.getHeight();
	         DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
	         int mediaWidth;

	         // Before layout the unit's width is still 0, so the screen width is used instead.
	         if (adUnit.getWidth() > 0) {
	             mediaWidth = adUnit.getWidth();
	         } else {
	             mediaWidth = metrics.widthPixels;
	         }
	         
	         // Keep the cover image's aspect ratio, capped at a third of the screen height.
	         int mediaHeight = Math.min((int) ((double) mediaWidth / width * height), (metrics.heightPixels/3));
	         // Sets the size of the media view.
	         nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(mediaWidth, mediaHeight));
	    
	   // Downloads cover image & displays in Media View.
	    nativeAdMedia.setNativeAd(nativeAd);
	    
	    // The AdChoices icon is added only once.
	    if (adChoicesView == null) {
	        // Inserted at child index 1 of the media layout.
	        adChoicesView = new AdChoicesView(this, nativeAd);
	         media.addView(adChoicesView,1);
	    }

	    // Register the ad unit so that it is clickable.
	   nativeAd.registerViewForInteraction(adUnit);
	   
	}
	private AdChoicesView adChoicesView;
	

  	/**
  	 * Does nothing if the AdMob interstitial has not finished loading; after showing, the flag
  	 * stops onError from requesting another.
  	 */
  	public void showInterstitial() {
		  if(adMobInterstitial.isLoaded())
		  {
			  adMobInterstitial.show();
		  
			  interstitialShown=true;
		  }
	}
  	
	public void openMarketApp(String appPackage)
    {
        // get the link to market application
        Intent marketLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", appPackage)));

        // go to market application
        marketLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start the activity
        startActivity(marketLinkIntent);
    }
	
	
	
	/**
	 * Runs before onResume when the user returns, so a photo saved here shows up when onResume
	 * rebuilds the gallery.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (resultCode == RESULT_OK) {
	    
	    	if (requestCode == 1) {
	    		 try
	    	     {
	    	         // The captured file is found by scanning the storage root for the name given
	    	         // in showImageSourceDialog.
	    	         File sdCard = new File(Environment.getExternalStorageDirectory().toString());
	    	         File[] files = sdCard.listFiles();
	    	         
	    	         // Falls back to the storage directory itself when temp.jpg is not found.
	    	         File f = sdCard;
	    	         for (File temp : files)
	    	         {
	    	             if(temp.getName().equals("temp.jpg"))
	    	             {
	    	                 f = temp;
	    	                 break;
	    	             }
	    	         }
	    	         try
	    	         {
	    	                     // Sampled down towards the screen size, which is all the wallpaper shows.
	    	                     DisplayMetrics metrics = getResources().getDisplayMetrics();
	    	                     Bitmap bm = decodeSampledBitmap(f.getAbsolutePath(), metrics.widthPixels, metrics.heightPixels);
	    	                     
	    	                     // The bitmap is already decoded into memory, so temp.jpg can be
	    	                     // deleted right after saving.
	    	                     savePhoto(bm);
	    	                     
	    	                     
	    	                     
	    	                     // A second copy at JPEG quality 85 is written here; any exception
	    	                     // is only printed.
	    	                     String path = android.os.Environment.getExternalStorageDirectory()+ File.separator + "Phoenix"+ File.separator + "default";
	    	                     
	    	                
	    	                     try
	    	                     {
	    	                    	
	    	                    	 if(f.exists())
	    	                    	 f.delete();
	    	                     }
	    	                     catch(Exception e){}

	    	                     
	    	                     OutputStream fOut = null;
	    	                     File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
	    	                     try
	    	                     {
	    	                     	
	    	                     	
	    	                         fOut = new FileOutputStream(file);
	    	                         try {
	    	                             bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
	    	                             fOut.flush();
	    	                         } finally {
	    	                             fOut.close();
	    	                         }
	    	                 } catch (FileNotFoundException e)
	    	                     {
	    	                         e.printStackTrace();
	    	                     } catch (IOException e)
	    	                     {
	    	                         e.printStackTrace();
	    	                     }
	    	                     catch (Exception e)
	    	                     {
	    	                         e.printStackTrace();
	    	                     }
	    	         }
	    	         catch (Exception e)
	    	         {
	    	             e.printStackTrace();
	    	         }
	    	     }
	    	     catch (Exception e)
	    	     {
	    	         e.printStackTrace();
	    	     }
	    	} 
	    	else if (requestCode == 2) {
	    		try
	    		{
	    		    // Resolves the picked content URI to a file path through the DATA column of
	    		    // its first row; the finally block closes the cursor even if reading it
	    		    // throws.
	    		    Uri pickedImage = data.getData();
	    		    // Let's read picked image path using content resolver
	    		    String[] filePath = { MediaStore.Images.Media.DATA };
	    		    Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
	    		    String imagePath;
	    		    try {
	    		        cursor.moveToFirst();
	    		        imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
	    		    } finally {
	    		        cursor.close();
	    		    }
	    				    		
	    		    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    		    Bitmap bm = decodeSampledBitmap(imagePath, metrics.widthPixels, metrics.heightPixels);
	    		    Log.w("path of image from gallery......******************.........", ""+imagePath);
	    		     
	    		    this.savePhoto(bm);
	    		}
	    		
	    		catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
	@Override
	public void onAdClicked(Ad ad) {
	}
	/**
	 * Facebook interstitial callback: the ad is shown as soon as it has loaded.
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		// Show the ad
		fbInterstitial.show();
		
		
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		// Cleared after the activity finishes, so a later visit may show an AdMob interstitial
		// again.
		interstitialShown=false;
	}
	/**
	 * The layout must be set before any findViewById, and adView must be assigned before
	 * loadNativeAd because the native ad's error handler uses it. The steps then run in order:
	 * ads, folder seeding, preferences and spinner, promo icons, and the first gallery load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		adView=(AdView)findViewById(R.id.adView);
		try{
			  
			  loadInterstitialAd();
			  
		  }catch(Exception e){}
		
		loadNativeAd();
		String sampleDir;
		Bitmap bm1,bm2,bm3;
		try
		{
			 sampleDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/AutoChange/";
	          
	          File f1=new File(sampleDir);
	          
	          
          try
          {
	          if (!f1.exists())
	          f1.mkdirs();
          }
          catch(Exception e){}
          
          
        File dir = new File(sampleDir);
	    File[] list = dir.listFiles();
	    try
	    {
	    	// Fills the folder up to three files: two existing files get one seed, one gets two,
	    	// and none gets all three; with three or more files nothing is added.
	    	if(2==list.length)
	    	{
	    		
	    		 bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.waterfalls);
				savePhoto(bm1);
				 
	    	}
	    	else if(1==list.length)
	    	{
	    		 bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.waterfalls);
	    		 bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.flowers);
	    		savePhoto(bm1);
	    		savePhoto(bm2);
	    		
	    	}
	    	else if(list.length<=0)
	    	{
	    		 bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.waterfalls);
	    		 bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.flowers);
	    		bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.green);
	    		
	    		savePhoto(bm1);
	    		savePhoto(bm2);
	    		savePhoto(bm3);
	    		
	    	}
			
			
		
	    }
	    catch(Exception e){}
		}
		catch(Exception e){}
		
		try
		{
		  	prefs = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
		  	
		  	// Defaults to position 0 ("1 Second") when nothing has been stored yet.
		  	timeIndex= prefs.getInt("time",0);
		  	
			galleryLayout = (LinearLayout) findViewById(R.id.mygallery);
			pickImageButton=(Button)findViewById(R.id.buttonPickimage);
			timeSpinner=(Spinner)findViewById(R.id.spinnerTime);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinneritem, timeOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			timeSpinner.setAdapter(adapter); 
		}
		catch(Exception e)
		{
			try
			{
				e.printStackTrace();
				
			}
			catch(Exception e1){e1.printStackTrace(); return;}
		}
		
		try
		{
			// Each selection, including the one triggered by setSelection below, is committed at
			// once as the "time" position.
			timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long id) {
					try
					{
						SharedPreferences.Editor editor = prefs.edit();
				  	  	editor.putInt("time",position);					   	 
				  	  editor.commit();
				   	}
					catch(Exception e){}
				}
				
				
				public void onNothingSelected(AdapterView<?> arg0) {
										
				}
			});
			try
			{
				// Called after the listener is attached, so restoring the saved position also
				// writes that same value back.
				timeSpinner.setSelection(timeIndex);
				appIcon1=(ImageView)findViewById(R.id.app1);
				appIcon2=(ImageView)findViewById(R.id.app2);
				appIcon3=(ImageView)findViewById(R.id.app3);
				
				
				Animation zoom=AnimationUtils.loadAnimation(this, R.anim.zoomin);
				appIcon1.setAnimation(zoom);
				appIcon2.setAnimation(zoom);
				appIcon3.setAnimation(zoom);
			}
			catch(Exception e){
				e.printStackTrace();
				}
			// Promo entries 3 to 5 supply these icons; an index that does not exist throws and the
			// icons keep their layout images.
			if(MainActivity.promoAppsLoaded)
			{
				try
				{
					Picasso.with(getApplicationContext()).load(MainActivity.promoApps.get(3).getIconUrl()).into(appIcon1);
					Picasso.with(getApplicationContext()).load(MainActivity.promoApps.get(4).getIconUrl()).into(appIcon2);
					Picasso.with(getApplicationContext()).load(MainActivity.promoApps.get(5).getIconUrl()).into(appIcon3);	
				}
				catch(Exception e){}
			}
			
			// Each icon opens the promoted app at the matching index, or a fixed package when the
			// promo list is not loaded or the lookup throws.
			appIcon1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						if(MainActivity.promoAppsLoaded)
							openMarketApp(MainActivity.promoApps.get(3).getPackageName());
						else
							openMarketApp("com.example.waterfallphotoframes");
					}
					catch(Exception e)
					{openMarketApp("com.example.waterfallphotoframes");}
				}
			});
			
			appIcon2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						
						if(MainActivity.promoAppsLoaded)
							openMarketApp(MainActivity.promoApps.get(4).getPackageName());
						else
							openMarketApp("com.example.fingerprintbloodpressureprank");
					}
					catch(Exception e)
					{openMarketApp("com.example.fingerprintbloodpressureprank");}
				}
			});
			
			appIcon3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try
					{
						if(MainActivity.promoAppsLoaded)
							openMarketApp(MainActivity.promoApps.get(5).getPackageName());
						else
							openMarketApp("com.example.lovelockets");
					}
					catch(Exception e)
					{openMarketApp("com.example.lovelockets");}
				}
			});
			
			
			pickImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showImageSourceDialog();
					
					
				}
			});
			try
			{
				// onResume also clears and reloads the gallery, so on first start the tiles are
				// built twice, the second time from an empty layout.
				loadPhotosFromFolder();
			}
			catch(Exception e){e.printStackTrace();}
			
			
		}
		catch(Exception e)
		{e.printStackTrace();
		}
			
		
		
	
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Facebook interstitial failure: if no AdMob interstitial has been shown since the last back
	 * press, one is requested. Its listener shows it once loaded, through showInterstitial.
	 */
	@Override
	public void onError(Ad ad, AdError e) {
			if(!interstitialShown)
			{
				try
				{
				
					 adMobInterstitial = new InterstitialAd(this);
				     adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
				     AdRequest adRequest = new AdRequest.Builder().build();
				     
				     adMobInterstitial.loadAd(adRequest);
				     
				}
				catch(Exception e1){}
				
				adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
		  			@Override
		  			public void onAdLoaded() {
		  				
		  				try
		  				{
		  					showInterstitial();
		  				}
		  				catch(Exception e){
		  					e.printStackTrace();
		  				}
		  			}	
		  		});
			}	
		
	}
	@Override
	public void onInterstitialDismissed(Ad ad) {
	
	}


	@Override
	public void onInterstitialDisplayed(Ad ad) {
		
	}
	@Override
	public void onLoggingImpression(Ad arg0) {
		
	}
	@Override
	public void onResume() {
		// Rebuilds the gallery every time the activity comes forward, so it reflects photos added
		// or deleted while it was away.
		super.onResume();
		try
		{
			
			galleryLayout.removeAllViews();
			
		}
		catch(Exception e){}
		
		try
		{
			
			loadPhotosFromFolder();
			
		}
		catch(Exception e){}	
		
	}

}
