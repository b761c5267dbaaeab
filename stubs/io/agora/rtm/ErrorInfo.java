// Stand-in for the Agora RTM SDK's io.agora.rtm.ErrorInfo: the error code (and a description for
// logs) handed to ResultCallback.onFailure.
package io.agora.rtm;

public class ErrorInfo {
    // Codes the stand-ins fail with.
    static final int INVALID_ARGUMENT = 1;
    static final int ALREADY_LOGGED_IN = 2;
    static final int NOT_LOGGED_IN = 3;
    static final int ALREADY_JOINED = 4;
    static final int NOT_JOINED = 5;
    static final int CHANNEL_RELEASED = 6;

    private final int errorCode;
    private final String description;

    ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + errorCode + ": " + description + "}";
    }
}
