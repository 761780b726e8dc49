/*
 * Stand-in for xUtils 2's request failure (not served): the HTTP status code (0 when no answer
 * came) and the body the server sent with it.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;
    private final String exceptionResponse;

    public HttpException(int exceptionCode, String message, String exceptionResponse) {
        super(message);
        this.exceptionCode = exceptionCode;
        this.exceptionResponse = exceptionResponse;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
        this.exceptionResponse = null;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionResponse() {
        return exceptionResponse;
    }
}
