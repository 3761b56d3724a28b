package cn.selnorex.iting.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.selnorex.iting.R;

/**
 * Shows one screen fragment. Back presses reach the fragment through the back dispatcher it
 * registers with (AppBaseFragment), and results of the activities it starts come back to it.
 */
public abstract class FragmentHostActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, createFragment())
                    .commitNow();
        }
    }
}
