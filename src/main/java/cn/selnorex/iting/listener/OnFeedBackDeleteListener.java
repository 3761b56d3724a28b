/*
 * Single-method callback that passes the triggering View to its implementer.
 */
package cn.selnorex.iting.listener;

import android.view.View;

public interface OnFeedBackDeleteListener {
    void onFeedBackDelete(View v);
}
