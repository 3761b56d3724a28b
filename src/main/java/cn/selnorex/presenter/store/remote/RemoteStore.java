package cn.selnorex.presenter.store.remote;

import cn.selnorex.architecture.model.remote.IRemoteStore;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;

import io.reactivex.Observable;

/**
 * Data read from the server. The request runs when the stream is subscribed, on the subscriber's
 * scheduler; a failed request ends the stream with its IOException.
 */
public class RemoteStore implements IRemoteStore {

    /**
     * GPS data of the workout that started at startTime (seconds); getGpsData() is null when the
     * server has none.
     */
    public Observable<GetWorkoutsDataNetNew> getWorkoutsData(String accountId, String deviceId, long startTime) {
        return Observable.fromCallable(() -> ServerApi.post(ServerApi.GET_WORKOUT_GPS,
                new ServerApi.WorkoutQuery(accountId, deviceId, startTime), GetWorkoutsDataNetNew.class));
    }
}
