package cn.selnorex.iting.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.bean.WatchTypeInfo;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;

import java.util.List;

/**
 * The watch types, one name per row, in the given order.
 */
public class WatchTypeAdapter extends BaseListAdapter<WatchTypeInfo> {
    private OnRecyclerItemClickListener<WatchTypeInfo> mOnItemClickListener;

    public WatchTypeAdapter(Context context, List<WatchTypeInfo> items) {
        super(context, items, android.R.layout.simple_list_item_1);
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener<WatchTypeInfo> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WatchTypeInfo info = mItems.get(position);
        ((TextView) holder.itemView).setText(info.getNameStrRes());
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(v, holder.getAdapterPosition(), info);
            }
        });
    }
}
