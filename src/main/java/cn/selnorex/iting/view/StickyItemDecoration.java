package cn.selnorex.iting.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the rows of one view type (the group headers). While the header of the group at the
 * top has scrolled above the list's top edge, it reports onScrollable(headerPosition); otherwise
 * onInVisible().
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private final int mStickyItemType;
    private OnStickyChangeListener mOnStickyChangeListener;

    /**
     * The container is the one the listener drives; the decoration only decides.
     */
    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyItemType) {
        mStickyItemType = stickyItemType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        mOnStickyChangeListener = onStickyChangeListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        View first = parent.getChildAt(0);
        int firstPosition = first == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(first);
        // The nearest header at or above the first visible row.
        int groupPosition = RecyclerView.NO_POSITION;
        for (int i = firstPosition; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyItemType) {
                groupPosition = i;
                break;
            }
        }
        if (groupPosition == RecyclerView.NO_POSITION || (groupPosition == firstPosition && first.getTop() >= 0)) {
            mOnStickyChangeListener.onInVisible();
        } else {
            mOnStickyChangeListener.onScrollable(groupPosition);
        }
    }

    public interface OnStickyChangeListener {
        void onScrollable(int groupPosition);

        void onInVisible();
    }
}
