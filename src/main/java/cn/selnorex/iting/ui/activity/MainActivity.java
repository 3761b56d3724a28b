package cn.selnorex.iting.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen: one button for each screen that starts from here.
 */
public class MainActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTitleBar(R.string.launcher_name, false);

        findViewById(R.id.btn_main_workout).setOnClickListener(v -> open(WorkoutActivity.class));
        findViewById(R.id.btn_main_notification).setOnClickListener(v -> open(NotificationActivity.class));
        findViewById(R.id.btn_main_custom_dial).setOnClickListener(v -> open(CustomDialActivity.class));
        findViewById(R.id.btn_main_firmware_update).setOnClickListener(v -> open(OTAReadyActivity.class));
        findViewById(R.id.btn_main_calibration).setOnClickListener(v -> {
            // Type 1: calibration of a watch already in use, which ends back here.
            Intent intent = new Intent(this, ManualTimeActivity.class);
            intent.putExtra("calibration_type", 1);
            startActivity(intent);
        });
        findViewById(R.id.btn_main_camera).setOnClickListener(v -> open(TakePhotoActivity.class));
        // GlobalNewService syncs the watch's data and the weather.
        EventBus.getDefault().post(new EventBusMsg(0));
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }
}
