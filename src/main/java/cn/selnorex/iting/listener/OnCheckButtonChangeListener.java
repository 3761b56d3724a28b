package cn.selnorex.iting.listener;

import android.view.View;

/**
 * A row toggle changed: the row's item, the new state, the toggle view and the row position.
 */
public interface OnCheckButtonChangeListener<T> {
    void onCheckCheckChanged(T item, boolean selected, View v, int position);
}
