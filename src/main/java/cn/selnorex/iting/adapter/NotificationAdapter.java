package cn.selnorex.iting.adapter;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.NotificationInfo;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;

import java.util.List;

/**
 * Notification switch rows. A user change of a row's Switch reports (info, new state, the
 * Switch, position); binding a row reports nothing.
 */
public class NotificationAdapter extends BaseListAdapter<NotificationInfo> {
    private OnCheckButtonChangeListener<NotificationInfo> mOnCheckListener;
    private boolean mNotifying;

    public NotificationAdapter(Context context, List<NotificationInfo> items) {
        super(context, items, R.layout.item_notification);
    }

    public void setOnCheckListener(OnCheckButtonChangeListener<NotificationInfo> onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    public void setItems(List<NotificationInfo> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationInfo info = mItems.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_notification_title)).setText(info.getStrRes());
        Switch sw = holder.itemView.findViewById(R.id.sw_notification);
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(info.isState());
        // The listener may flip the Switch back from inside the callback; that nested change is
        // not reported again.
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnCheckListener == null || mNotifying) {
                return;
            }
            mNotifying = true;
            mOnCheckListener.onCheckCheckChanged(info, isChecked, buttonView, holder.getAdapterPosition());
            mNotifying = false;
        });
    }
}
