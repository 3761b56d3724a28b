/*
 * Screen actions a presenter calls: going back, loading dialogs, success toast, errors.
 */
package cn.selnorex.core.view;

public interface BaseUI {

    void goBack();

    void showLoadingDialog();

    void showLoadingDialog(String dialogTitle);

    void dismissLoadingDialog();

    void showSuccessToast();

    void handleError(Throwable error);
}
