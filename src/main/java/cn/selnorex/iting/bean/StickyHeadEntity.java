package cn.selnorex.iting.bean;

/**
 * A list entry with its row type (for the workout list: 1 workout, 2 week date, 3 header,
 * 4 empty week).
 */
public class StickyHeadEntity<T> {
    private T data;
    private int itemType;

    public StickyHeadEntity(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }
}
