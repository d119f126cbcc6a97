/*
 * The contract each ad channel meets: setup with the host activity, event submission and a resume
 * hook.
 */
package com.qualelio.brige.adv;

import android.app.Activity;

public interface IAdvChannel {
    void initial(Activity act);
    void submitExtraData(AdvData data);
    void onResume();
}
