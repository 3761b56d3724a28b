/*
 * Callback for short and long clicks on list items, passing the view, its view type and its
 * position.
 */
package cn.selnorex.iting.listener;

import android.view.View;

/**
 * Item clicks of ListViewAdapter.
 */
public interface OnListViewItemClickCallBack {
    void onItemClick(View v, int viewType, int position);

    void onItemLongClick(View v, int viewType, int position);
}
