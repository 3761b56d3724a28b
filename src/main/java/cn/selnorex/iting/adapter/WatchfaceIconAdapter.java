package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;

import java.util.List;

/**
 * A picker grid of the custom face: one preview icon per item, the selected ones on the accent
 * background. By default the selected item is the one at the current select index.
 */
public abstract class WatchfaceIconAdapter<T> extends BaseListAdapter<T> {
    /** -1 is none. */
    protected int mCurrentSelectIndex = -1;
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    protected WatchfaceIconAdapter(Context context, List<T> items) {
        super(context, items, R.layout.item_watchface_icon);
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * The drawable resource shown for the item.
     */
    protected abstract int getIcon(T item);

    protected boolean isSelected(T item, int position) {
        return position == mCurrentSelectIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = mItems.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_watchface_icon)).setImageResource(getIcon(item));
        holder.itemView.setBackgroundColor(isSelected(item, position) ? ContextCompat.getColor(mContext, R.color.colorAccent) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if (mOnRecyclerItemClickListener != null) {
                mOnRecyclerItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
