package cn.selnorex.iting.bean;

import java.util.List;

/**
 * A watch face converted for saving and sending. Widget type = index in the widget source list,
 * -1 for an empty slot (its position is then null). Hand type -1 is none.
 */
public class WatchFaceSaveInfo {
    private int secondHandType;
    private String bitmapPath;
    private List<Integer> widgetTypes;
    private List<WidgetPositionInfo> widgetPositionInfos;
    private String bitmapBase64;

    public WatchFaceSaveInfo() {
    }

    public int getSecondHandType() {
        return secondHandType;
    }

    public void setSecondHandType(int secondHandType) {
        this.secondHandType = secondHandType;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public List<Integer> getWidgetTypes() {
        return widgetTypes;
    }

    public void setWidgetTypes(List<Integer> widgetTypes) {
        this.widgetTypes = widgetTypes;
    }

    public List<WidgetPositionInfo> getWidgetPositionInfos() {
        return widgetPositionInfos;
    }

    public void setWidgetPositionInfos(List<WidgetPositionInfo> widgetPositionInfos) {
        this.widgetPositionInfos = widgetPositionInfos;
    }

    public String getBitmapBase64() {
        return bitmapBase64;
    }

    public void setBitmapBase64(String bitmapBase64) {
        this.bitmapBase64 = bitmapBase64;
    }
}
