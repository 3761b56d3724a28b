package cn.selnorex.iting.listener;

/**
 * OK of the single-choice dialog: the selected index and its text.
 */
public interface OnClickListener {
    void onClick(int position, String text);
}
