/*
 * Lists the watch types from Configs.ALL_WATCH_TYPE_INFOS in a vertical RecyclerView and, on a
 * tap, starts the pairing screen for the chosen type with the type in the "watch_type" extra. Taps
 * go through the same policy-15 gate as the other connect screens. Here, though, the EventBus
 * reply only records agreement, so the user must tap again to go on. Back press on this screen
 * ends the process instead of returning to an earlier screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.WatchTypeAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.WatchTypeInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.ConnectWristBandPairTipActivity;
import cn.selnorex.iting.ui.activity.PolicyActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.util.LanguageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择手表类型
 */
public class ConnectWatchTypeFragment extends AppBaseFragment implements OnRecyclerItemClickListener<WatchTypeInfo> {
    final String TAG = "ConnectWatchTypeFragment";
    @ViewInject(R.id.rv_watch_type)
    private RecyclerView mRvWatchType;
    /**
     * Created in initView and given its click listener in initEvent, so initEvent must run after
     * initView or setOnItemClickListener is called on null.
     */
    private WatchTypeAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_watch_type;
    }


    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvWatchType.setLayoutManager(layoutManager);
        // The adapter receives the config array as a fixed-size list in its declared order, so the
        // on-screen order follows the config.
        mAdapter = new WatchTypeAdapter(getActivity(), Arrays.asList(Configs.ALL_WATCH_TYPE_INFOS));
        mRvWatchType.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void clickView(View v) {

    }


    @Override
    public void onItemClickListener(View view, int position, WatchTypeInfo watchTypeInfo) {
        // When the policy screen is shown, the tapped item is not remembered. After agreement
        // nothing is started automatically.
        if (!SharedPreferenceService.getPolicyAgree(15) && LanguageUtil.isEnglishCountry()) {
            PolicyActivity.start(getContext(), 15);
        } else {
            Intent intent = new Intent();
            intent.putExtra("watch_type", watchTypeInfo.getType());
            // Types 0 and 1 go to the QR-code tip screen, and type 3 goes straight to the manual
            // wrist-band pairing tips. Each target reads the type from the extra set above.
            switch (watchTypeInfo.getType()) {
                case 0:
                    LogUtil.i(TAG, "混合手表");
                    intent.setClass(getActivity(), ConnectQRCodeTipActivity.class);
                    ActivityUtils.startActivity(this, intent);
                    break;
                case 1:
                    LogUtil.i(TAG, "智能手表");
                    intent.setClass(getActivity(), ConnectQRCodeTipActivity.class);
                    ActivityUtils.startActivity(this, intent);
                    break;
                case 2:
                    LogUtil.i(TAG, "智能手环");
                    break;
                case 3:
                    LogUtil.i(TAG, "机芯手表");
                    intent.setClass(getActivity(), ConnectWristBandPairTipActivity.class);
                    ActivityUtils.startActivity(this, intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onBackPressed() {
        // Back from this screen kills the whole app process instead of popping back.
        AppUtils.killProcess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg msg) {
        if (msg == null) {
            return;
        }

        if (!checkIsActivite()) {
            return;
        }

        // Type 10 with payload 15 is the agreement reply. Storing the flag makes the next tap in
        // onItemClickListener skip the policy screen.
        if (msg.getMsgType() == 10 && (int) msg.getObject() == 15) {
            SharedPreferenceService.setPolicyAgree(15, true);
        }
    }
}
