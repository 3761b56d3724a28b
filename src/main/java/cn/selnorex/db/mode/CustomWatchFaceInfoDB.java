/*
 * A LitePal row for one custom watch face, filled only through setters and read back by its id.
 * The widget list is flattened to one string so it can be stored in a column and compared as plain
 * text. equals and hashCode read the same five fields, so faces that match on those land in the
 * same hash bucket.
 */
package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * LitePal model of one custom watch face made by an account. Two faces are equal when they look
 * the same on the watch: same image bytes (CRC), widgets, second hand, dial and online face; the
 * id, paths and owner are ignored.
 */
public class CustomWatchFaceInfoDB extends LitePalSupport {
    private long id;
    private String accountId;
    private String deviceId;
    private int supportWidgetNum;
    private String bitmapPath;
    /**
     * Widget types in slot order, comma-separated (a list is not a column type).
     */
    private String widgetTypes;
    private String bitmapBase64;
    private String localBgImgPath;
    private String onLineBgImgPath;
    private long onLineWatchFaceId;
    private int secondHandType;
    private int dialsType;
    private byte[] crc;

    public CustomWatchFaceInfoDB() {
    }

    public long getId() {
        return id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSupportWidgetNum(int supportWidgetNum) {
        this.supportWidgetNum = supportWidgetNum;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    /**
     * Joins the types with commas and no spaces, so [3, 1, 5] becomes "3,1,5". A null or an empty
     * list both give "", so equals treats them as the same layout. A null element is written as
     * "null".
     */
    public void setWidgetTypes(List<Integer> widgetTypes) {
        StringBuilder sb = new StringBuilder();
        if (widgetTypes != null) {
            for (Integer type : widgetTypes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(type);
            }
        }
        this.widgetTypes = sb.toString();
    }

    public void setBitmapBase64(String bitmapBase64) {
        this.bitmapBase64 = bitmapBase64;
    }

    public void setLocalBgImgPath(String localBgImgPath) {
        this.localBgImgPath = localBgImgPath;
    }

    public void setOnLineBgImgPath(String onLineBgImgPath) {
        this.onLineBgImgPath = onLineBgImgPath;
    }

    public void setOnLineWatchFaceId(long onLineWatchFaceId) {
        this.onLineWatchFaceId = onLineWatchFaceId;
    }

    public void setSecondHandType(int secondHandType) {
        this.secondHandType = secondHandType;
    }

    public void setDialsType(int dialsType) {
        this.dialsType = dialsType;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also returns false for a null argument, before any field is read.
        if (!(obj instanceof CustomWatchFaceInfoDB)) {
            return false;
        }
        CustomWatchFaceInfoDB other = (CustomWatchFaceInfoDB) obj;
        // Arrays.equals compares the CRC bytes by content, so two separately built arrays with the
        // same bytes match, and two null CRCs count as equal.
        return Arrays.equals(crc, other.crc)
                && Objects.equals(widgetTypes, other.widgetTypes)
                && secondHandType == other.secondHandType
                && dialsType == other.dialsType
                && onLineWatchFaceId == other.onLineWatchFaceId;
    }

    @Override
    public int hashCode() {
        // Built from the same five values as equals, with the CRC hashed by content, so two faces
        // that are equal always share a hash code.
        return Objects.hash(Arrays.hashCode(crc), widgetTypes, secondHandType, dialsType, onLineWatchFaceId);
    }
}
