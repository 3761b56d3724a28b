/*
 * Builds a Presenter with only a view, and checks that a call made through getUI reaches that view
 * and returns its value.
 */
package cn.selnorex.core.presenter;

import static org.junit.Assert.assertEquals;

import cn.selnorex.architecture.Presenter;
import cn.selnorex.architecture.Repository;
import cn.selnorex.core.view.BaseUI;

import org.junit.Test;

/**
 * The presenter's view proxy hands the view's answers back to the presenter.
 */
public class BasePresenterTest {

    public interface CountView extends BaseUI {
        int count();
    }

    /**
     * Answers count with 3 and leaves every BaseUI method empty, so only the returned value
     * matters.
     */
    private static class View implements CountView {
        public int count() { return 3; }
        public void goBack() { }
        public void showLoadingDialog() { }
        public void showLoadingDialog(String dialogTitle) { }
        public void dismissLoadingDialog() { }
        public void showSuccessToast() { }
        public void handleError(Throwable error) { }
    }

    @Test
    public void aViewsAnswerComesBackThroughTheProxy() {
        Presenter<Repository, CountView> presenter = new Presenter<>(null, new View(), null);
        assertEquals(3, presenter.getUI().count());
    }
}
