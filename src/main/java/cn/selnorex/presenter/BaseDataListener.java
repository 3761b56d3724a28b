package cn.selnorex.presenter;

/**
 * The presenter's name for {@link cn.selnorex.architecture.listener.BaseDataListener}, which the
 * presenters take: a failure reaches onError(Throwable), which hands its message to
 * onError(String).
 */
public class BaseDataListener<T> extends cn.selnorex.architecture.listener.BaseDataListener<T> {
}
