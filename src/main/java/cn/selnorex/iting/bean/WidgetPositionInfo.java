package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * Place of one widget on the face, as fractions of the face side: top-left corner and size.
 */
public class WidgetPositionInfo implements Serializable {
    private float startX;
    private float startY;
    private float radious;

    public WidgetPositionInfo(float startX, float startY, float radious) {
        this.startX = startX;
        this.startY = startY;
        this.radious = radious;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getRadious() {
        return radious;
    }
}
