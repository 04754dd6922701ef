/*
 * Animates a gift whose count matches a fixed formation. Each sprite starts at a random point,
 * slides to its slot from GiftPointSet over one second, and holds there; then the gift is
 * released. onDraw builds the vertex buffer and loads the texture, and onInit then draws every
 * frame and advances the animation. Each sprite is six vertices of four floats (24 floats), packed
 * back to back in vertexArray.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.opengl.GLES20;

public class GiftMultiple extends AbsGift {

    private long startTime;

    private int pointCount = 0;

    private float[] points;
    private GiftSetType setType;

    public GiftMultiple(Context context, GiftSetType setType) {
        super(context);
        this.setType = setType;
        this.points = GiftPointSet.getPoints(setType);
        // points holds x,y pairs, so a 20-float array gives 10 sprites.
        this.pointCount = this.points.length / 2;
    }

    // 渐变动画
    private void update(final long duration, final long elapsedTime) {
        for (int i = 0; i < pointCount; ++i) {
            // The fraction elapsed/duration moves each sprite. At 250 ms of a 1000 ms move the
            // fraction is 0.25, and 1.0 keeps the sprite at its end slot.
            vertexItems[i].updatePosition(elapsedTime * 1.0f / duration);
        }
        uploadVertices();
    }

    // 创建顶点缓冲
    private void buildVertices() {
        float[] coords;

        // Start points come from a helper made with 99, whatever the number of slots in the
        // formation.
        RandomPointHelper randomPointHelper = new RandomPointHelper(99, posX, posY, width, height);

        float count = 6 * 4; // 每个点占24个浮点数
        float[] vertices = new float[(int) (pointCount * count)];

        int offset = 0;
        vertexItems = new VertexItem[pointCount];
        for (int i = 0; i < pointCount; ++i) {
            coords = randomPointHelper.nextPoint();
            float startX = coords[0];
            float startY = coords[1];
            float endX = points[2 * i];
            float endY = points[2 * i + 1];

            VertexItem vertxItem = new VertexItem(startX, startY, 0.1f, endX, endY);
            vertexItems[i] = vertxItem;
            System.arraycopy(vertxItem.vertices, 0, vertices, offset, vertxItem.vertices.length);
            offset = offset + vertxItem.vertices.length;
        }
        vertexArray = new VertexArray(vertices);
        shown = true;
    }

    // 刷新顶点缓冲
    private void uploadVertices() {
        int n = 6 * 4; // 每个点占24个浮点数
        float[] vertices = new float[pointCount * n];

        int offset = 0;
        for (int i = 0; i < pointCount; ++i) {
            VertexItem vertxItem = vertexItems[i];
            System.arraycopy(vertxItem.vertices, 0, vertices, offset, vertxItem.vertices.length);
            offset = offset + vertxItem.vertices.length;
        }

        // The whole buffer is rewritten from offset 0 on each frame, since every sprite moves.
        vertexArray.updateBuffer(vertices, 0, n * pointCount);
    }

    /**
     * startTime is set on the first drawn frame, not when the gift is queued. Sprites move for
     * 1000 ms, hold until the gift's duration, then the gift is released.
     */
    private void animate() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long currentTime = System.currentTimeMillis() - startTime;
        if (currentTime <= 0) {
            return;
        }

        if (currentTime <= 1000) {
            update(1000, currentTime - 0);
        } else if (currentTime <= duration) {
            update(1000, 1000);
        } else if (currentTime > duration) {
            release();
        }
    }

    @Override
    public void onInit() {
        // Draws only once isReady() holds. Until then each frame calls onDraw again, and its flags
        // skip the work already done.
        if (isValid()) {
            if (isReady()) {
                // 绘制纹理
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pointCount * 6);
                animate();
            } else {
                onDraw();
            }
        }
    }

    @Override
    public void onDraw() {
        // 判断顶点是否创建
        if (!shown) {
            buildVertices();
        }

        // 加载纹理
        if (!loaded) {
            load();
        }
    }

}
