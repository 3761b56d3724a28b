package cn.selnorex.ota.interfaces;

public interface IUpdateProgressCallBack {

    void curUpdateProgress(int progress);

    void curUpdateMax(int max);

    /**
     * @param success true when the whole image was sent
     */
    void updateResult(boolean success);
}
