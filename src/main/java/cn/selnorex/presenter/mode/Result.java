/*
 * Holds whether an operation succeeded, fixed when constructed.
 */
package cn.selnorex.presenter.mode;

public class Result {
    private boolean success;

    public Result(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
