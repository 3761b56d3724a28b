package cn.selnorex.iting.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.selnorex.iting.utils.AppUtils;

/**
 * The app's entry (launcher, and the notification tap when no screen is alive): a user with a
 * bound watch goes to the main screen, everyone else to the watch-type choice.
 */
public class EmptyStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> target = AppUtils.hasBindDevice() ? MainActivity.class : ConnectWatchTypeActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }
}
