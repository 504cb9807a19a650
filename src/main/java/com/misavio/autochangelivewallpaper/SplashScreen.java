/*
 * Splash activity that uses the "isFirst" flag in the "moreapps" preferences to choose between a
 * first-run screen and a three-second wait before MainActivity. On first run, the button clears
 * the flag and opens MainActivity, and two text links show web pages in a dialog.
 * requestPermissions collects the runtime permissions that are not granted and requests them
 * together. The static waitForPermissions flag, true as initialized, decides whether the timed
 * thread paths start MainActivity and whether the first-run controls are hidden. Every delayed
 * path ends by finishing the activity.
 */
package com.misavio.autochangelivewallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity {
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;
    boolean isFirstRun;
    TextView termsView;
    Button letsGoButton;
    TextView privacyView;
    /**
     * While true, the timed threads skip starting MainActivity and the first-run controls stay
     * visible.
     */
    static boolean waitForPermissions = true;
    static boolean adsEnabled = false;
    /**
     * Short names of the permissions that checkPermission reported false; onCreate creates the
     * list before requestPermissions adds to it.
     */
    List<String> missingPermissions;
    private void requestPermissions() {
        List<String> permissionsList = new ArrayList<String>();
        // permissionsList receives every ungranted permission, but a name is added here only when
        // checkPermission returns false. For example, CAMERA denied while a rationale should be
        // shown goes into permissionsList only.
        if (!checkPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            missingPermissions.add("WRITE_EXTERNAL_STORAGE");
        if (!checkPermission(permissionsList, Manifest.permission.CAMERA))
            missingPermissions.add("CAMERA");
        if (!checkPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            missingPermissions.add("ACCESS_COARSE_LOCATION");
        if (!checkPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            missingPermissions.add("ACCESS_FINE_LOCATION");

        if (permissionsList.size() > 0) {
            if (missingPermissions.size() > 0) {
                // With two missing entries this builds "You need to grant access to
                // WRITE_EXTERNAL_STORAGE, CAMERA".
                String permissionsToCheck = "You need to grant access to " + missingPermissions.get(0);
                for (int i = 1; i < missingPermissions.size(); i++)
                    permissionsToCheck = permissionsToCheck + ", " + missingPermissions.get(i);
                // All ungranted permissions are requested in one call under request code 1.
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
            } else
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
        } else {
            // Reached only when every permission is granted; a thread then waits 2 s before
            // leaving the splash.
            if (!waitForPermissions) {
                Thread myThread = new Thread() {
                    public void run() {
                        try {
                            sleep(2000);
                            // The static flag is read again after the sleep, so a change during
                            // the wait counts; finish runs either way, closing the splash even
                            // when MainActivity is not started.
                            if (!waitForPermissions) {
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(i);
                            }
                            finish();

                        } catch (Exception ignored) {
                        }
                    }

                };
                myThread.start();

            }
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is ungranted and no rationale should be shown, which is the case on a first
     * request or after "don't ask again".
     */
    private boolean checkPermission(List<String> permissionsList, String permissionToCheck) {
        if (ContextCompat.checkSelfPermission(this, permissionToCheck) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permissionToCheck);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionToCheck))
                return false;
        }
        return true;
    }
    /**
     * Shows the page in a WebView inside an alert dialog with a single Close button.
     */
    public void showWebDialog(String url, String message) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setTitle(message);
        WebView wv = new WebView(this);
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        alert.setView(wv);
        alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        letsGoButton = (Button) findViewById(R.id.letsgo);
        privacyView = (TextView) findViewById(R.id.privacy);
        termsView = (TextView) findViewById(R.id.terms_and_conditions);
        // isFirst defaults to true, so a fresh install takes the first-run path.
        appPrefs = getSharedPreferences("moreapps",
                MODE_PRIVATE);
        isFirstRun = appPrefs.getBoolean("isFirst", true);
        missingPermissions = new ArrayList<String>();
        if (isFirstRun) {

            letsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    prefsEditor = appPrefs.edit();
                    prefsEditor.putBoolean("isFirst", false);
                    // commit writes synchronously before the activity leaves, so the next launch
                    // takes the returning-user path.
                    prefsEditor.commit();
                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(i);
                    // Finishing removes the splash, so going back from MainActivity does not
                    // return to it.
                    finish();
                }
            });
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showWebDialog(String.format("http://www.appvendor.example/privacy-policy.html"), "Privacy and Policy");
                    } catch (Exception ignored) {
                    }
                }
            });
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showWebDialog(String.format("http://www.appvendor.example/terms-and-conditions.html"), "Terms and Conditions");
                    } catch (Exception ignored) {
                    }
                }
            });
            // Inside this branch SDK_INT is below M, so the thread's check on the SDK version
            // fails and the thread takes the else path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !waitForPermissions) {
                letsGoButton.setVisibility(View.GONE);
                termsView.setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                Thread myThread = new Thread() {
                    public void run() {
                        try {
                            sleep(2000);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions();
                            else {
                                if (!waitForPermissions) {
                                    Intent i = new Intent(getBaseContext(), MainActivity.class);
                                    startActivity(i);
                                }
                            }
                            finish();

                        } catch (Exception ignored) {
                        }
                    }
                };
                myThread.start();
            } else {
                if (!waitForPermissions) {
                    letsGoButton.setVisibility(View.GONE);
                    termsView.setVisibility(View.GONE);
                    privacyView.setVisibility(View.GONE);
                }
                requestPermissions();
            }
        } else {
            // A returning user sees no first-run controls and only the timed PreloadTask.
            letsGoButton.setVisibility(View.GONE);
            termsView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            new PreloadTask().execute();
        }
    }
    /**
     * Holds the splash for a fixed three seconds in the background, then opens MainActivity on the
     * main thread unless the splash is already finishing.
     */
    private class PreloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Waits 3000 ms off the main thread; an interruption is logged and the task
                // carries on to onPostExecute.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A splash that the user has left by back opens nothing.
            if (isFinishing())
                return;
            Intent i = new Intent(SplashScreen.this, MainActivity.class);
            // The extra holds a single space; MainActivity receives it alongside the launch.
            i.putExtra("loaded_info", " ");
            startActivity(i);
            finish();
        }

    }
}
