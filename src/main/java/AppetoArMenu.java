/*
 * Draws an animated radial menu as a custom Android View inside a parent AbsoluteLayout: a red
 * central circle with an exit icon, three coloured satellite circles for a web link, a text and a
 * video, lines joining them, and a centred title. onDraw calls invalidate on every frame, so it
 * runs as a continuous loop with two phases. In the first phase the circles grow 5 px per frame
 * until baseMenuRadius reaches 150. In the second, the satellites drift back and forth and the
 * lines pulse in alpha. The second phase also stores the icon corners that the isOn…Button hit
 * tests read, so onTouchEvent ignores touches until it has drawn once. A tap that starts and ends
 * on the same icon either removes the parent layout from ImageTargets.mUILayout or calls
 * menuModal. menuModal shows the text in a scrolling TextView, or loads the link or video in a
 * WebView after isOnline confirms a network.
 */
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mattrayner.vuforia.app.ImageTargets;

import org.apache.cordova.CordovaInterface;

public class AppetoArMenu extends  View{

    /**
     * Radius in px of the growing central circle, and also the phase switch: below 150 the intro
     * is drawn, at exactly 150 the full menu. It starts at 0 and gains 5 per intro frame, so the
     * 31st frame draws the full menu.
     */
    int baseMenuRadius = 0;
    /**
     * Shared alpha for the connecting lines and circle borders. In the full phase it steps by diff
     * and bounces, so drawn values run 255, 250, … 80, 85, … 255.
     */
    int alpha = 255;
    /**
     * Satellite centres in px. A value of 0 means not yet placed, and onDraw fills it in from the
     * screen size on the first frame.
     */
    int linkMenuX = 0;
    int linkMenuY = 0;
    int infoMenuX = 0;
    int infoMenuY = 0;
    int videoMenuX = 0;
    int videoMenuY = 0;
    /**
     * Per-frame step added to alpha, either -5 or +5.
     */
    int diff = 5;
    /**
     * Per-frame drift steps of ±2 px for each satellite. The X and Y steps always flip together
     * with opposite signs, so each satellite slides back and forth along a diagonal.
     */
    int cDiff = 2;
    int cDiffY = 2;
    int cIDiff = 2;
    int cIDiffY = 2;
    int cVDiff = 2;
    int cVDiffY = 2;
    /**
     * Central circle radius in the full phase, derived from ScreenController.getHeightInRelation
     * like the two sizes below.
     */
    int bigCircleSize; //baseMenu
    int circlesSize;
    int circleJump;

    //icon resources
    int resWebID = 0;
    /**
     * Drawable ids looked up by name at construction and decoded into the bitmaps below.
     */
    int resExitID = 0;
    int restextID = 0;
    int resVideoID = 0;

    //modal
    int borderResId;

    // Touches act only once the full menu has been drawn and the hit boxes placed.
    boolean isTouchActive = false;

    /**
     * Content shown by the three options. A null or empty value makes the option show a toast
     * instead of a modal.
     */
    String thisMenuTitleDesc;
    String thisMenuLink;
    String thisMenuText;
    String thisMenuVideo;
    /**
     * Data of the last modal opened; the browser button's click handler reads it.
     */
    String currentUrl;

    /**
     * Paints are created once and reused every frame. Each satellite has its own paints for its
     * line, circle, label and icon.
     */
    Paint baseMenuToLinkMenu;
    Paint linkMenu; // linkMenu
    Paint linkMenuText; //text
    Paint linkMenuIcon;

    Paint baseMenuToInfoMenu;
    Paint infoMenu; //infoMenu
    Paint infoMenuText; //text
    Paint infoMenuIcon;

    Paint baseMenuToVideoMenu;
    Paint videoMenu; //videoMenu
    Paint videoMenuText; //text
    Paint videoMenuIcon;

    Paint baseMenu; //baseMenu
    Paint baseMenuIcon;

    Paint titleDrow;

    /**
     * Static, so it is shared by all instances; each constructor call loads it again from the
     * app's assets.
     */
    static Typeface Yekan;

    /**
     * Top-left corners of the icon bitmaps in view coordinates. onDraw rewrites them on every
     * full-phase frame, and the hit tests read them.
     */
    float webButtonX, webButtonY;
    float textButtonX, textButtonY;
    float videoButtonX, videoButtonY;
    float menuButtonX, menuButtonY;

    /**
     * Each bitmap is scaled to a square of getHeightInRelation(200) px, and that square is also
     * its touch area.
     */
    Bitmap webBitmap, exitBitmap, textBitmap, videoBitmap;

    /**
     * Parent that hosts this view and every modal. The exit icon removes it from
     * ImageTargets.mUILayout.
     */
    AbsoluteLayout absoluteLayout;

    CordovaInterface cordova;

    /**
     * Results of the hit tests at ACTION_DOWN. An icon acts on ACTION_UP only if both the down and
     * the up point fall inside it.
     */
    boolean isOnExitButton = false;
    boolean isOnWebButton = false;
    boolean isOnTextButton = false;
    boolean isOnVideoButton = false;

    /**
     * The modal currently open, with its WebView and spinner. Each menuModal call replaces them.
     */
    private AbsoluteLayout myModal;
    WebView showLink;
    ProgressBar loadingProgress;

    /**
     * Broadcast action, and the extra value sent with it, just before an external browser is
     * opened.
     */
    public static final String PLUGIN_ACTION  = "org.cordova.plugin.vuforia.action";
    public static final String DISMISS_ACTION = "dismiss";

    /**
     * Stores the content strings and parent layout, loads the shared font, and initialises
     * ScreenController with the Cordova activity. ScreenController.init runs here, ahead of the
     * first getHeightInRelation call. The constructor then computes the screen-relative sizes,
     * creates all Paints and decodes the four icons.
     */
    public AppetoArMenu(Context context, AbsoluteLayout parentLayout, CordovaInterface cordovaInterface, String thisTitleDesc,String thisLink,String thisText,String thisVideo) {
        super(context);

        Yekan = Typeface.createFromAsset(cordovaInterface.getActivity().getAssets(),"www/font/Yekan.ttf");
        this.absoluteLayout = parentLayout;

        this.cordova = cordovaInterface;

        this.thisMenuTitleDesc = thisTitleDesc;
        this.thisMenuLink = thisLink;
        this.thisMenuText = thisText;
        this.thisMenuVideo = thisVideo;


        ScreenController.init(cordova.getActivity());

        this.circlesSize = (int) ScreenController.getHeightInRelation(100);
        this.bigCircleSize = (int) ScreenController.getHeightInRelation(110);
        this.circleJump = (int) ScreenController.getHeightInRelation(10);

        baseMenuToLinkMenu = new Paint();
        linkMenu = new Paint();
        linkMenuText = new Paint();
        linkMenuIcon = new Paint();

        baseMenuToInfoMenu = new Paint();
        infoMenu = new Paint();
        infoMenuText = new Paint();
        infoMenuIcon = new Paint();

        baseMenuToVideoMenu = new Paint();
        videoMenu = new Paint();
        videoMenuText = new Paint();
        videoMenuIcon = new Paint();

        baseMenu = new Paint();
        baseMenuIcon = new Paint();

        titleDrow = new Paint();

        // Side length in px of every icon; the hit boxes inherit it through the bitmap sizes.
        int imageSize = (int) ScreenController.getHeightInRelation(200);
        resWebID = cordova.getActivity().getResources().getIdentifier("web", "drawable", cordova.getActivity().getPackageName());
        webBitmap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), resWebID);
        webBitmap = Bitmap.createScaledBitmap(webBitmap, imageSize, imageSize,true);

        resExitID = cordova.getActivity().getResources().getIdentifier("exit", "drawable", cordova.getActivity().getPackageName());
        exitBitmap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), resExitID);
        exitBitmap = Bitmap.createScaledBitmap(exitBitmap, imageSize, imageSize,true);

        restextID = cordova.getActivity().getResources().getIdentifier("text", "drawable", cordova.getActivity().getPackageName());
        textBitmap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), restextID);
        textBitmap = Bitmap.createScaledBitmap(textBitmap, imageSize, imageSize,true);

        resVideoID = cordova.getActivity().getResources().getIdentifier("video", "drawable", cordova.getActivity().getPackageName());
        videoBitmap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), resVideoID);
        videoBitmap = Bitmap.createScaledBitmap(videoBitmap, imageSize, imageSize,true);

    }

    /**
     * Draws one frame and schedules the next. It takes the intro branch while baseMenuRadius < 150
     * and the full-menu branch once it equals 150. Full-phase frames move the satellites and alpha
     * before drawing, so the stored hit boxes match what is on screen.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the screen size from ScreenController, not this view's measured size.
        int x = ScreenController.screenWidth;
        int y = ScreenController.screenHeight;

        // The central circle sits a fixed scaled distance from the left edge, at mid-height.
        int baseMenuX = (int) ScreenController.getHeightInRelation(120);
        int baseMenuY = (y / 2);


        // Home positions need the screen size, so they are set on the first frame rather than in
        // the constructor. They also serve as the reference points the drift checks compare
        // against.
        if(linkMenuX == 0){
            linkMenuX = x / 3;
        }

        if(linkMenuY == 0){
            linkMenuY = y / 5 ;
        }

        if(infoMenuX == 0){
            infoMenuX = (int) (x - ScreenController.getHeightInRelation(300));
        }

        if(infoMenuY == 0){
            infoMenuY = y / 2 ;
        }

        if(videoMenuX == 0){
            videoMenuX = x / 3;
        }

        if(videoMenuY == 0){
            videoMenuY = (int) (y - ScreenController.getHeightInRelation(300));
        }

        // Full menu: lines, satellites with labels and icons, central circle and title, all
        // animated.
        if(baseMenuRadius == 150){

            // Direction flips at the ends of the range, so alpha bounces between 80 and 255.
            if(alpha>=255) diff = -5;
            if(alpha<=80) diff = 5;

            // Link drift example with x = 1080, so x/3 = 360. At 360 the step turns -2, and X
            // falls to 298. Then 298 < 300 flips the step to +2, and X climbs back to 360. Y moves
            // opposite, down while X goes left.
            if(linkMenuX >= (x / 3) ) {
                cDiff = -2;
                cDiffY = 2;
            }

            if(linkMenuX < ((x / 3) - 60) ){
                cDiff = 2;
                cDiffY = -2;
            }

            // The info satellite swings left from its home X by about getHeightInRelation(50) and
            // back, with Y moving opposite.
            if(infoMenuX >= ((x) - ScreenController.getHeightInRelation(300)) ) {
                cIDiff = -2;
                cIDiffY = 2;
            }

            if(infoMenuX < ((x) - ScreenController.getHeightInRelation(300) - ScreenController.getHeightInRelation(50)) ){
                cIDiff = 2;
                cIDiffY = -2;
            }

            // The video satellite starts at x/3, where <= makes it move right and up first. It
            // reverses after passing x/3 + getHeightInRelation(70).
            if(videoMenuX <= (x / 3) ){
                cVDiff = 2;
                cVDiffY = -2;
            }

            if(videoMenuX > (x / 3) + ScreenController.getHeightInRelation(70) ){
                cVDiff = -2;
                cVDiffY = 2;
            }

            // Positions update before drawing, so the icon corners computed below match this
            // frame.
            alpha = alpha + diff;
            linkMenuX = linkMenuX + cDiff;
            linkMenuY = linkMenuY + cDiffY;
            infoMenuX = infoMenuX + cIDiff;
            infoMenuY = infoMenuY + cIDiffY;
            videoMenuX = videoMenuX + cVDiff;
            videoMenuY = videoMenuY + cVDiffY;

            int mLinkColor = Color.parseColor("#ffd630");
            baseMenuToLinkMenu.setColor(Color.parseColor("#ffffff"));
            baseMenuToLinkMenu.setAlpha(alpha);
            baseMenuToLinkMenu.setStrokeWidth(5);
            // Each line is drawn before its circle, so the circle covers the line's end.
            canvas.drawLine(baseMenuX,baseMenuY,linkMenuX,linkMenuY,baseMenuToLinkMenu);

            //linkMenu
            linkMenu.setStyle(Paint.Style.FILL);
            linkMenu.setColor(Color.TRANSPARENT);
            canvas.drawPaint(linkMenu);
            // A 7 px white border whose alpha follows the pulsing alpha field.
            fillCircleStrokeBorder(canvas,linkMenuX,linkMenuY,circlesSize,mLinkColor, 7.0f,Color.parseColor("#ffffff"),linkMenu);

            //link text
            linkMenuText.setColor(Color.parseColor("#ffffff"));
            linkMenuText.setTypeface(Yekan);
            linkMenuText.setTextSize(32);
            String linkStr = "مشاهده اطلاعات در وبسایت";
            // Label placed right of the circle with its baseline above centre: x = centre + radius
            // + jump, y = centre - radius + jump.
            canvas.drawText(linkStr, linkMenuX + circlesSize + circleJump, linkMenuY - circlesSize + circleJump, linkMenuText);

            //link icon (web)
            webButtonX = linkMenuX - webBitmap.getWidth() / 2;
            webButtonY = linkMenuY - webBitmap.getHeight() / 2;
            canvas.drawBitmap(webBitmap,webButtonX,webButtonY,linkMenuIcon);
            //=====

            int mInfoColor = Color.parseColor("#00cc96");
            baseMenuToInfoMenu.setColor(Color.parseColor("#ffffff"));
            baseMenuToInfoMenu.setAlpha(alpha);
            baseMenuToInfoMenu.setStrokeWidth(5);
            canvas.drawLine(baseMenuX,baseMenuY,infoMenuX,infoMenuY,baseMenuToInfoMenu);

            //infoMenu
            infoMenu.setStyle(Paint.Style.FILL);
            infoMenu.setColor(Color.TRANSPARENT);
            canvas.drawPaint(infoMenu);
            fillCircleStrokeBorder(canvas,infoMenuX,infoMenuY,circlesSize,mInfoColor, 7.0f,Color.parseColor("#ffffff"),infoMenu);

            //info text
            infoMenuText.setColor(Color.parseColor("#ffffff"));
            infoMenuText.setTypeface(Yekan);
            infoMenuText.setTextSize(32);
            String infoStr = "اطلاعات بیشتر";
            canvas.drawText(infoStr, infoMenuX + circlesSize + circleJump, infoMenuY - circlesSize + circleJump, infoMenuText);

            //info icon (text)
            textButtonX = infoMenuX - textBitmap.getWidth() / 2;
            textButtonY = infoMenuY - textBitmap.getHeight() / 2;
            canvas.drawBitmap(textBitmap,textButtonX,textButtonY,infoMenuIcon);
            //=====

            int mVideoColor = Color.parseColor("#3a99d7");
            baseMenuToVideoMenu.setColor(Color.parseColor("#ffffff"));
            baseMenuToVideoMenu.setAlpha(alpha);
            baseMenuToVideoMenu.setStrokeWidth(5);
            canvas.drawLine(baseMenuX,baseMenuY,videoMenuX,videoMenuY,baseMenuToVideoMenu);

            //videoMenu
            videoMenu.setStyle(Paint.Style.FILL);
            videoMenu.setColor(Color.TRANSPARENT);
            canvas.drawPaint(videoMenu);
            fillCircleStrokeBorder(canvas,videoMenuX,videoMenuY,circlesSize,mVideoColor, 7.0f,Color.parseColor("#ffffff"),videoMenu);

            //video text
            videoMenuText.setColor(Color.parseColor("#ffffff"));
            videoMenuText.setTypeface(Yekan);
            videoMenuText.setTextSize(32);
            String videoStr = "مشاهده ویدئو";
            // Unlike the other labels, the video label sits below its circle, with baseline at
            // centre + radius + jump.
            canvas.drawText(videoStr, videoMenuX + circlesSize + circleJump, videoMenuY + circlesSize + circleJump, videoMenuText);

            //video icon
            videoButtonX = videoMenuX - videoBitmap.getWidth() / 2;
            videoButtonY = videoMenuY - videoBitmap.getHeight() / 2;
            canvas.drawBitmap(videoBitmap,videoButtonX,videoButtonY,videoMenuIcon);
            //=====

            baseMenu.setStyle(Paint.Style.FILL);
            baseMenu.setColor(Color.TRANSPARENT);
            canvas.drawPaint(baseMenu);
            // The central circle is drawn after all three lines, so it hides their starting ends.
            fillCircleStrokeBorder(canvas,baseMenuX,baseMenuY,bigCircleSize, Color.parseColor("#EF3E42"), 7.0f,Color.parseColor("#ffffff"),baseMenu);

            //base icon (exit)
            menuButtonX = baseMenuX - exitBitmap.getWidth() / 2;
            menuButtonY = baseMenuY - exitBitmap.getHeight() / 2;
            // From this frame on, the hit boxes hold real positions, so touches are accepted; the
            // flag is never cleared.
            isTouchActive = true;
            canvas.drawBitmap(exitBitmap,menuButtonX,menuButtonY,baseMenuIcon);
            //=====

            //base text
            String title = thisMenuTitleDesc;
            titleDrow.setColor(Color.parseColor("#ffffff"));
            titleDrow.setTypeface(Yekan);
            titleDrow.setTextSize(40);
            titleDrow.setTextAlign(Paint.Align.LEFT);
            // getTextBounds overwrites r with the title's own bounds, replacing the clip bounds
            // written into it just before.
            Rect r = new Rect();
            canvas.getClipBounds(r);
            titleDrow.getTextBounds(title, 0, title.length(), r);
            // Centres the text horizontally. For example, x = 1080, width 300 and left 2 give 540
            // - 150 - 2 = 388.
            float titleX = x / 2.0f - (r.width() / 2.0f) - r.left;
            canvas.drawText(title,titleX,y - ScreenController.getHeightInRelation(90), titleDrow);

        }


        // Intro: the central circle grows with baseMenuRadius. The satellites show as plain
        // borderless discs with no icons, labels or lines.
        if(baseMenuRadius < 150) {

            baseMenu.setStyle(Paint.Style.FILL);
            baseMenu.setColor(Color.TRANSPARENT);
            canvas.drawPaint(baseMenu);
            fillCircleStrokeBorder(canvas,baseMenuX,baseMenuY,baseMenuRadius, Color.parseColor("#EF3E42"), 7.0f,Color.parseColor("#ffffff"),baseMenu);

            // Satellites grow with the central radius until it reaches 120, then stay at 120 for
            // the remaining frames. These placeholders use fixed px offsets such as x - 400 and y
            // - 500.
            if (baseMenuRadius <= 120) {
                int linkColor = Color.parseColor("#ffd630");
                linkMenu.setStyle(Paint.Style.FILL);
                linkMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(linkMenu);
                fillCircleStrokeBorder(canvas, x / 3,y / 5, baseMenuRadius, linkColor, 0.0f, Color.parseColor("#ffffff"), linkMenu);

                int infoColor = Color.parseColor("#00cc96");
                infoMenu.setStyle(Paint.Style.FILL);
                infoMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(infoMenu);
                fillCircleStrokeBorder(canvas, x - 400, y / 2, baseMenuRadius, infoColor, 0.0f, Color.parseColor("#ffffff"), infoMenu);

                int videoColor = Color.parseColor("#3a99d7");
                videoMenu.setStyle(Paint.Style.FILL);
                videoMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(videoMenu);
                fillCircleStrokeBorder(canvas, x / 3,y - 500, baseMenuRadius, videoColor, 0.0f, Color.parseColor("#ffffff"), videoMenu);

            } else {
                int linkColor = Color.parseColor("#ffd630");
                linkMenu.setStyle(Paint.Style.FILL);
                linkMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(linkMenu);
                fillCircleStrokeBorder(canvas, x / 3,y / 5 , 120, linkColor, 0.0f, Color.parseColor("#ffffff"), linkMenu);

                int infoColor = Color.parseColor("#00cc96");
                infoMenu.setStyle(Paint.Style.FILL);
                infoMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(infoMenu);
                fillCircleStrokeBorder(canvas, x - 400, y / 2, 120, infoColor, 0.0f, Color.parseColor("#ffffff"), infoMenu);

                int videoColor = Color.parseColor("#3a99d7");
                videoMenu.setStyle(Paint.Style.FILL);
                videoMenu.setColor(Color.TRANSPARENT);
                canvas.drawPaint(videoMenu);
                fillCircleStrokeBorder(canvas, x / 3,y - 500, 120, videoColor, 0.0f, Color.parseColor("#ffffff"), videoMenu);
            }
            // After 30 increments the radius equals 150, so this block stops running and the full
            // branch takes over.
            baseMenuRadius = baseMenuRadius + 5;

        }


        // Requests another frame unconditionally, which keeps the animation running for as long as
        // the view is attached.
        invalidate();

    }

    /**
     * Fills a circle, then optionally draws a border inset by half the stroke, so its outer edge
     * lies on r. For example, r = 100 and stroke 7 centre the stroke at 96.5, covering 93 to 100.
     * The caller's paint settings are restored afterwards.
     */
    public void fillCircleStrokeBorder(Canvas c, float cx, float cy, float r, int fillColor, float strokeWidth, int borderColor, Paint p) {
        int bkpColor = p.getColor();
        p.setColor(fillColor);
        Paint.Style bkpStyle = p.getStyle(); // save off Paint's Style
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(cx, cy, r, p);

        // A stroke width of 0 skips the border; the intro satellites use this.
        if (strokeWidth > 0.0)  {
            p.setColor(borderColor);
            p.setStyle(Paint.Style.STROKE);
            float bkpStrokeWidth = p.getStrokeWidth(); // save off Paint's line width
            p.setStrokeWidth(strokeWidth);
            // Set after setColor, because setColor also resets alpha. The final setColor(bkpColor)
            // puts the saved alpha back as well.
            p.setAlpha(alpha);
            c.drawCircle(cx,cy,r - strokeWidth / 2, p);
            p.setStrokeWidth(bkpStrokeWidth); // restore Paint's line width
        }

        p.setColor(bkpColor); // restore Paint's colour
        p.setStyle(bkpStyle); // restore Paint's style
    }

    /**
     * Consumes every event by always returning true, but acts only once isTouchActive is set. Down
     * records which icons contain the point. Up triggers each icon that contained both points,
     * then clears the flags; if boxes overlap, more than one icon can fire.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if(isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isOnExitButton = isOnExitButton(x,y);
                    isOnWebButton = isOnWebButton(x,y);
                    isOnTextButton = isOnTextButton(x,y);
                    isOnVideoButton = isOnVideoButton(x,y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Removing the parent layout also detaches this view, since the view lives
                    // inside it.
                    if (isOnExitButton && isOnExitButton(x,y)) {
                        if (absoluteLayout != null) {
                            ImageTargets.mUILayout.removeView(absoluteLayout);
                        }
                    }

                    if (isOnWebButton && isOnWebButton(x,y)) {
                        // A missing or empty link gives a toast instead of a modal; the text and
                        // video branches below do the same.
                        if(thisMenuLink == null || thisMenuLink.equals("")){
                            Toast.makeText(this.cordova.getActivity(), "لینکی یافت نشد", Toast.LENGTH_LONG).show();
                        } else {
                            menuModal("web", thisMenuLink);
                        }
                    }

                    if (isOnTextButton && isOnTextButton(x,y)) {
                        if(thisMenuText == null || thisMenuText.equals("")){
                            Toast.makeText(this.cordova.getActivity(), "متنی یافت نشد", Toast.LENGTH_LONG).show();
                        } else {
                            menuModal("text", thisMenuText);
                        }
                    }

                    if (isOnVideoButton && isOnVideoButton(x,y)) {
                        if(thisMenuVideo == null || thisMenuVideo.equals("")){
                            Toast.makeText(this.cordova.getActivity(), "ویدئو یافت نشد", Toast.LENGTH_LONG).show();
                        } else {
                            menuModal("video", thisMenuVideo);
                        }
                    }

                    // Flags are cleared so the next tap starts fresh.
                    isOnExitButton = false;
                    isOnWebButton = false;
                    isOnTextButton = false;
                    isOnVideoButton = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:

                    break;
            }
        }
        return true;
    }

    /**
     * Builds a modal inset by getHeightInRelation(30) on each side, with a cancel icon top-right
     * and a 1 px divider. The content below depends on type: "text", "web" or "video". Any earlier
     * modal is torn down first, and the new one is returned.
     */
    public AbsoluteLayout menuModal(String type, String data){

        // The previous modal is emptied and detached, and its WebView, if any, is destroyed.
        if(myModal != null){
            myModal.removeAllViews();
            absoluteLayout.removeView(myModal);
            if(showLink != null){
                showLink.destroy();
                showLink = null;
            }
        }

        // Kept in a field so the browser button's listener can read it after this method returns.
        currentUrl = data;
        myModal = new AbsoluteLayout(cordova.getActivity());
        borderResId = cordova.getActivity().getResources().getIdentifier("appeto_ar_modal_border", "drawable", cordova.getActivity().getPackageName());
        myModal.setBackgroundResource(borderResId);
        // The view is added before its layout params are touched, because getLayoutParams returns
        // null until a parent assigns them.
        absoluteLayout.addView(myModal);
        myModal.getLayoutParams().width = (int) (ScreenController.screenWidth - ScreenController.getHeightInRelation(60));
        myModal.getLayoutParams().height = (int)(ScreenController.screenHeight - ScreenController.getHeightInRelation(60));
        myModal.setX(ScreenController.getHeightInRelation(30));
        myModal.setY(ScreenController.getHeightInRelation(30));

        ImageView cancel = new ImageView(cordova.getActivity());
        int cancelResId = cordova.getActivity().getResources().getIdentifier("cancel", "drawable", cordova.getActivity().getPackageName());
        cancel.setImageResource(cancelResId);
        myModal.addView(cancel);
        cancel.getLayoutParams().width = (int)ScreenController.getHeightInRelation(64);
        cancel.getLayoutParams().height = (int)ScreenController.getHeightInRelation(64);
        // Right-aligned: modal width minus icon width minus a 15 margin.
        cancel.setX(myModal.getLayoutParams().width - cancel.getLayoutParams().width- ScreenController.getHeightInRelation(15));
        cancel.setY(ScreenController.getHeightInRelation(15));

        // Closing detaches the modal and destroys the WebView, if one exists.
        View.OnClickListener button_click_cancel = new View.OnClickListener() {
            public void onClick(View v) {
                if(myModal != null && absoluteLayout != null) {
                    absoluteLayout.removeView(myModal);
                    if(showLink != null){
                        showLink.destroy();
                    }
                }
            }
        };
        cancel.setOnClickListener(button_click_cancel);

        AbsoluteLayout borderBottom = new AbsoluteLayout(cordova.getActivity());
        borderBottom.setBackgroundColor(Color.parseColor("#D0D1D5"));
        myModal.addView(borderBottom);
        borderBottom.getLayoutParams().width = myModal.getLayoutParams().width;
        borderBottom.getLayoutParams().height = (int)ScreenController.getHeightInRelation(1);
        borderBottom.setX(0);
        // Divider placed 30 below the top of the cancel row.
        borderBottom.setY(cancel.getLayoutParams().height + ScreenController.getHeightInRelation(30));

        // An unknown type shows an error toast; the empty modal stays on screen.
        if(type.equals("text")){

            TextView actionText = new TextView(cordova.getActivity());
            actionText.setText(data);
            actionText.setTextColor(Color.parseColor("#222222"));
            actionText.setTypeface(Yekan);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getHeightInRelation(32));
            actionText.setLineSpacing(1, 2.0f);
            actionText.setGravity(Gravity.CENTER);
            myModal.addView(actionText);
            actionText.measure(0,0);
            actionText.getLayoutParams().width = myModal.getLayoutParams().width - (int)ScreenController.getHeightInRelation(60);
            // Fills the space below the divider: y = cancel + divider + 60 and height = modal -
            // (cancel + divider + 90), so the text ends 30 above the modal's bottom.
            actionText.getLayoutParams().height = (myModal.getLayoutParams().height - (cancel.getLayoutParams().height + borderBottom.getLayoutParams().height + (int)ScreenController.getHeightInRelation(90)));
            actionText.setX((int)ScreenController.getHeightInRelation(30));
            actionText.setY(cancel.getLayoutParams().height + borderBottom.getLayoutParams().height + ScreenController.getHeightInRelation(60));
            // Lets text longer than the box scroll inside the TextView.
            actionText.setMovementMethod(new ScrollingMovementMethod());

        } else if(type.equals("web")){

            // Browser button at the top-left, 15 from each edge, opposite the cancel icon.
            AbsoluteLayout actionBotton = new AbsoluteLayout(cordova.getActivity());
            int actionBottonResId = cordova.getActivity().getResources().getIdentifier("appeto_ar_modal_action_btn", "drawable", cordova.getActivity().getPackageName());
            actionBotton.setBackgroundResource(actionBottonResId);
            myModal.addView(actionBotton);
            actionBotton.getLayoutParams().width = (int)ScreenController.getHeightInRelation(200);
            actionBotton.getLayoutParams().height = (int)ScreenController.getHeightInRelation(64);
            actionBotton.setX(ScreenController.getHeightInRelation(15));
            actionBotton.setY(ScreenController.getHeightInRelation(15));

            TextView actionText = new TextView(cordova.getActivity());
            actionText.setText("مشاهده در مرورگر");
            actionText.setTextColor(Color.parseColor("#ffffff"));
            actionText.setTypeface(Yekan);
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getHeightInRelation(22));
            actionText.setSingleLine(true);
            actionText.setEllipsize(TextUtils.TruncateAt.END);
            actionText.setGravity(Gravity.CENTER);
            actionBotton.addView(actionText);
            actionText.measure(0,0);
            actionText.getLayoutParams().width = (actionBotton.getLayoutParams().width - (int)ScreenController.getHeightInRelation(15));
            actionText.setX(0);
            actionText.setY(ScreenController.getHeightInRelation(15));

            View.OnClickListener button_click = new View.OnClickListener() {
                public void onClick(View v) {

                    // Broadcasts the dismiss action to the plugin before handing currentUrl to any
                    // app that handles ACTION_VIEW.
                    Intent resumeIntent = new Intent(PLUGIN_ACTION);
                    resumeIntent.putExtra(PLUGIN_ACTION, DISMISS_ACTION);
                    cordova.getActivity().sendBroadcast(resumeIntent);

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                    cordova.getActivity().startActivity(browserIntent);
                }
            };
            actionBotton.setOnClickListener(button_click);

            // Without a network, only a toast appears and the modal shows just its header.
            if(isOnline()){
                showLink = new WebView(cordova.getActivity());
                myModal.addView(showLink);
                showLink.getLayoutParams().width = myModal.getLayoutParams().width;
                // Fills the modal below the divider: y = cancel + divider + 30 and height = modal
                // - cancel - divider - 30.
                showLink.getLayoutParams().height = (int) (myModal.getLayoutParams().height - cancel.getLayoutParams().height - borderBottom.getLayoutParams().height - ScreenController.getHeightInRelation(30));
                showLink.setX(0);
                showLink.setY(cancel.getLayoutParams().height + borderBottom.getLayoutParams().height + ScreenController.getHeightInRelation(30));
                showLink.getSettings().setJavaScriptEnabled(true);
                showLink.getSettings().setDefaultTextEncodingName("utf-8");
                showLink.requestFocus(View.FOCUS_DOWN);
                // Loads followed links inside the same WebView instead of leaving the app.
                showLink.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return false;
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Hides the spinner; relies on loadingProgress being assigned after
                        // loadUrl below.
                        loadingProgress.setVisibility(View.GONE);
                    }

                });
                showLink.loadUrl(data);
                loadingProgress = new ProgressBar(cordova.getActivity());
                // The spinner is a child of the WebView, centred at half its width and height
                // minus half the spinner size.
                showLink.addView(loadingProgress);
                loadingProgress.getLayoutParams().width = (int) ScreenController.getHeightInRelation(64);
                loadingProgress.getLayoutParams().height = (int) ScreenController.getHeightInRelation(64);
                loadingProgress.setX((showLink.getLayoutParams().width / 2) - (loadingProgress.getLayoutParams().width /2) );
                loadingProgress.setY((showLink.getLayoutParams().height / 2) - (loadingProgress.getLayoutParams().height /2) );


            } else {
                Toast.makeText(this.cordova.getActivity(), "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();
            }

        } else if(type.equals("video")){

            if(isOnline()){

                showLink = new WebView(cordova.getActivity());
                myModal.addView(showLink);
                showLink.getLayoutParams().width = myModal.getLayoutParams().width;
                showLink.getLayoutParams().height = (int) (myModal.getLayoutParams().height - cancel.getLayoutParams().height - borderBottom.getLayoutParams().height - ScreenController.getHeightInRelation(30));
                showLink.setX(0);
                showLink.setY(cancel.getLayoutParams().height + borderBottom.getLayoutParams().height + ScreenController.getHeightInRelation(30));
                // Video settings: caching off, DOM storage on, and a default WebChromeClient
                // attached. Otherwise it loads the same way as the web branch.
                showLink.setHorizontalScrollBarEnabled(false);
                showLink.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                showLink.getSettings().setJavaScriptEnabled(true);
                showLink.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                showLink.getSettings().setDomStorageEnabled(true);
                showLink.setWebChromeClient(new WebChromeClient() {});
                showLink.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return false;
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        loadingProgress.setVisibility(View.GONE);
                    }
                });

                showLink.loadUrl(data);

                loadingProgress = new ProgressBar(cordova.getActivity());
                showLink.addView(loadingProgress);
                loadingProgress.getLayoutParams().width = (int) ScreenController.getHeightInRelation(64);
                loadingProgress.getLayoutParams().height = (int) ScreenController.getHeightInRelation(64);
                loadingProgress.setX((showLink.getLayoutParams().width / 2) - (loadingProgress.getLayoutParams().width /2) );
                loadingProgress.setY((showLink.getLayoutParams().height / 2) - (loadingProgress.getLayoutParams().height /2) );

            } else {
                Toast.makeText(this.cordova.getActivity(), "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this.cordova.getActivity(), "خطا", Toast.LENGTH_LONG).show();
        }

        return myModal;
    }

    /**
     * True when an active network exists and reports connected or connecting. The network info is
     * fetched twice.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Half-open rectangle test against the exit bitmap at its stored corner. The three tests below
     * follow the same pattern for their icons.
     */
    public boolean isOnExitButton(float x, float y) {
        return (x >= menuButtonX && x < (menuButtonX + exitBitmap.getWidth()) &&
                y >= menuButtonY && y < (menuButtonY + exitBitmap.getHeight()));
    }

    public boolean isOnWebButton(float x, float y) {
        return (x >= webButtonX && x < (webButtonX + webBitmap.getWidth()) &&
                y >= webButtonY && y < (webButtonY + webBitmap.getHeight()));
    }

    public boolean isOnTextButton(float x, float y) {
        return (x >= textButtonX && x < (textButtonX + textBitmap.getWidth()) &&
                y >= textButtonY && y < (textButtonY + textBitmap.getHeight()));
    }

    public boolean isOnVideoButton(float x, float y) {
        return (x >= videoButtonX && x < (videoButtonX + videoBitmap.getWidth()) &&
                y >= videoButtonY && y < (videoButtonY + videoBitmap.getHeight()));
    }
}
