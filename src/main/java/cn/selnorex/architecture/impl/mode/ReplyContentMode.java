/*
 * Carries a reply text plus a crc value, and can be passed between Android components as a
 * Parcelable.
 */
package cn.selnorex.architecture.impl.mode;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReplyContentMode implements Parcelable {

    /**
     * crc
     * 回复内容
     */
    public int crc;
    public String content;

    public ReplyContentMode(String replyContent) {
        content = replyContent;
    }


    /**
     * Only a strictly positive crc counts. Zero, which is the default when only the text
     * constructor runs, and negative values both report false.
     */
    public boolean hasCRC() {
        return getCrc() > 0;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getCrc() {
        return crc;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads crc and then content, the same order writeToParcel writes them; changing one order
     * without the other would mix up the fields.
     */
    protected ReplyContentMode(Parcel in) {
        crc = in.readInt();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(crc);
        dest.writeString(content);
    }

    public static final Creator<ReplyContentMode> CREATOR = new Creator<ReplyContentMode>() {
        @Override
        public ReplyContentMode createFromParcel(Parcel in) {
            return new ReplyContentMode(in);
        }

        @Override
        public ReplyContentMode[] newArray(int size) {
            return new ReplyContentMode[size];
        }
    };
}
