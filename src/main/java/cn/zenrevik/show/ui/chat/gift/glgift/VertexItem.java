package cn.zenrevik.show.ui.chat.gift.glgift;

/**
 * One gift sprite: a square of side size drawn as two triangles, 6 vertices of (x, y, s, t), 24
 * floats in all. A moving sprite goes from its start centre to its end centre.
 */
public class VertexItem {
    public final float[] vertices = new float[24];
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final float size;

    /** A sprite that stays at (x, y). */
    public VertexItem(float x, float y, float size) {
        this(x, y, size, x, y);
    }

    public VertexItem(float startX, float startY, float size, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.size = size;
        this.endX = endX;
        this.endY = endY;
        build(startX, startY);
    }

    /**
     * Moves the sprite to the given share of its way, 0 at the start and 1 at the end.
     */
    public void updatePosition(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        build(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
    }

    private void build(float cx, float cy) {
        float h = size / 2;
        float l = cx - h, r = cx + h, b = cy - h, t = cy + h;
        // texture t runs downwards, so the top edge takes t = 0
        float[] v = {
                l, t, 0f, 0f,
                l, b, 0f, 1f,
                r, b, 1f, 1f,
                l, t, 0f, 0f,
                r, b, 1f, 1f,
                r, t, 1f, 0f};
        System.arraycopy(v, 0, vertices, 0, v.length);
    }
}
