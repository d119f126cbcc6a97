/*
 * Shows a tips screen that explains why runtime permissions are needed, and asks for them when the
 * user confirms. newInstance stores a request code and the permission list in the fragment
 * arguments. onViewCreated reads them back, builds one line of tip text per permission and wires
 * the confirm button to ask the host activity for those permissions. Nothing is filled in or wired
 * unless the arguments hold a non-zero request code and a non-empty list.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Arguments carry the data, so the framework can rebuild the fragment with the same code and
     * list.
     */
    public static PermissionFragment newInstance(int requestCode, ArrayList<String> permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestCode, permissions}, null,
                changeQuickRedirect, true, "bc7131bc201e49fd2b75255d865f083c");
        if (result != null) {
            return (PermissionFragment) result.result;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_request_code", requestCode);
        bundle.putStringArrayList("key_permissions", permissions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "10d0a6af787c58488b61fd39cdb3787a") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, "6c55a86bf8a62093258664c1d8d9d65d");
        if (result != null) {
            return (View) result.result;
        }
        // The layout id is looked up by name through DynamicR rather than a compiled R constant.
        return inflater.inflate(DynamicR.getResId("jaldalix_fragment_permission_tips", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false,
                "e53f0c125e108f29c933c34d839d898c") != null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing code defaults to 0, which the check below treats as no request.
            int requestCode = bundle.getInt("key_request_code", 0);
            List<String> permissions = bundle.getStringArrayList("key_permissions");
            // With a zero code, or a null or empty list, the view keeps its layout defaults and
            // the button gets no listener.
            if (requestCode != 0 && permissions != null && !permissions.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Storage has one shared tip, added once before the loop, even when both read and
                // write are listed.
                if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    sb.append(getString(DynamicR.getResId("permission_tips_storage", "string")));
                }
                // Each later tip gets a newline before it only when text already exists. For
                // example, [CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO] gives the storage tip,
                // then the camera tip, then the audio tip, each on its own line.
                for (String permission : permissions) {
                    switch (permission) {
                        // Both audio permissions map to the same tip, so listing both, or listing
                        // one twice, repeats it.
                        case Manifest.permission.RECORD_AUDIO:
                        case Manifest.permission.CAPTURE_AUDIO_OUTPUT:
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(getString(DynamicR.getResId("permission_tips_audio","string")));
                            break;
                        // Skipped here because the storage tip was already added above.
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(getString(DynamicR.getResId("permission_tips_phone","string")));
                            break;
                        case Manifest.permission.CAMERA:
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(getString(DynamicR.getResId("permission_tips_camera","string")));
                            break;
                        case Manifest.permission.POST_NOTIFICATIONS:
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(getString(DynamicR.getResId("permission_tips_notification","string")));
                            break;
                        // A permission with no tip string is shown by its raw permission name.
                        default:
                            if (sb.length() > 0) {
                                sb.append("\n");
                            }
                            sb.append(permission);
                            break;
                    }
                }
                TextView textView = view.findViewById(DynamicR.getResId("tv_permission_tips_content","id"));
                textView.setText(sb.toString());
                Button confirmBtn = view.findViewById(DynamicR.getResId("btn_permission_confirm","id"));
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,
                                "9bcb136471e87d9f74cc8315d4584565") != null) {
                            return;
                        }
                        // The fragment may already be detached when the button is tapped, and then
                        // the tap does nothing.
                        if (getActivity() != null) {
                            // Requested through the activity, so the result goes to the activity's
                            // onRequestPermissionsResult rather than to this fragment.
                            getActivity().requestPermissions(permissions.toArray(new String[0]), requestCode);
                        }

                    }
                });
            }
        }
    }
}
