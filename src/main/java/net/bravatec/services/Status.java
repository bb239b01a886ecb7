package net.bravatec.services;

/**
 * HTTP status of a response, and the app status: 0 ok, 1 URI or parse error, 2 JSON error.
 */
public class Status {
    /**
     * Both are 0 until set. check in ServiceLayer treats anything below 400 as an HTTP success.
     */
    private int httpStatus;
    private int appStatus;

    public void setHTTPStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
