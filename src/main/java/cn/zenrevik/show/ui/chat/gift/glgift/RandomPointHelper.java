package cn.zenrevik.show.ui.chat.gift.glgift;

import java.util.Random;

/**
 * Random points inside the box left..right x bottom..top (the order AbsGift.setBounds keeps them
 * in: posX, posY, width, height).
 */
public class RandomPointHelper {
    private final Random random = new Random();
    private final float left;
    private final float right;
    private final float bottom;
    private final float top;

    public RandomPointHelper(int count, float left, float right, float bottom, float top) {
        this.left = Math.min(left, right);
        this.right = Math.max(left, right);
        this.bottom = Math.min(bottom, top);
        this.top = Math.max(bottom, top);
    }

    public float[] nextPoint() {
        float x = left + random.nextFloat() * (right - left);
        float y = bottom + random.nextFloat() * (top - bottom);
        return new float[]{x, y};
    }
}
