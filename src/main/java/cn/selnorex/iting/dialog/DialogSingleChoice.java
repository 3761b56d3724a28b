/*
 * Shows a titled, scrollable radio list in a DialogFragment and reports the chosen row's index and
 * text when OK is pressed. Callers build it with newInstance, which stores the items in the
 * arguments bundle, then chain setTitle, setOkListener and setStartPosition before show. onCreate
 * reads the items and applies the start position to a ListViewAdapter, onCreateView binds the
 * adapter and buttons, and onStart sizes the window. currentPosition is the shared selection: row
 * clicks update it through onItemClick and the OK handler reads it, with -1 meaning nothing is
 * chosen.
 */
package cn.selnorex.iting.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ListViewAdapter;
import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.listener.OnListViewItemClickCallBack;
import cn.selnorex.iting.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹窗,单选对话项弹窗
 */

public class DialogSingleChoice extends DialogFragment implements OnListViewItemClickCallBack {
    /**
     * View references are assigned in onCreateView and point at the views of the latest inflation.
     */
    TextView tv_title;
    RecyclerView rv_list;
    TextView tv_ok;
    TextView tv_cancel;
    private ListViewAdapter adapter;
    private String title;//对话框标题
    private OnClickListener okListener;//确定按钮监听器
    private List<ListViewItem> listViewItemList;
    /**
     * Index into listViewItemList; any negative value makes OK close the dialog without calling
     * the listener.
     */
    private int currentPosition = 0;//当前选中项

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle2);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read back with the key newInstance wrote, the class simple name; a missing key
            // leaves the list null and the adapter is built around that null.
            listViewItemList = arguments.getParcelableArrayList(DialogSingleChoice.class.getSimpleName());
            adapter = new ListViewAdapter(listViewItemList).setItemClickListener(this);
            // setStartPosition must be called before the dialog is created, or this check sees the
            // default 0. An out-of-range start leaves every item unselected and no selection.
            if (listViewItemList != null && listViewItemList.size() > currentPosition && currentPosition >= 0) {
                adapter.setItemRadioAndSelect(currentPosition);
            } else {
                adapter.setNoItemSelect();
                currentPosition = -1;
            }
        }
    }

    public static DialogSingleChoice newInstance(ArrayList<ListViewItem> listViewItemList) {
        Bundle arguments = new Bundle();
        // The items go into the arguments bundle rather than a field, so the framework hands them
        // back to onCreate, including when it recreates the fragment.
        arguments.putParcelableArrayList(DialogSingleChoice.class.getSimpleName(), listViewItemList);
        DialogSingleChoice dialogSingleChoice = new DialogSingleChoice();
        dialogSingleChoice.setArguments(arguments);
        return dialogSingleChoice;
    }

    public DialogSingleChoice setTitle(@StringRes int titleRes) {
        // Zero or negative ids are ignored and keep any earlier title, e.g. setTitle(0) after
        // setTitle("Unit") still shows "Unit".
        if (titleRes > 0) {
            title = UIUtil.getString(titleRes);
        }
        return this;
    }

    public DialogSingleChoice setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogSingleChoice setOkListener(OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public DialogSingleChoice show(FragmentManager fragmentManager) {
        // Shows with an empty tag and returns this so the call chain can continue.
        show(fragmentManager, "");
        return this;
    }

    public DialogSingleChoice setStartPosition(int startShowPosition) {
        this.currentPosition = startShowPosition;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_single_choice, container, false);
        tv_title = contentView.findViewById(R.id.tv_dialogSingleChoice_title);
        rv_list = contentView.findViewById(R.id.rv_dialogSingleChoice_list);
        tv_ok = contentView.findViewById(R.id.tv_dialogSingleChoice_ok);
        tv_cancel = contentView.findViewById(R.id.tv_dialogSingleChoice_cancel);

        rv_list.setLayoutManager(new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(adapter);
        // Skips scrolling when onCreate found no valid start position and set -1.
        if (currentPosition >= 0) {
            rv_list.scrollToPosition(currentPosition);
        }
        tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection or no listener nothing is reported, but the dialog still
                // closes.
                if (okListener != null && currentPosition >= 0) {
                    ListViewItem listViewItem = listViewItemList.get(currentPosition);
                    String leftText = listViewItem.leftText;
                    // An item may carry a literal string or a resource id; a non-empty leftText
                    // such as "km" is reported as is, while an empty one falls back to the string
                    // for leftTextResId.
                    if (TextUtils.isEmpty(leftText)) {
                        leftText = UIUtil.getString(listViewItem.leftTextResId);
                    }
                    okListener.onClick(currentPosition, leftText);
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window dialogWindow = dialog.getWindow();
            // Sizes the window relative to the screen: on a 1080 by 2340 display it becomes 972 by
            // 1989 pixels, with the int cast dropping any fraction.
            dialogWindow.setLayout((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.85));//高度和宽度
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View v, int viewType, int position) {
        // The adapter decides whether the click changes the selection, and currentPosition moves
        // only then, keeping it in step with the radio shown.
        boolean isChangeItem = adapter.setItemRadioAndSelect(position);
        if (isChangeItem) {
            currentPosition = position;
        }
    }

    @Override
    public void onItemLongClick(View v, int viewType, int position) {

    }
}
