/*
 * Carries one list choice across a Parcel. writeToParcel writes leftText and then leftTextResId,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.selnorex.iting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the single-choice list: a literal text, or a string resource when the text is
 * empty.
 */
public class ListViewItem implements Parcelable {
    public String leftText;
    public int leftTextResId;

    public ListViewItem(String leftText, int leftTextResId) {
        this.leftText = leftText;
        this.leftTextResId = leftTextResId;
    }

    /**
     * The reads must follow the write order exactly; any other order would misread the Parcel.
     */
    protected ListViewItem(Parcel in) {
        leftText = in.readString();
        leftTextResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leftText);
        dest.writeInt(leftTextResId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ListViewItem> CREATOR = new Creator<ListViewItem>() {
        @Override
        public ListViewItem createFromParcel(Parcel in) {
            return new ListViewItem(in);
        }

        @Override
        public ListViewItem[] newArray(int size) {
            return new ListViewItem[size];
        }
    };
}
