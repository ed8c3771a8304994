/*
 * Holds static screen-size scale factors that init fills from the display and that
 * getHeightInRelation applies to pixel values.
 */
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenController {

    static float widthScale, heightScale;
    static int screenWidth, screenHeight;

    public static void init(Activity context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Scale factors relative to a 720x1280 reference layout
        widthScale = (float) screenWidth / 720;
        heightScale = (float) screenHeight / 1280;
    }

    /**
     * Call init first, because until then heightScale is 0 and every result is 0; on a
     * 1920-pixel-high screen, 100 becomes 150.0.
     */
    public static float getHeightInRelation(int valueInPX) {
        return valueInPX * heightScale;
    }
}
