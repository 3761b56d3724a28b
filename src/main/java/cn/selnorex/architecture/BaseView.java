package cn.selnorex.architecture;

import cn.selnorex.core.view.BaseUI;

/**
 * <strong> UI层基类 </strong>
 */

public interface BaseView extends BaseUI {
}
