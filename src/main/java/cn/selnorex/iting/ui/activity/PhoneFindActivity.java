package cn.selnorex.iting.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.selnorex.iting.R;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown while the watch rings the phone. Stop asks the service to end the alarm; the screen also
 * closes when the watch ends the search.
 */
public class PhoneFindActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_find);
        initTitleBar(R.string.find_phone, false);

        findViewById(R.id.btn_find_phone_stop).setOnClickListener(v -> {
            Intent intent = new Intent(this, GlobalNewService.class);
            intent.putExtra("is_close_find_phone", true);
            startService(intent);
            finish();
        });
        CommonUtil.setEventBus(true, this);
    }

    /** The watch ended the search (GlobalNewService's endFindPhone). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo info) {
        if (UIModuleCallBackInfo.MSG_TYPE_CLOSE_ACTIVITY.equals(info.msgType)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        CommonUtil.setEventBus(false, this);
        super.onDestroy();
    }
}
