package cn.selnorex.iting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the privacy policy. Agreeing posts EventBusMsg 10 with the code the screen was started
 * with, so the screen that asked goes on; disagreeing only closes it.
 */
public class PolicyActivity extends TitleBarActivity {

    private static final String EXTRA_POLICY_CODE = "policy_code";

    public static void start(Context context, int code) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra(EXTRA_POLICY_CODE, code);
        ActivityUtils.startActivityNewTaskIfNeeded(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        initTitleBar(R.string.privacy_policy, true);

        int code = getIntent().getIntExtra(EXTRA_POLICY_CODE, 0);
        findViewById(R.id.btn_policy_agree).setOnClickListener(v -> {
            EventBus.getDefault().post(new EventBusMsg(10, code));
            finish();
        });
        findViewById(R.id.btn_policy_disagree).setOnClickListener(v -> finish());
    }
}
