package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.WatchFaceDetailsInfo;
import cn.selnorex.iting.bean.WidgetPositionInfo;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.presenter.util.ImageUtil;

import java.util.List;

/**
 * Preview pages of the custom face, one per row of the widget position table: page p shows the
 * face with p + 1 widget slots. Each page draws background (local bitmap, else online image,
 * else the default), dial, widget icons and hand; its delete button reports (view, page).
 */
public class WatchfacePositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private WatchFaceDetailsInfo mInfo;
    private Bitmap mLocalBgBitmap;
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public WatchfacePositionAdapter(Context context, WatchFaceDetailsInfo info) {
        mContext = context;
        mInfo = info;
    }

    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public void setLocalBgBitmap(Bitmap localBgBitmap) {
        mLocalBgBitmap = localBgBitmap;
    }

    public void adjustWatchFaceDetailsInfo(WatchFaceDetailsInfo info) {
        mInfo = info;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mInfo.getWatchfaceWidgetPositionInfos().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_watchface_position, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView ivBg = view.findViewById(R.id.iv_watchface_bg);
        if (mLocalBgBitmap != null) {
            ivBg.setImageBitmap(mLocalBgBitmap);
        } else if (!TextUtils.isEmpty(mInfo.getOnLineBgImgPath())) {
            ivBg.setImageBitmap(ImageUtil.getBitmap(mInfo.getOnLineBgImgPath()));
        } else {
            ivBg.setImageResource(R.mipmap.watch_bj_default);
        }
        // 0 means no dial; hand -1 means none.
        ((ImageView) view.findViewById(R.id.iv_watchface_dial)).setImageResource(AppUtils.getRealWatchfaceDialIcon(mInfo.getDialsType()));
        ((ImageView) view.findViewById(R.id.iv_watchface_hand)).setImageResource(mInfo.getSecondHandType() > -1
                ? AppUtils.getRealWatchfaceSecondHandIcon(mInfo.getSecondHandType()) : 0);

        // Slot i at entry i of the page's row; positions are fractions of the face side.
        FrameLayout widgets = view.findViewById(R.id.fl_watchface_widgets);
        widgets.removeAllViews();
        int side = PixeUtils.dip2px(mContext, 200.0f);
        List<WidgetPositionInfo> positions = mInfo.getWatchfaceWidgetPositionInfos().get(position);
        List<Integer> icons = mInfo.getWidgetIcons();
        for (int i = 0; i < positions.size() && i < icons.size(); i++) {
            WidgetPositionInfo info = positions.get(i);
            int size = (int) (info.getRadious() * side);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = (int) (info.getStartX() * side);
            params.topMargin = (int) (info.getStartY() * side);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(icons.get(i) != 0 ? icons.get(i) : R.drawable.watchface_widget_bg);
            widgets.addView(icon, params);
        }

        view.findViewById(R.id.iv_watchface_del).setOnClickListener(v -> {
            if (mOnRecyclerItemClickListener != null) {
                mOnRecyclerItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
