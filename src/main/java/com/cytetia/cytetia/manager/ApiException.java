/*
 * Runtime error carrying a status code; isAuthFailed is true only for 401.
 */
package com.cytetia.cytetia.manager;

public class ApiException extends RuntimeException {

    private int mCode;

    public ApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public boolean isAuthFailed() {
        return mCode == 401;
    }

}
