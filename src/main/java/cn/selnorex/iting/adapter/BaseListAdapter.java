/*
 * Gives list adapters item counting and row creation from a single layout, leaving binding to
 * subclasses. No view type is set, so every row is inflated from the layout id given to the
 * constructor.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter whose rows all come from one layout, inflated with the given context; the
 * subclass binds them.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mItems;
    private final int mLayoutRes;

    protected BaseListAdapter(Context context, List<T> items, int layoutRes) {
        mContext = context;
        mItems = items;
        mLayoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous holder is enough because rows cache no views. Passing false for
        // attachToRoot lets RecyclerView attach the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false)) {
        };
    }
}
