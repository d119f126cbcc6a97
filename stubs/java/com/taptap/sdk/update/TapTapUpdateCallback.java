// Stand-in for the TapTap update SDK (com.taptap.sdk.update), which no registry serves: told when
// the player leaves the update without updating.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {

    void onCancel();
}
