/*
 * Shows a long-lasting toast at the top of the screen, using a custom view inflated from a layout
 * that carries the message text. A private helper reads the physical screen width and returns 0 if
 * the lookup throws.
 */
package com.qualelio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.taomeesdk.R;

public class NoticeUtil {

    public static void createToast(String msg, Context context) {
        // The toast starts out empty and gets its custom view below, so the default makeText
        // layout is not used.
        Toast toast = new Toast(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.qualelio_toast_layout, null);
        LinearLayout linearLayout = toastView.findViewById(R.id.qualelioToast);
        TextView textView = toastView.findViewById(R.id.qualelioToastText);
        textView.setText(msg);
        // The view with id qualelioToast becomes the toast view, so the text view must sit inside it
        // for msg to appear.
        toast.setView(linearLayout);

        //设置toast显示的位置
        toast.setGravity(Gravity.TOP,0,0);
        //设置显示文本时长
        toast.setDuration(Toast.LENGTH_LONG);
        //显示toast
        toast.show();
    }

    /**
     * getRealMetrics gives the full display size with the system bars included. Any exception
     * leaves width at 0.
     */
    private static int getWindowWidth(Context context)
    {
        int width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);

            System.out.println("真实的宽高：" + dm.widthPixels + "-" + dm.heightPixels);
            width = dm.widthPixels;
        }catch (Exception e){
            e.printStackTrace();
        }

        return width;
    }
}
