package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

/**
 * The dial picker grid: one preview icon per dial, the selected one on the accent background.
 */
public class WatchfaceDialAdapter extends WatchfaceIconAdapter<Integer> {
    public WatchfaceDialAdapter(Context context, List<Integer> icons) {
        super(context, icons);
    }

    public void setCurrentSelectDialIndex(int index) {
        mCurrentSelectIndex = index;
    }

    @Override
    protected int getIcon(Integer icon) {
        return icon;
    }
}
