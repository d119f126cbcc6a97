/*
 * Base dialog that keeps the caller's Context and offers several ways to size its window. It can
 * go full screen with cutout-aware padding, wrap its content on a transparent background, or match
 * the display metrics. hideSystemUI switches to sticky immersive mode and makes the window
 * focusable again. Subclasses that set FLAG_NOT_FOCUSABLE before showing therefore call it after
 * show.
 */
package com.qualelio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class QualelioBaseDialog extends Dialog{
    /**
     * Subclasses use this to inflate layouts, convert dp values and read the orientation.
     */
    protected Context context;

    public QualelioBaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected void hideSystemUI(){
        // Set the sticky IMMERSIVE flag.
        View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setFullScreenView(){
        setFullScreenView(false);
    }

    /**
     * Edits the attributes object from getAttributes in place. It removes the dim, fills the
     * window white and, on API 28 and later, lets the window extend into short-edge cutouts.
     */
    public void setFullScreenView(boolean noPadding){
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Added to the flags set so far, FLAG_FULLSCREEN from above among them.
        attr.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        int padding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Defaults to 25 dp. This is replaced by the cutout's top safe inset when the decor
            // view already has root insets, which it lacks before it is attached.
            padding = DensityUtil.dp2px(context,25);
            final WindowInsets rootWindowInsets = window.getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                final DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    padding = displayCutout.getSafeInsetTop();
                    LogUtil.d("INSETS: " + displayCutout.getSafeInsetTop()+", " +
                            displayCutout.getSafeInsetLeft() +", " +
                            displayCutout.getSafeInsetBottom() +", " +
                            displayCutout.getSafeInsetRight());
                }
            }
        }
        LogUtil.d("Fullscreen padding: " + padding);
        // In portrait, the padding goes on the left and right, or is dropped when noPadding is
        // true. In landscape only the top is padded, and noPadding has no effect. Example: a top
        // safe inset of 80 px gives 80 px on both sides in portrait.
        if (ScreenUtil.orientation(this.context) == Configuration.ORIENTATION_PORTRAIT) {
            if (noPadding) {
                padding = 0;
            }
            window.getDecorView().setPadding(padding,0,padding,0);
        } else  {
            window.getDecorView().setPadding(0, padding,0,0);
        }
        window.setGravity(Gravity.CENTER);
    }

    public void setBaseView(){
        Window window = this.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the content view is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setCenterView(){
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // getMetrics can leave out system decoration such as a navigation bar, so the size may be
        // smaller than the physical screen.
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        int screenWidth =  d.widthPixels;
        int screenHeight = d.heightPixels;

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth;
        lp.height = screenHeight;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Returns the default display's width in pixels, not the width of the dialog as laid out.
     */
    public int getDialogWidth()
    {
        Window window = this.getWindow();
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        return d.widthPixels;
    }
}
