/*
 * Drives the AR menu end to end under Robolectric: each test starts the app activity and the AR
 * activity, sends "showMenu" through the app's plugin manager as the page would, then draws frames
 * and feeds touch events to the menu view. Helpers locate the menu's layout as the last child of
 * the AR overlay and a modal as the last child of that layout, so their results depend on the
 * order in which views were added. Assertions read pixels, modal children by index, toasts,
 * started intents and the menu's web view.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.calvazo.app.MainActivity;
import com.mattrayner.vuforia.app.ImageTargets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppetoArMenuTest {

    static final String LINK = "https://example.com/product";
    static final String TEXT = "Made of oak, finished by hand.";
    static final String VIDEO = "https://example.com/video";

    MainActivity main;
    ImageTargets arView;
    PluginManager pluginManager;
    AbsoluteLayout menuLayout;
    AppetoArMenu menu;

    @Before
    public void startAppAndArView() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        arView = Robolectric.buildActivity(ImageTargets.class).setup().get();
        // Runs work the activities posted while starting, so the overlay layout and the web view
        // are ready before any test uses them.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity keeps its web view in a non-public field, so reflection is used to reach
        // the plugin manager that the page's exec calls go through.
        pluginManager = ((CordovaWebView) ReflectionHelpers.getField(main, "appView")).getPluginManager();
    }

    /** Shows a menu the way the page's cordova.exec does, then draws the opening frames and one full frame. */
    void showMenu(String title, String link, String text, String video) {
        // Passes the four strings as raw JSON text, as the page bridge does; the plugin reads them
        // back by position with optString.
        pluginManager.exec("AppetoArMenu", "showMenu", "AppetoArMenu1",
                new JSONArray(Arrays.asList(title, link, text, video)).toString());
        // The plugin appends its layout to the overlay, so the newest child is the one just added.
        menuLayout = (AbsoluteLayout) ImageTargets.mUILayout.getChildAt(ImageTargets.mUILayout.getChildCount() - 1);
        menu = (AppetoArMenu) menuLayout.getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 31; frame++) {
            menu.draw(canvas);
        }
    }

    void press(float x, float y, float releaseX, float releaseY) {
        // The down and up events are 10 ms apart; dispatching both straight to the menu skips any
        // parent touch handling.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, releaseX, releaseY, 0));
        // Lets clicks, toasts and broadcasts that the menu posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(float boxX, float boxY) {
        // Icon positions are the top-left corners of their boxes, and half the icon width is added
        // to both x and y, which treats the icons as square. For example, a 200-pixel icon at
        // (100, 300) is tapped at (200, 400).
        float centre = menu.webBitmap.getWidth() / 2f;
        press(boxX + centre, boxY + centre, boxX + centre, boxY + centre);
    }

    AbsoluteLayout modal() {
        // The menu view is child 0 of the layout, so any later child is a modal stacked above it.
        return (AbsoluteLayout) menuLayout.getChildAt(menuLayout.getChildCount() - 1);
    }

    @Test
    public void showDrawsTheMenuOverTheArView() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        assertEquals(ImageTargets.mUILayout, menuLayout.getParent());
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        menu.draw(new Canvas(frame));
        int half = menu.webBitmap.getWidth() / 2;
        // Each colour is sampled at the centre of its icon, so moving or resizing an icon breaks
        // these checks.
        assertEquals(0xff5c3d00, frame.getPixel((int) menu.webButtonX + half, (int) menu.webButtonY + half));
        assertEquals(0xffffffff, frame.getPixel((int) menu.textButtonX + half, (int) menu.textButtonY + half));
        assertEquals(0xff0b2e4f, frame.getPixel((int) menu.videoButtonX + half, (int) menu.videoButtonY + half));
        // the exit circle's red shows between its icon and its border
        assertEquals(0xffef3e42, frame.getPixel((int) menu.menuButtonX + half, (int) menu.menuButtonY + half - 140));
    }

    @Test
    public void exitRemovesTheMenuFromTheArView() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.menuButtonX, menu.menuButtonY);
        // -1 means the menu's whole layout was detached from the overlay, not just hidden.
        assertEquals(-1, ImageTargets.mUILayout.indexOfChild(menuLayout));
    }

    @Test
    public void webShowsTheLinkAndItsBrowserButtonDismissesTheArView() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.webButtonX, menu.webButtonY);
        assertEquals(LINK, shadowOf(menu.showLink).getLastLoadedUrl());

        // Child 2 of the link modal is its browser button; the test then expects the AR activity
        // to finish and a view intent for the link to start from the app activity.
        modal().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arView.isFinishing());
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(LINK), browser.getData());
    }

    @Test
    public void textShowsTheTextInAModal() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.textButtonX, menu.textButtonY);
        assertEquals(TEXT, ((TextView) modal().getChildAt(2)).getText().toString());
    }

    @Test
    public void videoLoadsTheVideoPageUncached() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.videoButtonX, menu.videoButtonY);
        assertEquals(VIDEO, shadowOf(menu.showLink).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, menu.showLink.getSettings().getCacheMode());
    }

    @Test
    public void closeRemovesTheModalAndDestroysItsWebView() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.webButtonX, menu.webButtonY);
        AbsoluteLayout modal = modal();
        modal.getChildAt(0).performClick();
        assertEquals(-1, menuLayout.indexOfChild(modal));
        // Closing must also tear down the web view, not only detach the modal.
        assertTrue(shadowOf(menu.showLink).wasDestroyCalled());
    }

    @Test
    public void aSecondModalReplacesTheFirst() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.textButtonX, menu.textButtonY);
        tap(menu.webButtonX, menu.webButtonY);
        // The menu plus a single modal: the text modal was removed when the link modal opened.
        assertEquals(2, menuLayout.getChildCount());
        modal().getChildAt(0).performClick();
        assertEquals(1, menuLayout.getChildCount());
    }

    @Test
    public void emptyPayloadsShowAToastAndNoModal() {
        // Empty strings, not missing ones, are what optString returns for blank payloads, so this
        // covers the page sending "" for link and text.
        showMenu("Oak chair", "", "", VIDEO);
        tap(menu.webButtonX, menu.webButtonY);
        assertEquals("لینکی یافت نشد", ShadowToast.getTextOfLatestToast());
        tap(menu.textButtonX, menu.textButtonY);
        assertEquals("متنی یافت نشد", ShadowToast.getTextOfLatestToast());
        // Neither empty payload added a modal, so only the menu view remains.
        assertEquals(1, menuLayout.getChildCount());
    }

    @Test
    public void offlineWebShowsTheOfflineToastAndNoWebView() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is set before the menu is shown, so any connectivity check the
        // menu makes finds the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        tap(menu.webButtonX, menu.webButtonY);
        assertEquals("عدم دسترسی به اینترنت", ShadowToast.getTextOfLatestToast());
        assertNull(menu.showLink);
    }

    @Test
    public void pressOnOneIconReleasedOnAnotherFiresNeither() {
        showMenu("Oak chair", LINK, TEXT, VIDEO);
        float centre = menu.webBitmap.getWidth() / 2f;
        // Press on the link icon and release on the text icon: neither action fires, so no modal
        // and no toast appear.
        press(menu.webButtonX + centre, menu.webButtonY + centre, menu.textButtonX + centre, menu.textButtonY + centre);
        assertEquals(1, menuLayout.getChildCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenSizesScaleFromTheReferenceLayout() {
        ScreenController.init(main);
        // On this 1920-pixel-tall screen a value of 100 is expected to scale by 1.5.
        assertEquals(150f, ScreenController.getHeightInRelation(100), 0f);
    }

    @Test
    public void pluginRefusesAnUnknownAction() throws Exception {
        CallbackContext callback = new CallbackContext("AppetoArMenu2", null);
        // This callback has no web view, which is fine here because a refused action returns false
        // without using it.
        assertFalse(pluginManager.getPlugin("AppetoArMenu").execute("hideMenu", new JSONArray(), callback));
    }
}
