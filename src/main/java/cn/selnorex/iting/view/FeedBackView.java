/*
 * A feedback thumbnail that shows an image file from a given path in a Fresco drawee. When its
 * delete icon is tapped, it passes itself to the delete listener so the owner can remove it.
 * getImgPath lets the owner find the file this view stands for.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnFeedBackDeleteListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedBackView extends RelativeLayout implements View.OnClickListener {
    @ViewInject(R.id.iv_feed_back)
    private SimpleDraweeView mIvFeedback;
    @ViewInject(R.id.iv_del)
    private ImageView mIvDel;

    private Context mContext;
    private String mImgPath;
    private OnFeedBackDeleteListener mDeleteListener;

    /**
     * The path and listener are stored before init, because init reads mImgPath to load the image.
     */
    public FeedBackView(Context context, String path, OnFeedBackDeleteListener listener) {
        super(context);

        this.mContext = context;
        this.mImgPath = path;
        this.mDeleteListener = listener;
        init();
    }

    private void init() {
        View.inflate(mContext, R.layout.view_feed_back, this);
        x.view().inject(this);

        mIvDel.setOnClickListener(this);
        mIvFeedback.setImageURI(Uri.fromFile(new File(mImgPath)));
    }

    public String getImgPath() {
        return mImgPath;
    }

    @Override
    public void onClick(View v) {
        // Only iv_del is registered with this listener, so other ids do not arrive here. With a
        // null listener, the tap does nothing.
        switch (v.getId()) {
            case R.id.iv_del:
                if (null != mDeleteListener) {
                    mDeleteListener.onFeedBackDelete(this);
                }
                break;
            default:
                break;
        }
    }
}
