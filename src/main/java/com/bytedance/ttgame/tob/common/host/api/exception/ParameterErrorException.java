/*
 * Unchecked exception for bad parameters that can carry a JSON object with extra detail, beside
 * the message and cause.
 */
package com.bytedance.ttgame.tob.common.host.api.exception;

import org.json.JSONObject;

public class ParameterErrorException extends RuntimeException {
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by the four-argument constructor; with the other constructors, getExtraInfo returns
     * null.
     */
    private JSONObject extraInfo = null;
    public ParameterErrorException() {
    }

    public ParameterErrorException(String message) {
        super(message);
    }

    public ParameterErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterErrorException(String message, Throwable cause, JSONObject extraInfo) {
        super(message, cause);
        this.extraInfo = extraInfo;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
