/*
 * Static helpers for ride records: they turn pause/resume ranges into active segments, sum the
 * path length over location fixes, filter and merge server pause ranges into local ones, check an
 * idle timeout and save rides from real-time sport records. The methods share no state; each works
 * only on its arguments, except that the timeout check reads the clock and the save step builds
 * its own presenter.
 */
package cn.selnorex.presenter.helper;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.mode.RidePRData;
import cn.selnorex.presenter.mode.RideSEData;
import cn.selnorex.presenter.presenter.RidePresenter;
import cn.selnorex.presenter.util.LocationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RidePresenterHelper {

    //最长运动挂起持续时间 单位：ms
    public static final int TIMEOUT_DURATION = 30 * 60 * 1000;

    //将非运动时间段集合转换成运动时间段集合
    public static List<RideSEData> getSEListFrom(long startTimeStamp, List<RidePRData> mPRList, long endTimeStamp) {
        // Each pause closes a segment that began at the previous resume. For example, start 0,
        // ranges (10,20),(30,40) and end 50 give (0,10),(20,30),(40,50). The result always has one
        // more entry than the ranges, and an empty list yields the single segment start to end.
        List<RideSEData> mSEList = new ArrayList<>();
        for (int i = 0; i < mPRList.size(); i++) {
            RidePRData ridePR = mPRList.get(i);

            long pauseTime = ridePR.getPause();
            mSEList.add(new RideSEData(startTimeStamp,pauseTime));

            startTimeStamp = ridePR.getResume();
        }
        mSEList.add(new RideSEData(startTimeStamp,endTimeStamp));
        return mSEList;
    }

    //根据地理位置集合计算总经过路线距离
    public static float getDistance(List<LocationDB> mLocations) {
        // Adds the distances between consecutive fixes in list order, so the order of the list
        // changes the total.
        if (mLocations.size() < 2) return 0;
        LocationDB lastLocation = mLocations.get(0);
        float distance = 0;
        for (int i = 1; i < mLocations.size(); i++) {
            LocationDB location = mLocations.get(i);
            distance += LocationUtil.distanceBetween(lastLocation, location);
            lastLocation = location;
        }
        return distance;
    }

    //合并数据
    public static void mergeRangeData(List<RidePRData> mDBData, List<RidePRData> mServerData) {

        // Mutates mDBData in place. Server entries are appended after the surviving local ones, so
        // the result is not sorted.
        for (int i = 0; i < mServerData.size(); i++) {
            RidePRData ridePRData = mServerData.get(i);
            removeConflictRangeData(mDBData, ridePRData);
        }
        mDBData.addAll(mServerData);
    }

    //检测服务器返回的时间区间段是否正确
    public static List<RidePRData> checkPRData(List<RidePRData> mPRServerData) {
        int size = mPRServerData.size();
        List<RidePRData> mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            RidePRData ridePRData = mPRServerData.get(i);
            long pauseTime = ridePRData.getPause();
            long resumeTime = ridePRData.getResume();
            // Drops zero timestamps and ranges of zero or negative length, such as pause 100 with
            // resume 100.
            if (pauseTime >= resumeTime || pauseTime == 0 || resumeTime == 0) {
                continue;
            }
            mData.add(ridePRData);
        }
        return mData;
    }

    //如果服务器和数据库dbData的数据冲突 删除数据库的数据 用服务器的数据覆盖
    private static void removeConflictRangeData(List<RidePRData> dbData, RidePRData item) {
        Iterator<RidePRData> iterator = dbData.iterator();
        while (iterator.hasNext()) {
            RidePRData ridePRData = iterator.next();
            // Matches on pause time only and removes every local entry that matches, not just the
            // first.
            if (ridePRData.getPause() == item.getPause()) {
                iterator.remove();
            }
        }
    }

    //判断是否超时
    public static boolean checkTimeout(long lastActiveMillis) {
        // An elapsed time of exactly 1,800,000 ms already counts as timed out.
        if (System.currentTimeMillis() - lastActiveMillis >= TIMEOUT_DURATION) return true;
        return false;
    }

    //保存实时运动记录
    public static void saveRideRealTimeSport(List<RealTimeSportDB> realTimeSportSrc) {
        RidePresenter presenter = new RidePresenter(PresenterAppContext.INSTANCE.getPowerContext());
        for (RealTimeSportDB realTime : realTimeSportSrc) {
            //只处理类型为 5、1、2 的实时运动记录
            if (realTime.getType() != 5 && realTime.getType() != 1) {
                if (realTime.getType() != 2) continue;
            }
            // The stored timestamps are multiplied by 1000 before the presenter calls.
            long beginTime = realTime.getStartTimeStamp() * 1000L;
            long endTime = realTime.getEndTimeStamp() * 1000L;
            if (!presenter.hasRideInfo(beginTime))  continue;
            // A ride is saved only when ride info exists for beginTime and no stop is recorded for
            // it.
            if (!presenter.hasRideStop(beginTime)) {
                presenter.saveRide(beginTime,endTime);
            }
        }

    }
}
