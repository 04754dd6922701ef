/*
 * Animates a gift whose count has no fixed formation, placing count sprites at random points. Up
 * to ten sprites form a small set that moves over one second, holds until the gift's duration,
 * then stops being valid. Larger sets are drawn in place and stop being valid after three seconds.
 * onDraw builds the vertices and loads the texture once, and onInit draws and advances the
 * animation on each frame.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.opengl.GLES20;

public class GiftRandom extends AbsGift {

    private long startTime;

    private int count = 0;

    private int smallSetMode = 0;

    private float pointSize = 0.2f;

    public GiftRandom(Context context, int count) {
        super(context);
        this.count = count;
        // smallSetMode is fixed here and picks both the vertex layout in createItem and the timing
        // in animate.
        smallSetMode = count <= 10 ? 1 : 0; // 礼物数量不超过十个
        setPointSize(count);
    }

    /**
     * Large sets make a static sprite at the random point. Small sets make a moving sprite whose
     * start is (0, width) and whose end is the random point, using the same argument order as
     * GiftMultiple.
     */
    private VertexItem createItem(float[] coords) {
        VertexItem vertxItem;

        if (smallSetMode == 0) {
            // 大集合，十个以上
            vertxItem = new VertexItem(coords[0], coords[1], pointSize);
        } else {
            // 小集合，十个及以下
            float endX = width;

            float startX = coords[0];
            float startY = coords[1];

            vertxItem = new VertexItem(0, endX, pointSize, startX, startY);
        }

        return vertxItem;
    }

    /**
     * Fewer gifts get bigger sprites: 5 gives 0.25, 15 gives 0.2, 30 gives 0.15, and 50 or more
     * gives 0.1. A count of 0 or less keeps the default of 0.2.
     */
    private void setPointSize(int count) {
        if (count > 0 && count <= 10) {
            pointSize = 0.25f;
        } else if (count > 10 && count <= 20) {
            pointSize = 0.2f;
        } else if (count > 20 && count < 50) {
            pointSize = 0.15f;
        } else if (count >= 50) {
            pointSize = 0.1f;
        }
    }

    // 渐变动画
    private void update(final long duration, final long elapsedTime) {
        int n = count;
        for (int i = 0; i < n; ++i) {
            vertexItems[i].updatePosition(elapsedTime * 1.0f / duration);
        }
        uploadVertices();
    }

    // 创建顶点缓冲
    private void buildVertices() {
        float[] coords;

        RandomPointHelper randomPointHelper;
        // Small sets pass height minus three quarters of (posY - posX) as the fourth helper
        // argument, where large sets pass width.
        if (count <= 10) {
            float offsetY = (posY - posX) * 3.0f / 4;
            float h = this.height - offsetY;
            randomPointHelper = new RandomPointHelper(count, posX, posY, h, this.height);
        } else {
            randomPointHelper = new RandomPointHelper(count, posX, posY, width, height);
        }

        float n = 6 * 4; // 每个点占24个浮点数
        float[] vertices = new float[(int) (count * n)];

        int offset = 0;
        vertexItems = new VertexItem[count];
        for (int i = 0; i < count; ++i) {
            coords = randomPointHelper.nextPoint();
            VertexItem vertxItem = createItem(coords);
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
        float[] vertices = new float[count * n];

        int offset = 0;
        for (int i = 0; i < count; ++i) {
            VertexItem vertxItem = vertexItems[i];
            System.arraycopy(vertxItem.vertices, 0, vertices, offset, vertxItem.vertices.length);
            offset = offset + vertxItem.vertices.length;
        }

        // Rewrites all count*24 floats from offset 0 on each frame.
        vertexArray.updateBuffer(vertices, 0, n * count);
    }

    private void animate() {

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long currentTime = System.currentTimeMillis() - startTime;

        // Small sets move for 1000 ms, hold until their duration, then become invalid. Large sets
        // never move and become invalid after 3000 ms. Neither path calls release().
        if (smallSetMode == 1) { // 不超过十个礼物的展示方案
            if (currentTime <= 0) {
                return;
            }
            if (currentTime <= 1000) {
                update(1000, currentTime - 0);
            } else if (currentTime <= duration) {
                update(1000, 1000);
            } else {
                valid = false; // 已经展示完当前的各个礼物
            }
        } else { // 十个以上礼物的展示方案
            // Large sets never call update, so their vertices stay where buildVertices put them.
            if (currentTime > 3000) {
                valid = false; // 已经展示了3秒礼物下落动画
            }
        }
    }

    @Override
    public void onInit() {
        if (isValid()) {
            if (isReady()) {
                // Six vertices per sprite, matching the 24-float blocks written in buildVertices.
                int n = count;
                // 绘制所有顶点
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, n * 6);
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
