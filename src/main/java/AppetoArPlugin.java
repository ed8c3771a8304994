import android.app.Activity;
import android.widget.AbsoluteLayout;

import com.mattrayner.vuforia.app.ImageTargets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Starts the AR menu: the page calls cordova.exec(ok, fail, "AppetoArMenu", "showMenu",
 * [title, link, text, video]) when the AR view recognises an image, and the menu is drawn in its
 * own layout over the AR view's overlay.
 */
public class AppetoArPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        // Returning false makes Cordova report an invalid action to the page, and nothing is
        // drawn.
        if (!action.equals("showMenu")) {
            return false;
        }
        final Activity activity = cordova.getActivity();
        // Views may only be touched on the UI thread, so execute returns true before the menu
        // exists.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AbsoluteLayout menuLayout = new AbsoluteLayout(activity);
                // The menu layout goes in last, so it sits above everything already in the
                // overlay.
                ImageTargets.mUILayout.addView(menuLayout);
                menuLayout.addView(new AppetoArMenu(activity, menuLayout, cordova,
                        args.optString(0), args.optString(1), args.optString(2), args.optString(3)));
                callbackContext.success();
            }
        });
        return true;
    }
}
