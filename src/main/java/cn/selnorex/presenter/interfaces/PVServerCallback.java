/*
 * Reports how a server request ended: RequestType tells which request, onSuccess comes with or
 * without the parsed BaseResponse, and onFail carries an error code and message.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * The answer of one server request.
 */
public interface PVServerCallback {

    void onSuccess(RequestType type);

    void onSuccess(BaseResponse response, RequestType type);

    void onFail(RequestType type, int errorCode, String msg);

    enum RequestType {
        PAIR,
        UN_PAIR,
        PUSH_REGISTER,
        GET_WEATHER_BY_LOCATION,
        GET_WEATHER_BY_PLACE_ID,
        UPLOAD_WORKOUT_DATA,
        GET_WORKOUTS_DATA,
        WATCH_FACE_PRAISE
    }
}
