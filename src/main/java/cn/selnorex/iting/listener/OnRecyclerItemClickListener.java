package cn.selnorex.iting.listener;

import android.view.View;

/**
 * Item click with the clicked item.
 */
public interface OnRecyclerItemClickListener<T> {
    void onItemClickListener(View view, int position, T item);
}
