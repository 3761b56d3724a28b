package cn.selnorex.iting.listener;

/**
 * Wheel picker: onSelect while the wheels turn, onEndSelect on confirm. Unused wheels give null.
 */
public interface OnWheelSelectListener {
    void onSelect(String first, String second, String third);

    void onEndSelect(String first, String second, String third);
}
