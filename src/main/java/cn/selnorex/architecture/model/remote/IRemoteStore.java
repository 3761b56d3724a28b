package cn.selnorex.architecture.model.remote;

/**
 * Description  : 远程接口
 */
public interface IRemoteStore {

}
