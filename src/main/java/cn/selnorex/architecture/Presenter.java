/*
 * Typed presenter that passes a PresenterContext, a view and, optionally, a repository straight to
 * BasePresenter, so presenters here are bound to this context type.
 */
package cn.selnorex.architecture;

import cn.selnorex.core.presenter.BasePresenter;
import cn.selnorex.core.repository.BaseRepository;
import cn.selnorex.core.view.BaseUI;

public class Presenter<R extends BaseRepository, K extends BaseUI> extends BasePresenter<R, K> {

    public Presenter(PresenterContext context, K view) {
        super(context, view);
    }

    public Presenter(PresenterContext context, K view, R repository) {
        super(context, view, repository);
    }

}
