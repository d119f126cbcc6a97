/*
 * Tests CustomToast.showToast. A null type, SUCCESS_TYPE and LOADING_TYPE each show a different
 * layout, read back from the latest toast ShadowToast recorded. A call from a worker thread is
 * held until the main looper runs.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qualelio.hua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plain, icon and loading toasts, their layouts looked up by name. */
@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    /**
     * The view of the last toast shown, where each layout's own text view is looked up.
     */
    private static View latest() {
        return ShadowToast.getLatestToast().getView();
    }

    @Test
    public void showsEachToastInItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // A null type picks the plain layout.
        CustomToast.showToast(context, "saved", null);
        assertEquals("saved", ((TextView) latest().findViewById(R.id.tv_custom_toast)).getText().toString());

        CustomToast.showToast(context, "done", CustomToast.SUCCESS_TYPE);
        assertEquals("done", ((TextView) latest().findViewById(R.id.tv_custom_toast_icon)).getText().toString());
        View icon = latest().findViewById(R.id.iv_custom_toast_icon);
        // The success icon's background has to come from the tick drawable.
        assertEquals(R.drawable.union_drawer_bg_tick, shadowOf(icon.getBackground()).getCreatedFromResId());

        CustomToast.showToast(context, "wait", CustomToast.LOADING_TYPE);
        assertEquals("wait", ((TextView) latest().findViewById(R.id.tv_custom_toast_loading)).getText().toString());

        // From another thread the toast waits for the main thread.
        ShadowToast.reset();
        // The two-argument form, called off the main thread, gives the plain layout once it runs.
        Thread worker = new Thread(() -> CustomToast.showToast(context, "later"));
        worker.start();
        worker.join();
        // After the worker has ended nothing is shown yet; the toast appears only once the main
        // looper is idled.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", ((TextView) latest().findViewById(R.id.tv_custom_toast)).getText().toString());
    }
}
