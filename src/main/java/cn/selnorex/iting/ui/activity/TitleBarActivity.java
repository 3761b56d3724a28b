package cn.selnorex.iting.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.selnorex.iting.R;

/**
 * An activity whose layout includes layout_title_bar: the title, and a back icon that finishes.
 */
public abstract class TitleBarActivity extends AppCompatActivity {

    protected void initTitleBar(int titleRes, boolean showBack) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(titleRes);
        if (showBack) {
            ImageView ivBack = findViewById(R.id.iv_title_back);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(v -> finish());
        }
    }
}
