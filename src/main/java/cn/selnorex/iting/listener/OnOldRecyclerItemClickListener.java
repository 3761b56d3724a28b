package cn.selnorex.iting.listener;

import android.view.View;

/**
 * Item click of the watch-face adapters.
 */
public interface OnOldRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
