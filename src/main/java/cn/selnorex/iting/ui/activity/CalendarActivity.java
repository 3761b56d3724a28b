/*
 * Lets the user pick a day on a CalendarView and turns it into its week. The incoming
 * OptionDateInfo is reused, so its other fields go back unchanged, and a fresh one stands in when
 * none was passed.
 */
package cn.selnorex.iting.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import cn.selnorex.baselib.bean.OptionDateInfo;
import cn.selnorex.iting.R;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;

/**
 * Week picker: the week of the day picked. OK returns "sel_date_info" (its selTime the week's
 * start, in seconds) and "sel_calendar_date" (the day picked).
 */
public class CalendarActivity extends TitleBarActivity {

    private CalendarView mCalendarView;
    private OptionDateInfo mSelDateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initTitleBar(R.string.pick_week, true);

        mSelDateInfo = (OptionDateInfo) getIntent().getSerializableExtra("sel_date_info");
        if (mSelDateInfo == null) {
            mSelDateInfo = new OptionDateInfo();
        }
        mCalendarView = findViewById(R.id.cv_calendar);
        findViewById(R.id.btn_calendar_ok).setOnClickListener(v -> returnWeek());
    }

    private void returnWeek() {
        Calendar calendar = Calendar.getInstance();
        // getDate gives the selected day in milliseconds. The Calendar carries it into the week
        // computation and, as the second extra, back to the caller.
        calendar.setTimeInMillis(mCalendarView.getDate());
        mSelDateInfo.setSelTime(TimeUtil.returnWeekStartAndEndTime(calendar)[0]);

        Intent data = new Intent();
        data.putExtra("sel_date_info", mSelDateInfo);
        data.putExtra("sel_calendar_date", calendar);
        setResult(RESULT_OK, data);
        finish();
    }
}
