/*
 * Starts the app activity and checks that its web view loaded the packaged start page named by the
 * app's configuration.
 */
package com.calvazo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheStartPageFromConfigXml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is posted to the main looper, so it must run before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The web view sits in a non-public field, so reflection reads it.
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        WebView webView = (WebView) appView.getView();
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
