// Stand-in for the Vuforia plugin's AR camera activity. The AR engine, the camera and the plugin's own
// variant of this class are not had here and are not rebuilt: this activity only holds the overlay
// layout that the AR menu is drawn in, and closes on the plugin's dismiss broadcast.
package com.mattrayner.vuforia.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class ImageTargets extends Activity {

    static final String PLUGIN_ACTION = "org.cordova.plugin.vuforia.action";

    public static RelativeLayout mUILayout;

    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("dismiss".equals(intent.getStringExtra(PLUGIN_ACTION))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUILayout = new RelativeLayout(this);
        setContentView(mUILayout);
        registerReceiver(dismissReceiver, new IntentFilter(PLUGIN_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dismissReceiver);
        super.onDestroy();
    }
}
