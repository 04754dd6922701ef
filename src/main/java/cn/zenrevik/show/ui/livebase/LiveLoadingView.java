/*
 * Drives the loading page: binds a logo image, a tip text and a background image, and animates the
 * logo while the page is shown. The logo's frame animation and a vertical bob both start when
 * setVisibility receives VISIBLE and stop for any other value. The bob restarts itself from its
 * end callback only while the container is still visible. release detaches the bob's listeners so
 * it can no longer restart itself.
 */
package cn.zenrevik.show.ui.livebase;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.utils.FrescoUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class LiveLoadingView
{
    private View container = null;
    private SimpleDraweeView backgroundImage;
    private ImageView logoImage = null;
    private TextView tipText = null;

    /**
     * Moves the logo up by 30 px and back over 1500 ms after a 300 ms delay, so each cycle of the
     * self-restarting bob lasts 1800 ms.
     */
    ObjectAnimator translationAnimator;

    private ObjectAnimator spareAnimator;

    private AnimationDrawable logoAnimation;

    private Animator.AnimatorListener endListener;

    private Animator.AnimatorListener repeatListener;

    private class LiveLoadingRepeatListener implements Animator.AnimatorListener
    {

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationEnd(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }

        @Override
        public void onAnimationStart(Animator animation)
        {

        }
    }

    /**
     * The logo image's drawable must be an AnimationDrawable, since it is cast without a check; a
     * null or empty logoUrl leaves the background as laid out.
     */
    public LiveLoadingView(View root, String logoUrl, boolean isHerald)
    {
        if (root != null) {
            container = root.findViewById((R.id.page_live_loading));
            backgroundImage = root.findViewById(R.id.loading_bkgrd);

            logoImage = container.findViewById(R.id.logo_loading);
            tipText = container.findViewById(R.id.txt_loading_tip);

            logoAnimation = (AnimationDrawable) logoImage.getDrawable();

            if (!TextUtils.isEmpty(logoUrl))
            {
                FrescoUtils.loadUrlWithWidth(backgroundImage, logoUrl, R.drawable.loading_bg);
            }

            translationAnimator = ObjectAnimator.ofFloat(logoImage, "translationY", 0, -30, 0);
            translationAnimator.setDuration(1500);
            translationAnimator.setStartDelay(300);

            endListener = new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // a cancel (stopAnimations) also ends the pass: the bob goes on only while shown
                    if (container.getVisibility() == View.VISIBLE) {
                        translationAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            };
            translationAnimator.addListener(endListener);
            repeatListener = new LiveLoadingRepeatListener();
        }
    }

    private void startAnimations() {
        if (logoAnimation != null) {
            logoAnimation.start();
        }
        if (translationAnimator != null) {
            translationAnimator.start();
        }
    }

    private void stopAnimations()
    {
        if (logoAnimation != null) {
            logoAnimation.stop();
        }
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
    }


    /**
     * Only the bob's listeners are removed; logoAnimation is neither stopped nor cleared here, so
     * hide the page first if the frame animation must stop. Afterwards startAnimations and
     * stopAnimations skip the bob because its field is null.
     */
    public void release()
    {
        if (translationAnimator != null) {
            translationAnimator.removeAllListeners();
            translationAnimator = null;
        }

        if (spareAnimator != null)
        {
            spareAnimator.removeAllListeners();
            spareAnimator = null;
        }
    }

    /**
     * Visibility is set before starting or stopping because the end callback reads it: the cancel
     * after a hide sees a non-visible container and does not restart the bob.
     */
    public void setVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                startAnimations();
            } else {
                stopAnimations();
            }
        }
    }
}
