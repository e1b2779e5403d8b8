/*
 * Stand-in for Apache Cordova 2.x's DroidGap, which no registry serves: the activity that holds the
 * app's WebView, hands the page the plugin bridge and loads the page behind a splash screen.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.PluginManager;

public class DroidGap extends Activity implements CordovaInterface {

    public WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The real class makes its WebView later, on the first loadUrl, not in onCreate.
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(new PluginManager(this), "_cordovaNative");
        setContentView(appView);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /** Loads url, showing the "splashscreen" property's drawable for time ms when it is set. */
    public void loadUrl(String url, int time) {
        int splashscreen = getIntent().getIntExtra("splashscreen", 0);
        if (splashscreen != 0) {
            final Dialog splash = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
            ImageView image = new ImageView(this);
            image.setImageResource(splashscreen);
            splash.setContentView(image);
            splash.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    splash.dismiss();
                }
            }, time);
        }
        appView.loadUrl(url);
    }

    public Activity getActivity() {
        return this;
    }
}
