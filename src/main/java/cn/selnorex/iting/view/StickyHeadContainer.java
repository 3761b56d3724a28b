package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the pinned copy of a list header over the list. scrollChild(pos) tells it which adapter
 * position is pinned; the data callback fills the header, once per change of position.
 */
public class StickyHeadContainer extends FrameLayout {
    private DataCallback mDataCallback;
    private int mDataPosition = -1;

    public StickyHeadContainer(Context context) {
        this(context, null);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    public void scrollChild(int position) {
        if (position != mDataPosition) {
            mDataPosition = position;
            mDataCallback.onDataChange(position);
        }
    }

    /** Forgets the pinned position, so the next scrollChild fills the header again. */
    public void reset() {
        mDataPosition = -1;
    }

    public interface DataCallback {
        void onDataChange(int position);
    }
}
