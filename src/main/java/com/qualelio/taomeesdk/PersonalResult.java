/*
 * Default personal-center callbacks; only onError does anything, logging the error message.
 */
package com.qualelio.taomeesdk;

import com.qualelio.util.LogUtil;

public class PersonalResult {
    public void onSuccess() {
    }

    public void onError(Error error) {
        LogUtil.d(error.message);
    }

    public void onLogout() {
    }
}
