// Stand-in for the IronSource SDK: an SDK error: code and message.
package com.ironsource.sdk.error;

public class SdkError {
    private final int code;
    private final String message;

    public SdkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
