/*
 * Resizes and moves a dialog when the soft keyboard seems to open or close, judged by how much of
 * the activity's window stays visible. assistWindow creates an instance whose global-layout
 * listener on the activity's content view compares the visible frame height with the last one
 * seen. On a change it either shrinks the dialog to the visible height pinned to the top, or
 * restores its original height centered. The instance is held only by that listener.
 */
package com.qualelio.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 监听键盘状态并重新调整Dialog位置及尺寸
 */
public class KeyboardListenerUtil {

    private View _mChildOfContent;

    private int _preVisibleHeight;

    private FrameLayout.LayoutParams _frameLayoutParams;

    private Dialog _dialog;

    private int _dialogHeight;

    public static void assistWindow(Activity activity,Dialog dialog,int _height) {
        new KeyboardListenerUtil(activity,dialog,_height);
    }

    private KeyboardListenerUtil(Activity activity,Dialog dialog,int _height) {
        _dialog=dialog;
        // Starting with the dialog height as the previous value means the first layout pass almost
        // always counts as a change and sets the dialog's size.
        _preVisibleHeight =_height;
        _dialogHeight=_height;

        FrameLayout content = activity.findViewById(android.R.id.content);
        _mChildOfContent = content.getChildAt(0);

        _mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });

        _frameLayoutParams = (FrameLayout.LayoutParams) _mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != _preVisibleHeight) {
            int rootViewHeight = _mChildOfContent.getRootView().getHeight();
            // Worked case: root 2000 and visible 1200 give 800, above 2000/4 = 500, so the
            // keyboard counts as open and the dialog gets height 1200 at the top; visible 1900
            // gives 100 and restores the original height, centered.
            int heightDifference = rootViewHeight - usableHeight;

            LogUtil.d("KEYBOARD LISTENER diff:"+heightDifference+", keyboard:"+rootViewHeight+",visible:"+usableHeight+",previous:"+ _preVisibleHeight);

            Window w = _dialog.getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();

            if (heightDifference > (rootViewHeight / 4)) {
                // 可见高度减少超过根视图高度的1/4时，视为键盘已拉起
                LogUtil.d("keyboard state is probably visible");
                attrs.height = usableHeight;
                w.setAttributes(attrs);
                w.setGravity(Gravity.TOP);
            } else {
                LogUtil.d("keyboard state is probably hidden");
                attrs.height = _dialogHeight;
                w.setAttributes(attrs);
                w.setGravity(Gravity.CENTER);
            }
            // Remembered so later layout passes with the same visible height do nothing.
            _preVisibleHeight = usableHeight;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        _mChildOfContent.getWindowVisibleDisplayFrame(r);

        // Height of the visible window frame, which shrinks when the keyboard covers part of the
        // screen.
        return (r.bottom - r.top);
    }

}
