package cn.selnorex.iting.bean;

/**
 * One widget of the widget grid: the icon it puts on the face, and whether it is on the face.
 */
public class WatchfaceWidgetInfo {
    private int detailsIcon;
    private boolean sel;

    public WatchfaceWidgetInfo(int detailsIcon) {
        this.detailsIcon = detailsIcon;
    }

    public int getDetailsIcon() {
        return detailsIcon;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
