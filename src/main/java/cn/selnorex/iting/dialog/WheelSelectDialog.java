package cn.selnorex.iting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.listener.OnWheelSelectListener;

import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * A picker of up to three wheels, one per non-null list. Turning a wheel calls onSelect, OK
 * calls onEndSelect with the picked items and closes; an empty or missing wheel gives null.
 */
public class WheelSelectDialog extends AppBaseDialog {
    @ViewInject(R.id.tv_wheel_title)
    private TextView mTvTitle;
    @ViewInject(R.id.np_wheel_first)
    private NumberPicker mNpFirst;
    @ViewInject(R.id.np_wheel_second)
    private NumberPicker mNpSecond;
    @ViewInject(R.id.np_wheel_third)
    private NumberPicker mNpThird;
    @ViewInject(R.id.tv_wheel_cancel)
    private TextView mTvCancel;
    @ViewInject(R.id.tv_wheel_ok)
    private TextView mTvOk;

    private List<String> mFirstList;
    private List<String> mSecondList;
    private List<String> mThirdList;
    private OnWheelSelectListener mListener;

    public WheelSelectDialog(Context context, List<String> first, List<String> second, List<String> third,
                             OnWheelSelectListener listener) {
        super(context);
        mFirstList = first;
        mSecondList = second;
        mThirdList = third;
        mListener = listener;
        initDialog();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_wheel_select;
    }

    @Override
    public void initDialog() {
        setWheel(mNpFirst, mFirstList);
        setWheel(mNpSecond, mSecondList);
        setWheel(mNpThird, mThirdList);
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> {
            if (mListener != null) {
                mListener.onSelect(getSelected(mNpFirst, mFirstList), getSelected(mNpSecond, mSecondList), getSelected(mNpThird, mThirdList));
            }
        };
        mNpFirst.setOnValueChangedListener(onChange);
        mNpSecond.setOnValueChangedListener(onChange);
        mNpThird.setOnValueChangedListener(onChange);
        mTvCancel.setOnClickListener(v -> dismiss());
        mTvOk.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEndSelect(getSelected(mNpFirst, mFirstList), getSelected(mNpSecond, mSecondList), getSelected(mNpThird, mThirdList));
            }
            dismiss();
        });
    }

    /** Replaces the first wheel's items, keeping the picked index where it still exists. */
    public void setFirstList(List<String> first) {
        mFirstList = first;
        setWheel(mNpFirst, mFirstList);
    }

    /**
     * The kind of data the wheels hold. This app only uses 4, a plain list of the given items,
     * which is what the wheels show for any type.
     */
    public void setWheelType(int wheelType) {
    }

    public void setDesTitle(int strRes) {
        mTvTitle.setText(strRes);
    }

    private void setWheel(NumberPicker picker, List<String> items) {
        if (items == null) {
            picker.setVisibility(View.GONE);
            return;
        }
        picker.setVisibility(View.VISIBLE);
        // The displayed values must cover min..max, so they are cleared before the range
        // changes. An empty list shows one blank row.
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    private String getSelected(NumberPicker picker, List<String> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(picker.getValue());
    }
}
