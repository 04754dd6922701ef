package cn.zenrevik.show.ui.chat.gift.glgift;

/**
 * The preset shapes the sprites of a large gift count fly to, as x,y pairs in GL space (about
 * -0.8..0.8), and the sprite count of the other counts.
 */
public class GiftPointSet {

    /**
     * Sprites for a count without a shape: the count itself, at least 1 and at most 99.
     */
    public static int getPointCount(int count) {
        if (count < 1) {
            return 1;
        }
        return Math.min(count, 99);
    }

    public static float[] getPoints(GiftSetType type) {
        switch (type) {
            case TYPE_50:
                return smile();
            case TYPE_99:
            case TYPE_999:
            case TYPE_9999:
                return heart(99, 0.045f, 0f);
            case TYPE_520:
            case TYPE_1314:
                return join(heart(60, 0.03f, -0.35f), heart(60, 0.03f, 0.35f));
            case TYPE_200:
            case TYPE_300:
            case TYPE_3344:
                return join(circle(50, 0.7f, 0f, 0f), circle(30, 0.35f, 0f, 0f));
            default:
                return circle(20, 0.5f, 0f, 0f);
        }
    }

    private static float[] circle(int n, float r, float cx, float cy) {
        float[] p = new float[n * 2];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            p[2 * i] = cx + (float) (r * Math.cos(a));
            p[2 * i + 1] = cy + (float) (r * Math.sin(a));
        }
        return p;
    }

    /** Heart curve x = 16 sin^3 t, y = 13 cos t - 5 cos 2t - 2 cos 3t - cos 4t, scaled. */
    private static float[] heart(int n, float scale, float cx) {
        float[] p = new float[n * 2];
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            double x = 16 * Math.pow(Math.sin(t), 3);
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            p[2 * i] = cx + (float) (x * scale);
            p[2 * i + 1] = (float) (y * scale);
        }
        return p;
    }

    /** A face: 36 points of outline, two eyes and a 12-point mouth, 50 in all. */
    private static float[] smile() {
        float[] face = circle(36, 0.7f, 0f, 0f);
        float[] eyes = {-0.25f, 0.2f, 0.25f, 0.2f};
        float[] mouth = new float[24];
        for (int i = 0; i < 12; i++) {
            double a = Math.PI + Math.PI * (i + 1) / 13;
            mouth[2 * i] = (float) (0.4 * Math.cos(a));
            mouth[2 * i + 1] = (float) (0.4 * Math.sin(a)) - 0.05f;
        }
        return join(join(face, eyes), mouth);
    }

    private static float[] join(float[] a, float[] b) {
        float[] r = new float[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
