/*
 * Shows one week of workouts as a list with sticky date headers, plus a hidden list of raw
 * location strings. When the view is built, workouts are synced from the bound watch if Bluetooth
 * checks pass. Whether the sync completes or fails, or is skipped, the week around `calendar` is
 * loaded from the presenter. The records become typed entries: a header (type 3), a week-date
 * entry (type 2), then workouts (type 1) or a single placeholder (type 4). The calendar icon opens
 * a picker whose result replaces `calendar` and reloads the list; tapping a workout fetches its
 * trace before opening the trace screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.OptionDateInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ExerciseAdapter;
import cn.selnorex.iting.adapter.GpsInfoAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.bean.StickyHeadEntity;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CalendarActivity;
import cn.selnorex.iting.ui.activity.WorkoutTraceActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.ActivityWorkoutView;
import cn.selnorex.iting.view.StickyHeadContainer;
import cn.selnorex.iting.view.StickyItemDecoration;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.logic.WorkoutDataSyncManager;
import cn.selnorex.presenter.presenter.WorkoutPresenter;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class WorkoutFragment extends AppBaseFragment implements WorkoutDataSyncManager.OnWorkoutDataSyncListener
{
    private final String TAG = "WorkoutFragment";

    @ViewInject(R.id.pb_workout)
    ProgressBar progressBar;

    @ViewInject(R.id.rv_workout)
    RecyclerView rvWorkout;

    @ViewInject(R.id.ry_pos)
    RecyclerView ryPos;

    @ViewInject(R.id.stick_container)
    StickyHeadContainer stickyView;

    @ViewInject(R.id.tv_workout_date)
    TextView tvWorkoutDate;

    private LocalStore mLocalStore;
    private OptionDateInfo mSelDateInfo;
    private SportChartInfo mSelChartInfo;
    private Calendar calendar;
    private WorkoutPresenter workoutPresenter;
    private BindDeviceInfo bindDeviceInfo;
    private UserInfo userInfo;
    private ExerciseAdapter exerciseAdapter;

    /**
     * Full entry list handed to the exercise adapter; each load rebuilds it as the two header
     * entries followed by that week's workout entries.
     */
    private List<StickyHeadEntity<ExerciseInfo>> container = new ArrayList<>();
    private WorkoutDataSyncManager workoutDataSyncManager;
    private GpsInfoAdapter gpsInfoAdapter;
    private List<String> gpsInfoList = new ArrayList<>();
    /**
     * Bound to the main looper so location callbacks, which may arrive on another thread, can
     * touch the GPS adapter safely.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gates the title-tap toggle in clickView; while false, tapping the title does nothing.
     */
    private boolean isShowGpsTest = false;
    @Override
    public void initData()
    {
        mLocalStore = PresenterAppContext.INSTANCE.getPowerContext().getLocalStore();
        this.userInfo = SharedPreferenceService.getUserInfo();
        this.bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        workoutPresenter = new WorkoutPresenter(ITINGApplication.getPowerContext());
        workoutDataSyncManager = new WorkoutDataSyncManager(ITINGApplication.getPowerContext());
        workoutDataSyncManager.setOnWorkoutDataSyncListener(this);
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // GPS data is requested during sync only when the bound device type reports GPS support.
        workoutDataSyncManager.setNeedSyncGps(device.isSupportGps());

        // The callback reads gpsInfoAdapter when a position arrives, not when it is registered, so
        // it relies on initAdapter having created that adapter first.
        LocationManagerSystem.getInstance(getContext()).setPositionCallBack(s -> {
            LogUtil.i(TAG, s);
            handler.post(() -> gpsInfoAdapter.addData(s));
        });

        // Given an adapter position, the entry's end timestamp is turned into a week-range label.
        // The week-date header entry carries the selected calendar time, so it shows the selected
        // week.
        stickyView.setDataCallback(pos -> {
            StickyHeadEntity<ExerciseInfo> exerciseInfoStickyHeadEntity = exerciseAdapter.getData().get(pos);
            ExerciseInfo data = exerciseInfoStickyHeadEntity.getData();
            LogUtil.i(TAG, "infoTime" + data.getTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.getEndTimeStamp());
            tvWorkoutDate.setText(getTimeStampDate(calendar));
        });
    }

    @Override
    public void initView()
    {
        // Order matters: the calendar must exist before the adapter is built, because the header
        // entries read it. The adapter must exist before the sync, because the no-Bluetooth path
        // loads the list immediately.
        initTitle();
        initCalendarParams();
        initAdapter();
        syncWorkoutData();
    }

    private void initTitle()
    {
        showBackIcon();
        setTitle(R.string.workout, false);
        showRightFirstIcon(R.mipmap.exercise_calendar);
    }

    private void initCalendarParams()
    {
        calendar = Calendar.getInstance();

        mSelDateInfo = new OptionDateInfo();
        mSelChartInfo = new SportChartInfo();
        // Chart type and data type only travel to the calendar picker in the intent; this class
        // does not read them otherwise.
        mSelChartInfo.setChartType(1);
        mSelChartInfo.setDataType(5);
        // Element 0 of the week start/end pair is the week start, so the picker receives the start
        // of the current week.
        mSelDateInfo.setSelTime(TimeUtil.returnWeekStartAndEndTime(calendar)[0]);
    }

    private void loadWorkoutList()
    {
        // The reset happens before the request, so the container begins with the two fresh headers
        // and onNext only appends. On error the adapter stays cleared and only a toast appears.
        resetUIData();
        workoutPresenter.getWorkoutViewModelWeek(calendar, new BaseDataListener<List<RealTimeSportDB>>()
        {
            @Override
            public void onNext(List<RealTimeSportDB> data)
            {
                container.addAll(realtimeListConvertStickList(data));
                exerciseAdapter.hideProgress();
                exerciseAdapter.setData(container);
            }

            @Override
            public void onError(String message)
            {
                ViewUtils.showToastFailed();
            }
        });
    }

    private void resetUIData()
    {
        // Headers are rebuilt rather than kept, because the week-date entry must carry the current
        // value of calendar.
        container.clear();
        container.addAll(loadWorkoutListHeader());
        exerciseAdapter.clearData();
    }

    private void initAdapter()
    {
        // The guard keeps the layout manager, decoration and click listener from being attached
        // twice; the GPS adapter below is still recreated on every call.
        if (exerciseAdapter == null)
        {
            exerciseAdapter = new ExerciseAdapter(getContext(), loadWorkoutListHeader());
            rvWorkout.setLayoutManager(new LinearLayoutManager(getContext()));
            StickyItemDecoration sid = new StickyItemDecoration(stickyView, 2);
            sid.setOnStickyChangeListener(new StickyItemDecoration.OnStickyChangeListener()
            {
                @Override
                public void onScrollable(int groupPosition)
                {
                    // Shows the floating header scrolled to the current group; onInVisible resets
                    // and hides it when no sticky header applies.
                    stickyView.scrollChild(groupPosition);
                    stickyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onInVisible()
                {
                    stickyView.reset();
                    stickyView.setVisibility(View.GONE);
                }
            });
            rvWorkout.addItemDecoration(sid);
            rvWorkout.setAdapter(exerciseAdapter);

            // The trace request is keyed by the workout's start and end timestamps, the bound
            // device id, the user info id and the account id. A loading dialog covers the request
            // from onStart until onNext or onError.
            exerciseAdapter.setItemClickListener((view, info, pos) -> workoutPresenter.getWorkoutTraceModel(info.getStartTimeStamp(), info.getEndTimeStamp(), bindDeviceInfo.getDeviceId(), ITINGApplication.getPowerContext().getPVSPCall().getUserInfoId(), SharedPreferenceService.getAccountId(), new BaseDataListener<Boolean>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    showLoadingDialog();
                }

                @Override
                public void onNext(Boolean isSuccess)
                {
                    super.onNext(isSuccess);
                    closeLoadingDialog();
                    // open the trace page unless the exercise type is 10
                    if (info.getExerciseType() != ActivityWorkoutView.TYPE_WORKOUT_INDOOR_CYCLING)
                    {
                        WorkoutTraceActivity.start(getContext(), info);
                    }
                }

                @Override
                public void onError(String message)
                {
                    super.onError(message);
                    closeLoadingDialog();
                    // When the trace fetch fails, no screen is opened; only the no-data toast
                    // appears.
                    ViewUtils.showToast(R.string.workout_trace_no_data);
                }
            }));
        }

        gpsInfoAdapter = new GpsInfoAdapter(getContext(), gpsInfoList);
        ryPos.setLayoutManager(new LinearLayoutManager(getContext()));
        ryPos.setAdapter(gpsInfoAdapter);
    }

    private void syncWorkoutData()
    {
        // Without usable Bluetooth the sync is skipped and local data is shown at once. Otherwise
        // the list loads when the sync completes or fails.
        if (BluetoothUtils.checkAllBluetoothState(getActivity()))
        {
            // Completion and failure both arrive through this listener, and each of them hides the
            // progress bar and loads the list.
            workoutDataSyncManager.sync();
        }
        else
        {
            hideProgress();
            loadWorkoutList();
        }
    }

    private List<StickyHeadEntity<ExerciseInfo>> loadWorkoutListHeader()
    {
        // header entry of type 3
        List<StickyHeadEntity<ExerciseInfo>> originalDataList = new ArrayList<>();
        // A fresh list is built on each call, so the adapter and the container never share header
        // objects.
        originalDataList.add(new StickyHeadEntity<>(new ExerciseInfo(), 3));

        // week date entry (type 2) carrying the selected calendar time
        ExerciseInfo exerciseInfo = new ExerciseInfo();
        // The sticky callback later turns this timestamp into the week label, so it must follow
        // the currently selected calendar.
        exerciseInfo.setEndTimeStamp(calendar.getTimeInMillis());
        originalDataList.add(new StickyHeadEntity<>(exerciseInfo, 2));
        return originalDataList;
    }

    // newest workout first
    Comparator<RealTimeSportDB> newestFirst = (o1, o2) -> (int) (o2.getStartTimeStamp() - o1.getStartTimeStamp());

    private List<StickyHeadEntity<ExerciseInfo>> realtimeListConvertStickList(List<RealTimeSportDB> exeList)
    {
        // Sorts the presenter's list in place, descending by start timestamp, so the newest
        // workout comes directly after the headers.
        Collections.sort(exeList, newestFirst);
        // workout entries (type 1), or a single empty entry (type 4) when there are none
        List<StickyHeadEntity<ExerciseInfo>> originalDataList = new ArrayList<>();
        for (RealTimeSportDB db : exeList)
        {
            // The formatted date is split on the dash into month and day. For example, "03-07"
            // gives month 3 and day "07". The month is lowered to index 2, matching the zero-based
            // month that getTimeStampDate also passes, and the label becomes that month string
            // followed directly by "07".
            String originalDate = TimeUtil.timeStampToString(db.getStartTimeStamp(), TimeUtil.FORMAT_MONTH_DAY);
            String[] split = originalDate.split("-");
            int month = Integer.valueOf(split[0]);
            String monthDetail = FormatUtils.getMonthDetailString(ITINGApplication.getPowerContext().getContext(), month - 1);
            String day = split[1];
            String workoutDate = monthDetail + day;
            // Calories are divided by 1000 before display, so a stored value of 25000 becomes 25.
            ExerciseInfo exerciseInfo = new ExerciseInfo(db.getId(), workoutDate, db.getType(), db.getStep(), db.getCalories() / 1000, db.getDistance(), db.getSportTime(),
                    db.getHeartRateAvg(), db.getStartTimeStamp(), db.getEndTimeStamp(), db.getPace(), db.getSpeedShift());
            originalDataList.add(new StickyHeadEntity<>(exerciseInfo, 1));
        }
        // An empty week still yields one entry, so the list shows a placeholder under the headers
        // instead of ending at them.
        if (originalDataList.size() == 0)
        {
            originalDataList.add(new StickyHeadEntity<>(new ExerciseInfo(), 4));
        }
        return originalDataList;
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_workout;
    }

    @Override
    public void clickView(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_title:
                // Toggles the position list between visible and gone on each title tap.
                if (isShowGpsTest)
                {
                    ryPos.setVisibility(ryPos.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.iv_title_right_first: {
                // The current date and chart selections go to the picker; request code 1006 is
                // what onActivityResult checks for on return.
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                intent.putExtra("sel_date_info", mSelDateInfo);
                intent.putExtra("chart_info", mSelChartInfo);
                ActivityUtils.startActivityForResult(this, intent, 1006);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.i(TAG, "onActivityResult");
        if ((requestCode == 1006) && (resultCode == Activity.RESULT_OK))
        {
            LogUtil.i(TAG, "resultOK，mSelDateInfo" + mSelChartInfo.getValue());
            // Only the date info and calendar are replaced from the result; the chart info is
            // kept. The week start is then recomputed from the new calendar before reloading.
            mSelDateInfo = (OptionDateInfo) data.getSerializableExtra("sel_date_info");
            calendar = (Calendar) data.getSerializableExtra("sel_calendar_date");
            mSelDateInfo.setSelTime(TimeUtil.returnWeekStartAndEndTime(calendar)[0]);
            loadWorkoutList();
        }
    }

    /**
     * Builds a label from the week boundaries that DateUtils computes around the given time. For
     * example, a week from the 29th of month 0 to the 4th of month 1 gives the week string, a
     * comma, then the first month string and " 29 - ", then the second month string and " 4". When
     * both days fall in the same month, the second month name is omitted, as in "… 3 - 9".
     */
    private String getTimeStampDate(Calendar timeCalendarStamp)
    {
        int startMonth = DateUtils.getStartOfWeekCalendar(timeCalendarStamp).get(Calendar.MONTH);
        int endMonth = DateUtils.getEndOfWeekCalendar(timeCalendarStamp).get(Calendar.MONTH);
        int startDay = DateUtils.getStartOfWeekCalendar(timeCalendarStamp).get(Calendar.DAY_OF_MONTH);
        int endDay = DateUtils.getEndOfWeekCalendar(timeCalendarStamp).get(Calendar.DAY_OF_MONTH);
        String startMonthStr = FormatUtils.getMonthDetailString(getContext(), startMonth);
        String endMonthStr = FormatUtils.getMonthDetailString(getContext(), endMonth);
        return getContext().getString(R.string.workout_week) + "," + startMonthStr + " " + startDay + " - " + (startMonth == endMonth ? "" : endMonthStr + " ") + endDay + "";
    }

    @Override
    public void onWorkoutSyncStart()
    {
        // The start and progress callbacks only log; the progress bar stays visible until
        // completion or error.
        LogUtil.i(TAG, "onWorkoutSyncStart--------");
    }

    @Override
    public void onWorkoutGpsSyncStart()
    {
        LogUtil.i(TAG, "onWorkoutGpsSyncStart--------");
    }

    @Override
    public void onWorkoutGpsSyncProgress(int progress)
    {
        LogUtil.i(TAG, "onWorkoutGpsSyncProgress--------" + progress);
    }

    @Override
    public void onWorkoutSyncComplete()
    {
        LogUtil.i(TAG, "onWorkoutSyncComplete--------");
        hideProgress();
        loadWorkoutList();
        // Only a successful sync posts this event to the default bus; the error path below reloads
        // without posting.
        EventBus.getDefault().post(new EventBusMsg(8));
    }

    @Override
    public void onWorkoutSyncError(String message)
    {
        LogUtil.i(TAG, "onWorkoutSyncError--------");
        hideProgress();
        loadWorkoutList();
    }

    private void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        // The location manager outlives this screen, so it must not keep posting to it.
        LocationManagerSystem.getInstance(getContext()).setPositionCallBack(null);
        super.onDestroy();
    }
}
