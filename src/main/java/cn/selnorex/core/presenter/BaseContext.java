/*
 * Empty marker type that presenters and repositories receive as their context.
 */
package cn.selnorex.core.presenter;

public interface BaseContext {
    //空实现即可
}
