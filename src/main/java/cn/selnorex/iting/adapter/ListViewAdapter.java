package cn.selnorex.iting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.listener.OnListViewItemClickCallBack;

import java.util.List;

/**
 * Single-choice list: one checked row at most. Row clicks go to the callback, which decides
 * the selection.
 */
public class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListViewItem> mItems;
    private int mSelectPosition = -1;
    private OnListViewItemClickCallBack mItemClickCallBack;

    public ListViewAdapter(List<ListViewItem> items) {
        mItems = items;
    }

    public ListViewAdapter setItemClickListener(OnListViewItemClickCallBack itemClickCallBack) {
        mItemClickCallBack = itemClickCallBack;
        return this;
    }

    /**
     * Checks the row at position; false when it already was the checked one.
     */
    public boolean setItemRadioAndSelect(int position) {
        if (position == mSelectPosition) {
            return false;
        }
        mSelectPosition = position;
        notifyDataSetChanged();
        return true;
    }

    public void setNoItemSelect() {
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListViewItem item = mItems.get(position);
        CheckedTextView textView = (CheckedTextView) holder.itemView;
        // A literal text, else the string resource.
        textView.setText(TextUtils.isEmpty(item.leftText) ? textView.getContext().getString(item.leftTextResId) : item.leftText);
        textView.setChecked(position == mSelectPosition);
        textView.setOnClickListener(v -> {
            if (mItemClickCallBack != null) {
                mItemClickCallBack.onItemClick(v, holder.getItemViewType(), holder.getAdapterPosition());
            }
        });
        textView.setOnLongClickListener(v -> {
            if (mItemClickCallBack != null) {
                mItemClickCallBack.onItemLongClick(v, holder.getItemViewType(), holder.getAdapterPosition());
            }
            return true;
        });
    }
}
