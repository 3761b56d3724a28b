package cn.selnorex.bluetooth.interfaces;

public interface IGPSDataCallback {

    /**
     * @param max      the number of points expected
     * @param progress the number received so far
     */
    void onProgress(int max, int progress);

    void onComplete();

    void onError(int code);
}
