package com.obdevo.chailv.utils.sync;

/**
 * 对云同步进行异常捕获
 */
public class AccountException extends Throwable {

    /**
     * Fixed serial id so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 7347510615212130830L;

    /**
     * Constructs a new {@code Throwable} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this {@code Throwable}.
     */
    public AccountException(String detailMessage) {
        // This extends Throwable rather than Exception, so catch (Exception) blocks will not catch
        // it.
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Throwable} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this {@code Throwable}.
     * @param throwable     the cause of this {@code Throwable}.
     */
    public AccountException(String detailMessage, Throwable throwable) {
        // The cause is kept so that the crash report shows the underlying network or parse error.
        super(detailMessage, throwable);
    }
}
