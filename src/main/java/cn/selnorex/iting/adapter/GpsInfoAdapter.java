package cn.selnorex.iting.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * GPS log lines, one per row; addData appends to the given list.
 */
public class GpsInfoAdapter extends BaseListAdapter<String> {
    public GpsInfoAdapter(Context context, List<String> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    public void addData(String line) {
        mItems.add(line);
        notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItems.get(position));
    }
}
