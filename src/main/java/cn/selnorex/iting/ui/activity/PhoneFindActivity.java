package cn.selnorex.iting.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.selnorex.iting.R;
import cn.selnorex.iting.service.GlobalNewService;

/**
 * Shown while the watch rings the phone. Stop asks the service to end the alarm.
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
    }
}
