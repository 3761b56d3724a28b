/*
 * Records the outcome of a message's latest push attempt and counts its failed attempts; the
 * controller sets each result and clears the count when retries run out.
 */
package cn.selnorex.messagepushnew.core;

public class MessagePushTask {

    /**
     * push fail reason
     */
    private String errorMsg;

    /**
     * failed count
     */
    private int pushedFailCount = 0;

    /**
     * push success flag
     */
    private boolean isPushedSuccess = false;

    public void setResult(boolean isSuccess, String errorMsg) {
        this.isPushedSuccess = isSuccess;
        this.errorMsg = errorMsg;
        // A success leaves the failure count as it is; only clearPushCount brings it back to zero.
        if (!isSuccess) {
            this.pushedFailCount++;
        }
    }

    public boolean isPushedSuccess() {
        return isPushedSuccess;
    }

    public void clearPushCount() {
        this.pushedFailCount = 0;
    }

    public int getPushedFailCount() {
        return pushedFailCount;
    }

}
