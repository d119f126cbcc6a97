// Stand-in for the TapTap kit SDK (com.taptap.sdk.kit), which no registry serves: a failed TapTap
// call.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
