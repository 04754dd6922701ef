/*
 * Holds a tab's pixel bounds and derives its width and horizontal centre from them.
 */
package cn.zenrevik.mod.indicator.model;

/**
 * 一个标签在指示器里的位置(像素)
 */
public class LocationModel {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int width() {
        return right - left;
    }

    public int centerX() {
        return left + width() / 2;
    }
}
