package cn.selnorex.iting.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom watch face being edited. A new face supports 3 widgets, is not online (-1) and was
 * never saved (id 0). Dial and hand -1 mean none. The widget icon list has 5 slots of drawable
 * ids; 0 or the widget background is an empty slot.
 */
public class WatchFaceDetailsInfo implements Serializable {
    private long customWatchID;
    private int dialsType;
    private int secondHandType;
    private int supportIconNum = 3;
    private List<Integer> widgetIcons = new ArrayList<>();
    private String localBgImgPath;
    private String onLineBgImgPath;
    private long onLineWatchFaceID = -1;
    /** Row = supported widget count - 1, entry = slot. */
    private List<List<WidgetPositionInfo>> watchfaceWidgetPositionInfos;

    public WatchFaceDetailsInfo() {
    }

    public long getCustomWatchID() {
        return customWatchID;
    }

    public void setCustomWatchID(long customWatchID) {
        this.customWatchID = customWatchID;
    }

    public int getDialsType() {
        return dialsType;
    }

    public void setDialsType(int dialsType) {
        this.dialsType = dialsType;
    }

    public int getSecondHandType() {
        return secondHandType;
    }

    public void setSecondHandType(int secondHandType) {
        this.secondHandType = secondHandType;
    }

    public int getSupportIconNum() {
        return supportIconNum;
    }

    public void setSupportIconNum(int supportIconNum) {
        this.supportIconNum = supportIconNum;
    }

    public List<Integer> getWidgetIcons() {
        return widgetIcons;
    }

    public void setWidgetIcons(List<Integer> widgetIcons) {
        this.widgetIcons = widgetIcons;
    }

    public String getLocalBgImgPath() {
        return localBgImgPath;
    }

    public void setLocalBgImgPath(String localBgImgPath) {
        this.localBgImgPath = localBgImgPath;
    }

    public String getOnLineBgImgPath() {
        return onLineBgImgPath;
    }

    public long getOnLineWatchFaceID() {
        return onLineWatchFaceID;
    }

    public List<List<WidgetPositionInfo>> getWatchfaceWidgetPositionInfos() {
        return watchfaceWidgetPositionInfos;
    }

    public void setWatchfaceWidgetPositionInfos(List<List<WidgetPositionInfo>> watchfaceWidgetPositionInfos) {
        this.watchfaceWidgetPositionInfos = watchfaceWidgetPositionInfos;
    }
}
