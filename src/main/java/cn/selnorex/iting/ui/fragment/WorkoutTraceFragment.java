/*
 * Shows one recorded workout as a track on a map, with its summary figures, and lets the user
 * share a picture of it. initData reads the ExerciseInfo from the activity intent and sets the
 * start time in milliseconds. onActivityCreate then loads the stored track for that time, picks a
 * map implementation from the track's first point and adds the map to the container. Once the map
 * reports it has loaded, the GPS track is fetched through RidePresenter and drawn. The share
 * button runs a delayed chain: map screenshot, swap to the share layout, save that layout as an
 * image, then open the share screen. The fragment passes its own lifecycle calls on to the map
 * view.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ExerciseInfo;
import cn.selnorex.iting.bean.ScreenShotBean;
import cn.selnorex.iting.bean.WorkoutMapViewModel;
import cn.selnorex.iting.convert.ScreenShotConverter;
import cn.selnorex.iting.convert.ViewInterceptConverter;
import cn.selnorex.iting.listener.OnViewSaveListener;
import cn.selnorex.iting.ui.activity.WorkoutShareActivity;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.AMapView;
import cn.selnorex.iting.view.GoogleMapView;
import cn.selnorex.iting.view.IMapView;
import cn.selnorex.iting.view.WorkoutTabView;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.exception.PresenterException;
import cn.selnorex.presenter.helper.WorkoutPresenterHelper;
import cn.selnorex.presenter.location.LocationManager;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.RideGpsData;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.presenter.RidePresenter;
import cn.selnorex.presenter.store.LocalStore;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerVal;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

public class WorkoutTraceFragment extends AppBaseFragment implements IMapView.OnMapLoadListener
{

    private String TAG                                = WorkoutTraceFragment.class.getName();
    /**
     * Start of the workout in milliseconds, 0 until initData finds an ExerciseInfo; it keys both
     * the stored track lookup and the GPS request.
     */
    private long   mWorkoutStartTime                  = 0;
    @ViewInject(R.id.map_view_container)
    private LinearLayout llMapContainer;

    @ViewInject(R.id.wk_tab_view)
    WorkoutTabView mWorkoutTabView;

    @ViewInject(R.id.img_enlarge)
    private ImageView imgEnlarge;

    @ViewInject(R.id.img_panorama)
    private ImageView imgPanorama;
    @ViewInject(R.id.img_centre)
    private ImageView imgCentre;

    @ViewInject(R.id.iv_icon)
    private SimpleDraweeView ivIcon;

    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvShare;

    private IMapView      mapView;
    private LocationMode  mLocationMode;
    private LocationManager mLocationManager;
    private ExerciseInfo      mExerciseInfo;
    /**
     * True while the share layout (logo and map snapshot) is shown in place of the map controls.
     */
    private boolean           mIsShare;
    @ViewInject(R.id.iv_logo)
    private ImageView         mIvLogo;
    @ViewInject(R.id.iv_map)
    private ImageView         mIvMap;
    @ViewInject(R.id.layout_share)
    private RelativeLayout    mLayoutShare;
    private UserInfo          userInfo;
    private LocalStore        mLocalStore;
    private RidePresenter     mRidePresenter;
    /**
     * Seconds waited before the map screenshot and again before the share layout is saved, so a
     * share takes at least 4 seconds.
     */
    private static int        WAIT_SECOND = 2;
    //地图类型,在 1 和 0 之间切换
    private int               mMapType  = 1;
    /**
     * Holds only the latest share chain, so onDestroy can stop a share still running.
     */
    private Disposable        mShareDisposable;

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // mapView exists only after onActivityCreate, so each lifecycle forward checks it first.
        if (mapNotNull())
        {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_workout_trace;
    }

    private void initTitle()
    {
        //设置标题
        showBackIcon();
        setTitle(R.string.workout,false);
        //右边分享按钮
        showRightFirstIcon(R.mipmap.icon_share);
    }

    @Override
    public void initData()
    {
        if (getActivity().getIntent() != null)
        {
            mExerciseInfo = (ExerciseInfo) getActivity().getIntent().getSerializableExtra("workout_item_info");
        }
        if (mExerciseInfo != null)
        {
            // The stored stamp is in seconds, so 1,600,000,000 becomes 1,600,000,000,000 ms; the
            // long literal keeps the product from overflowing int.
            mWorkoutStartTime = mExerciseInfo.getStartTimeStamp() * 1000L;
            mWorkoutTabView.setData(mExerciseInfo.getStartTimeStamp(), mExerciseInfo.getEndTimeStamp(), mExerciseInfo.getDistance(), mExerciseInfo.getSportTime(), mExerciseInfo.getStep(), mExerciseInfo.getCalories(), mExerciseInfo.getHeartRate(), mExerciseInfo.getExerciseType(), mExerciseInfo.getPace(), mExerciseInfo.getSpeedShift());
        }
        userInfo = SharedPreferenceService.getUserInfo();
        mLocalStore = PresenterAppContext.INSTANCE.getPowerContext().getLocalStore();

        if (userInfo != null)
        {
            // The icon URL is relative and is joined to the server host.
            ivIcon.setImageURI(ServerVal.host + userInfo.getIconUrl());
        }
        mRidePresenter = new RidePresenter(ITINGApplication.getPowerContext());
        mLocationManager = LocationManagerSystem.getInstance(getContext());
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState)
    {
        // Runs after initData, which must already have set mLocalStore.
        initMapViewParams(savedInstanceState);
    }

    @Override
    public void initView()
    {
        initTitle();
    }

    private void initMapViewParams(Bundle savedInstanceState)
    {
        // The track is stored under the user id the phone keeps, 0 when no user is stored.
        List<RideLocationMode> rideLocationModes = mLocalStore.getRideLocationInfo(ITINGApplication.getPowerContext().getPVSPCall().getUserInfoId(), mWorkoutStartTime);
        // The map type depends on where the track lies, so the track must be read before the map
        // view exists.
        mapView = createMapViewForLocation(getContext(),rideLocationModes);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        llMapContainer.addView(mapView.getMapView(), param);
        // onCreate must reach the map before onResume; the load listener is set last, and its
        // onLoaded starts the track fetch.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.setOnMapLoadListener(this);
    }

    private IMapView createMapViewForLocation(Context context,List<RideLocationMode> modes)
    {
        // With no stored point, Google Maps is used when Play services report SUCCESS and AMap
        // otherwise.
        LocationDB locationDB = WorkoutPresenterHelper.firstLocationPoint(modes);
        if(locationDB == null)
        {
            return supportGoogle(context)?new GoogleMapView(context):new AMapView(context);
        } else{
            // The point is converted from raw GPS into AMap coordinates before AMap's coverage
            // check; AMap is used where it has data, Google Maps elsewhere.
            double[] gps = converterLatLng(locationDB.getLatitude(),locationDB.getLongitude());
            LogUtil.i(TAG,"使用地图类型"+CoordinateConverter.isAMapDataAvailable(gps[0],gps[1]));
            return CoordinateConverter.isAMapDataAvailable(gps[0],gps[1])?new AMapView(context):new GoogleMapView(context);
        }
    }

    private boolean supportGoogle(Context context)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Runs one point through AMap's CoordinateConverter from the GPS type and returns {latitude,
     * longitude} in AMap coordinates.
     */
    private double[] converterLatLng(double latitude,double longitude){
        CoordinateConverter converter  = new CoordinateConverter(getContext());
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude,longitude));
        LatLng latLng = converter.convert();
        return new double[]{latLng.latitude,latLng.longitude};
    }

    private void initLocationData()
    {
        // Every onNext draws the received data on the map, and a failure is only logged, which
        // leaves the map without a track; onStart and onComplete just call the base listener.
        mRidePresenter.getRideGpsData(mWorkoutStartTime, new BaseDataListener<RideGpsData>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
            }

            @Override
            public void onNext(RideGpsData data)
            {
                super.onNext(data);
                mapView.showMapLines(data);
            }

            @Override
            public void onComplete()
            {
                super.onComplete();
            }

            @Override
            public void onError(String error)
            {
                super.onError(error);
                LogUtil.i(TAG, "workout数据获取失败--->" + error);
            }
        });
    }

    /**
     * Hides the map controls and shows the logo and snapshot while sharing, so the saved layout
     * has no buttons in it; false restores the normal view.
     */
    private void showOrHideShareView(boolean share)
    {
        mIsShare = share;
        imgCentre.setVisibility(mIsShare ? View.GONE : View.VISIBLE);
        imgEnlarge.setVisibility(mIsShare ? View.GONE : View.VISIBLE);
        imgPanorama.setVisibility(mIsShare ? View.GONE : View.VISIBLE);
        mIvLogo.setVisibility(mIsShare ? View.VISIBLE : View.GONE);
        mIvMap.setVisibility(mIsShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(imgEnlarge, imgPanorama, imgCentre, mIvShare);
    }

    @Override
    public void clickView(View view)
    {
        switch (view.getId())
        {
            case R.id.img_enlarge:
                // The tab and the user icon toggle independently; the button image follows the
                // tab, showing the shrink icon when the tab is hidden.
                mWorkoutTabView.setVisibility(mWorkoutTabView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                ivIcon.setVisibility(ivIcon.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                imgEnlarge.setImageResource(mWorkoutTabView.getVisibility() == View.GONE ? R.mipmap.icon_shrink : R.mipmap.icon_enlarge);
                break;
            case R.id.img_panorama:
                // Switches between types 1 and 0; any other stored value goes to 1.
                if(getMapViewType() == 1)
                {
                    setMapViewType(0);
                } else {
                    setMapViewType(1);
                }
                break;
            case R.id.img_centre:
                if (!mapNotNull())
                {
                    return;
                }
                // Fits the whole track when the map has bounds; otherwise it centres on the last
                // known location, and does nothing if there is none.
                if (mapView.isBoundsNotNull())
                {
                    mapView.moveBounds();
                }
                else
                {
                    if (mLocationManager.getLastKnowLocation() != null)
                    {
                        mLocationMode=mLocationManager.getLastKnowLocation();
                        mapView.moveCamera(mLocationMode.getLatitude(),mLocationMode.getLongitude());
                    }
                }
                break;
            case R.id.iv_title_right_first:
                LogUtil.i(TAG, "点击分享");
                if (!mapNotNull())
                {
                    return;
                }
                showLoadingDialog(false);
                //移动到中心,延时获取地图截图
                imgCentre.performClick();
                // The first delay runs on RxJava's computation scheduler, where the screenshot is
                // taken. Back on the main thread, a good shot goes into mIvMap and the share
                // layout is shown. A second delay lets that layout draw before it is saved on an
                // io thread. The main thread then receives the saved path and URI.
                mShareDisposable = Observable.just(mapView).delay(WAIT_SECOND,TimeUnit.SECONDS).map(iMapView ->  takeMapScreenShot(iMapView)).observeOn(AndroidSchedulers
                        .mainThread()).flatMap(screenShotBean -> {
                    // Status 0 means the screenshot failed; the thrown exception ends the chain in
                    // the error handler, which restores the view and shows a failure toast.
                    if(screenShotBean.getStatus() == 0)
                    {
                        throw new PresenterException();
                    }else {
                         mIvMap.setImageBitmap(screenShotBean.getBitmap());
                         showOrHideShareView(true);
                         return Observable.just(screenShotBean);
                    }
                }).delay(WAIT_SECOND,TimeUnit.SECONDS).observeOn(Schedulers.io()).flatMap(
                        screenShotBean -> Observable.just(saveViewAsImage(getContext(),mLayoutShare))).observeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(workoutMapViewModel ->{
                    // The normal controls come back before the share screen opens, whichever way
                    // the chain ends.
                    syncMapSnapComplete();
                    WorkoutShareActivity.start(getContext(),workoutMapViewModel.getPath(),workoutMapViewModel
                            .getUri(),mLayoutShare);
                },error -> {
                          syncMapSnapComplete();
                          ViewUtils.showToastFailed();
                      } );
                break;
        }
    }

    private void syncMapSnapComplete()
    {
        closeLoadingDialog();
        showOrHideShareView(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mapNotNull())
        {
            mapView.onResume();
        }
        // Each resume, including a return from the share screen, starts with the normal map
        // controls.
        showOrHideShareView(false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mapNotNull())
        {
            mapView.onPause();
        }

        // Leaving during a share clears the flag and closes the loading dialog; visibilities reset
        // at the next onResume.
        if (mIsShare)
        {
            mIsShare = false;
            closeLoadingDialog();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A share still under way stops with the screen.
        if (mShareDisposable != null)
        {
            mShareDisposable.dispose();
        }
        if (mapNotNull())
        {
            mapView.onDestroy();
        }
        // The location manager is a shared instance, so it is stopped only when it does not report
        // a need for high accuracy.
        if (!mLocationManager.isNeedHighAccuracy())
        {
            mLocationManager.stop();
        }
    }

    public boolean mapNotNull()
    {
        return mapView != null;
    }

    public void setMapViewType(int type)
    {
        if(mapNotNull())
        {
            mapView.setMapType(type);
        }
        // The type is stored even without a map, so the panorama toggle still alternates.
        mMapType = type;
    }

    public int getMapViewType(){
        return mMapType;
    }

    @Override
    public void onLoaded()
    {
        // The track is requested only after the map has loaded, so showMapLines always has a map
        // ready to draw on.
        initLocationData();
    }

    /**
     * Turns the map's listener-based screenshot into a single returned ScreenShotBean;
     * getResultData wraps the listener's status and bitmap.
     */
    private ScreenShotBean takeMapScreenShot(IMapView mapView) throws PresenterException{
        return new ScreenShotConverter<ScreenShotBean>(){

            @Override
            public void onMapScreenShot(IMapView.OnMapScreenShotListener screenShotListener)
            {
                mapView.getMapScreenShot(screenShotListener);
            }

            @Override
            public ScreenShotBean getResultData(int status, Bitmap bitmap)
            {
                return new ScreenShotBean(status,bitmap);
            }
        }.run();
    }

    /**
     * Saves the view to a photo file and returns its path and URI as a WorkoutMapViewModel, which
     * the share activity receives.
     */
    private WorkoutMapViewModel saveViewAsImage(Context context,View view) throws PresenterException{
        return new ViewInterceptConverter<WorkoutMapViewModel>(){

            @Override
            public void onViewSave(OnViewSaveListener viewSaveListener)
            {
                ViewUtils.saveViewToPhotoFile(context,view,viewSaveListener);
            }

            @Override
            public WorkoutMapViewModel getResultData(String path, Uri uri)
            {
                return new WorkoutMapViewModel(path,uri);
            }
        }.run();
    }
}
