package cn.selnorex.presenter.interfaces;

public interface PVServerCall {

    /**
     * Tells the server about the bound watch.
     */
    void pair(PVServerCallback callback);

    void unPair(PVServerCallback callback);

    void watchFacePraise(long refUserId, long watchFaceId, int type, PVServerCallback callback);
}
