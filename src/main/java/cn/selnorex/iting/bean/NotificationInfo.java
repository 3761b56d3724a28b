package cn.selnorex.iting.bean;

/**
 * One notification switch row. Type 0 all, 1 incoming call, 2 missed call, 3 SMS, 4 social,
 * 5 e-mail, 6 calendar, 7 loss protection.
 */
public class NotificationInfo {
    private int strRes;
    private int type;
    private boolean state;

    public NotificationInfo(int strRes, int type, boolean state) {
        this.strRes = strRes;
        this.type = type;
        this.state = state;
    }

    public int getStrRes() {
        return strRes;
    }

    public int getType() {
        return type;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
