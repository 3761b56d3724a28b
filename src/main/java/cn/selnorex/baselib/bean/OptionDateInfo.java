package cn.selnorex.baselib.bean;

import java.io.Serializable;

/**
 * The date picked in the workout calendar, passed between screens.
 */
public class OptionDateInfo implements Serializable {
    /**
     * Start of the picked week.
     */
    private long selTime;

    public OptionDateInfo() {
    }

    public void setSelTime(long selTime) {
        this.selTime = selTime;
    }
}
