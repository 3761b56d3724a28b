package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

/**
 * The hand picker grid: one preview icon per hand, the selected one on the accent background.
 */
public class WatchfaceSecondHandAdapter extends WatchfaceIconAdapter<Integer> {
    public WatchfaceSecondHandAdapter(Context context, List<Integer> icons) {
        super(context, icons);
    }

    public void setCurrentSelectSecondIndex(int index) {
        mCurrentSelectIndex = index;
    }

    @Override
    protected int getIcon(Integer icon) {
        return icon;
    }
}
