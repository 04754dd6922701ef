/*
 * Eases progress t from 0 to 1 along four parabolic arcs. It rises to 1 at t=1/2.75, overshoots to
 * 1.25, dips to 0.9375, rises to 1.015625 and ends at exactly 1 when t=1.
 */
package cn.zenrevik.show.ui.chat.gift.doublehitgift;

import android.animation.TimeInterpolator;

class BounceEaseOutInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        if (t < 1 / 2.75) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75) {
            t -= (1.5f/2.75f);
            return 1.25f - 7.5625f * t * t;
        } else if (t < 2.5 / 2.75) {
            t -= (2.25f/2.75f);
            return 7.5625f * t * t + 0.9375f;
        } else {
            t -= (2.625f / 2.75f);
            return 1.015625f - 7.5625f * t * t;
        }
    }
}
