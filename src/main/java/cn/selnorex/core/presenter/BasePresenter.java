/*
 * Presenter that holds a UI, a context and a repository, and hands out a proxy of the UI instead
 * of the UI itself. The proxy forwards calls while the UI is set. onDestroy releases the
 * repository and clears the UI, after which calls through the proxy are dropped with a console
 * message.
 */
package cn.selnorex.core.presenter;

import cn.selnorex.core.repository.BaseRepository;
import cn.selnorex.core.util.TUtil;
import cn.selnorex.core.view.BaseUI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BasePresenter<R extends BaseRepository, T extends BaseUI> {
    private T mUI;
    private T mProxyUI;
    private BaseContext mContext;
    private R mBaseRepository;

    public BasePresenter(BaseContext context, T ui) {
        this.mUI = ui;
        this.mContext = context;
        // The repository is built by TUtil from this presenter, index 0 and the context, instead
        // of being passed in.
        mBaseRepository = (R) TUtil.getNewRepository(this, 0, context);
        initProxyUI();
    }

    public BasePresenter(BaseContext context, T ui, R baseRepository) {
        this.mUI = ui;
        this.mContext = context;
        this.mBaseRepository = baseRepository;
        initProxyUI();
    }

    // Calls are forwarded to the UI only while it has not been destroyed
    private void initProxyUI() {
        mProxyUI = (T) Proxy.newProxyInstance(
                BaseUI.class.getClassLoader(),
                mUI.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (mUI != null) return method.invoke(mUI, args);
                        else System.out.println("UI has been destroy!");
                        return void.class;
                    }
                });
    }

    public void onDestroy() {
        // Null only when the second constructor was given a null repository.
        if (mBaseRepository != null) mBaseRepository.onDestroy();
        mUI = null;
    }

    public T getUI() {
        return mProxyUI;
    }

    protected R getRepository() {
        return mBaseRepository;
    }

    protected BaseContext getPresenterContext() {
        return mContext;
    }
}
