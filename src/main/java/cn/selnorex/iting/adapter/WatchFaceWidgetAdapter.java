package cn.selnorex.iting.adapter;

import android.content.Context;

import cn.selnorex.iting.bean.WatchfaceWidgetInfo;

import java.util.List;

/**
 * The widget grid: each widget's icon, on the accent background while it is on the face.
 */
public class WatchFaceWidgetAdapter extends WatchfaceIconAdapter<WatchfaceWidgetInfo> {
    public WatchFaceWidgetAdapter(Context context, List<WatchfaceWidgetInfo> items) {
        super(context, items);
    }

    @Override
    protected int getIcon(WatchfaceWidgetInfo info) {
        return info.getDetailsIcon();
    }

    @Override
    protected boolean isSelected(WatchfaceWidgetInfo info, int position) {
        return info.isSel();
    }
}
