package cn.selnorex.iting.bean;

/**
 * A watch type on the type-choice screen. Type 0 hybrid, 1 smart watch, 2 smart band,
 * 3 movement watch.
 */
public class WatchTypeInfo {
    private int type;
    private int nameStrRes;

    public WatchTypeInfo(int type, int nameStrRes) {
        this.type = type;
        this.nameStrRes = nameStrRes;
    }

    public int getType() {
        return type;
    }

    public int getNameStrRes() {
        return nameStrRes;
    }
}
