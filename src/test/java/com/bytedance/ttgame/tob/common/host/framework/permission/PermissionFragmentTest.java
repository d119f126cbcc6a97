/*
 * Tests PermissionFragment inside a real FragmentActivity. newInstance takes a request code and a
 * permission list, the view shows one tip line per permission group, and the confirm button asks
 * the activity for the listed permissions with that code.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qualelio.hua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The tips for the permissions asked, and confirm asking the activity for them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    @Test
    public void showsOneTipPerPermissionAndConfirmRequestsThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Camera, both storage permissions and one unknown permission; the two storage permissions
        // share a single tip.
        ArrayList<String> asked = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.example.permission.OWN"));
        PermissionFragment fragment = PermissionFragment.newInstance(7, asked);
        // commitNow attaches the fragment immediately, so its view exists for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView tips = fragment.getView().findViewById(R.id.tv_permission_tips_content);
        // Storage comes before camera although camera was asked first, lines are joined by
        // newlines, and the unknown permission is shown by its raw name.
        assertEquals(activity.getString(R.string.permission_tips_storage) + "\n"
                + activity.getString(R.string.permission_tips_camera) + "\n"
                + "com.example.permission.OWN", tips.getText().toString());

        fragment.getView().findViewById(R.id.btn_permission_confirm).performClick();
        // Robolectric records the request instead of showing a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // All four permissions are requested in the given order, not only the ones that have tips.
        assertArrayEquals(asked.toArray(new String[0]), request.requestedPermissions);
    }
}
