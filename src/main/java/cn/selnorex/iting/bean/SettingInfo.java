package cn.selnorex.iting.bean;

/**
 * One settings row: icon, title and a row code distinct within the list.
 */
public class SettingInfo {
    private int iconRes;
    private int titleStrRes;
    private int code;

    public SettingInfo(int iconRes, int titleStrRes, int code) {
        this.iconRes = iconRes;
        this.titleStrRes = titleStrRes;
        this.code = code;
    }
}
