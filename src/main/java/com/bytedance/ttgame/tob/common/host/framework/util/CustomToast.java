/*
 * Shows short, centred toasts with custom layouts whose ids are found by name through DynamicR.
 * The resource-id overloads turn an id into text and pass it to showToast(context, text). That
 * method moves to the main thread when needed and then runs showToastProcedure, which inflates the
 * plain layout with a short fade-in. The typed overload picks a loading layout, an icon layout
 * with a tick or cross drawable, or the plain toast. Every method first consults PatchProxy and
 * returns early when a patch handles the call.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CustomToast {

    /**
     * Type codes for the typed showToast overload; they are compared as strings, so "1" selects
     * the tick icon.
     */
    public static final String LOADING_TYPE = "0";
    public static final String SUCCESS_TYPE = "1";
    public static final String FAIL_TYPE = "2";
    public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Formats the string with args. Any throwable from the lookup or formatting is caught and
	 * leaves message null, so no toast is shown.
	 */
	public static void showToast(final Context context, int resId, Object... args) {
		if (PatchProxy.proxy(new Object[]{context, resId, args}, null, changeQuickRedirect, true,
				"f1bada97ddbd93b834d9acad90957c6d") != null) {
			return;
		}
		if (context == null)
			return;
		String message = null;
		try {
			message = context.getResources().getString(resId, args);
		} catch (Throwable throwable) {
		}
		if (message == null)
			return;
		showToast(context, message);
	}

	public static void showToast(final Context context, int resId) {
		if (PatchProxy.proxy(new Object[]{context, resId}, null, changeQuickRedirect, true,
				"4937015480e6c2b07f8f7cd3548e8511") != null) {
			return;
		}
	    if (context == null) {
	        return;
        }
		// Unlike the formatting overload, the lookup here is not wrapped, and getText keeps any
		// styling in the resource text.
		showToast(context, context.getResources().getText(resId));
	}

	public static void showToast(final Context context, CharSequence text, String type) {
        if (PatchProxy.proxy(new Object[]{context, text, type}, null, changeQuickRedirect, true,
                "5571f404dc222d6258dfcf23016eaafb") != null) {
            return;
        }
        // A null or empty type falls back to the plain toast, as does any code outside "0", "1"
        // and "2".
        if (TextUtils.isEmpty(type)) {
            showToast(context, text);
            return;
        }
        switch (type) {
            case LOADING_TYPE:
                showToastWithLoading(context, text);
                break;
            case SUCCESS_TYPE:
                showToastWithIcon(context, text,
                        context.getDrawable(
                                DynamicR.getResId("union_drawer_bg_tick", "drawable")));
                break;
            case FAIL_TYPE:
                showToastWithIcon(context, text,
                        context.getDrawable(
                                DynamicR.getResId("union_drawer_bg_cross", "drawable")));
                break;
            default:
                showToast(context, text);
                break;
        }
    }

	public static void showToast(final Context context, CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "18f711d07a764d67950bb584ffd9257b") != null) {
            return;
        }
        // Only this plain path moves to the main thread; the icon and loading variants run on
        // whatever thread calls them.
        if (Looper.getMainLooper() != Looper.myLooper() ) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                            "0c880b80aa99ae543d6100f35736c0b4") != null) {
                        return;
                    }
                    showToastProcedure(context, text);
                }
            });
            return;
        }

        showToastProcedure(context, text);
    }

    /**
     * Null context or empty text shows nothing, so a failed lookup upstream ends here quietly.
     */
    public static void showToastProcedure(final Context context, CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "84bec869fbe82ff4ae9e190aa3cdadd3") != null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                DynamicR.getResId("jaldalix_layout_custom_toast", "layout"), null);
        // The fade-in starts before the toast is shown and runs on the inflated view.
        setShowAnim(view);

        TextView tv = view.findViewById(DynamicR.getResId("tv_custom_toast", "id"));
        tv.setText(text);

        // The toast is built with the application context, so it does not keep a reference to an
        // activity passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);//显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();

    }

    private static void setShowAnim(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true,
                "6d2c2e1402b51275870246d955eafdb7") != null) {
            return;
        }
        // Alpha goes from 0 to 1 over 100 ms.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(100);
        animator.start();
    }

    public static void showToastWithIcon(final Context context, CharSequence text, Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{context, text, drawable}, null, changeQuickRedirect, true,
                "17f4f11bd2986393f632739f756c74d3") != null) {
            return;
        }
        // A missing drawable stops the toast as well, so a failed drawable lookup shows nothing.
        if (context == null || TextUtils.isEmpty(text) || drawable == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                DynamicR.getResId("jaldalix_layout_custom_toast_icon", "layout"), null);
        ImageView iv = view.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id"));
        iv.setBackground(drawable);
        TextView tv = view.findViewById(DynamicR.getResId("tv_custom_toast_icon", "id"));
        tv.setText(text);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);//显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same layout steps as the plain toast, but with the loading layout and without the fade-in.
     */
    public static void showToastWithLoading(final Context context, CharSequence text) {
        if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true,
                "89bbef6c845e8e7bea6dccb3d9f335cd") != null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(
                DynamicR.getResId("jaldalix_layout_custom_toast_loading", "layout"), null);

        TextView tv = view.findViewById(DynamicR.getResId("tv_custom_toast_loading", "id"));
        tv.setText(text);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);//显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
