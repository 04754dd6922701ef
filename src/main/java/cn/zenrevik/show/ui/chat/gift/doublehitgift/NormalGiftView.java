/*
 * Drives one on-screen slot for a combo gift. bindWrapper fills in the sender, description and
 * images. moveIn slides the slot in, the gift picture flies in, and then each count bounce
 * consumes one count from the wrapper. When no counts are left, a 3000 ms timer waits for more; a
 * late count stops it and bounces again. Otherwise the timer disables the wrapper and fades the
 * slot out. The end listener given to moveIn is kept in addCountListener and passed along the
 * whole chain to the fade, which hides the view, notifies it and clears the wrapper.
 */
package cn.zenrevik.show.ui.chat.gift.doublehitgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.ui.chat.command.GiftCmd;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

import com.facebook.drawee.view.SimpleDraweeView;

public class NormalGiftView {
    /**
     * Package-visible, like several fields below, so the static listener classes can reach them.
     */
    View rootView;
    private TextView userNameView;
    private View giftInfoLayout;
    private TextView giftDescView;
    TextView giftNumView;
    private SimpleDraweeView userHeadView;
    SimpleDraweeView giftImageView;
    /**
     * Created with the fields, before the constructor builds timer around it.
     */
    DisappearTimerListener disappearTimerListener = new DisappearTimerListener(this);

    /**
     * One shared curve for every count bounce, so the number pops past full size before settling.
     */
    private TimeInterpolator bounceInterpolator = new BounceEaseOutInterpolator();

    /**
     * Holds the wait between the last count and the fade-out; reset and a late count both stop it.
     */
    KwTimer timer;

    public NormalGiftView(View rootView) {
        this.rootView = rootView;
        userNameView = (TextView) rootView.findViewById(R.id.txt_user_name);
        giftInfoLayout = rootView.findViewById(R.id.layout_gift_info);
        giftDescView = (TextView) rootView.findViewById(R.id.txt_gift_desc);
        giftNumView = (TextView) rootView.findViewById(R.id.txt_gift_num);
        userHeadView = (SimpleDraweeView) rootView.findViewById(R.id.img_user_head);
        giftImageView = (SimpleDraweeView) rootView.findViewById(R.id.img_gift);
        // 初始化时隐藏
        this.rootView.setVisibility(View.INVISIBLE);
        timer = new KwTimer(disappearTimerListener);
    }

    private String buildDescText(GiftCmd cmd) {
        // Builds the text from the command's own count, not the running combo; for example, count
        // 5 shows 送了5个 followed by the gift name.
        return "送了" + String.valueOf(cmd.getCount()) + "个" + cmd.getGiftName();
    }

    private void animateGiftIn(final Animator.AnimatorListener listener) {
        // start just left of rootView
        int x = rootView.getLeft();
        // Setting it its own width left of the root's left edge keeps the picture off the panel
        // before it flies.
        giftImageView.setX(x - giftImageView.getWidth());
        giftImageView.setVisibility(View.VISIBLE);
        // end right
        int endX = giftInfoLayout.getRight();
        // The picture stops gap pixels past the info layout's right edge.
        int gap = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.gift_show_gift_img_margin_left);
        // Below API 14 nothing animates here, so the chain stops and no count bounce follows.
        if (Build.VERSION.SDK_INT >= 14) {
            final ViewPropertyAnimator animator = giftImageView.animate();
            Animator.AnimatorListener giftInListener = new GiftInListener(this, animator, listener);
            animator.x(endX + gap).setDuration(400).setListener(giftInListener).start();
        }
    }

    final void animateCountBounce(final Animator.AnimatorListener listener) {
        // show count
        int leftCount = wrapper.consume();
        // consume returns how many plays have run, so the label counts up: the first bounce shows
        // X1, the third X3.
        String leftCountTxt = String.format("X%d", leftCount);
        giftNumView.setText(leftCountTxt);
        // count bounce
        giftNumView.setScaleX(0);
        giftNumView.setScaleY(0);
        if (Build.VERSION.SDK_INT >= 12) {
            giftNumView.animate().scaleX(1).scaleY(1).setDuration(500).setInterpolator(bounceInterpolator)
                    .setListener(new CountBounceListener(this, listener));
        }
    }

    final void fadeOutView(final Animator.AnimatorListener listener) {
        if (Build.VERSION.SDK_INT >= 14) {
            final ViewPropertyAnimator fadeAnim = rootView.animate();
            // A 500 ms fade to alpha 0; FadeOutListener then hides and hands back the slot.
            fadeAnim.alpha(0).setDuration(500)
                    .setListener(new FadeOutListener(this, fadeAnim, listener)).start();
        }
    }

    /**
     * Null between reset and the next bindWrapper; the count and timer listeners return early when
     * it is null.
     */
    GiftCmdWrapper wrapper;

    /**
     * Its animatorListener keeps the end listener from moveIn, so the timer and late counts can
     * pass it on to the fade.
     */
    private AddCountListener addCountListener = new AddCountListener(this);

    public ViewPropertyAnimator moveIn(float endX, final Animator.AnimatorListener listener) {
        // start one view width left of endX
        int viewWidth = rootView.getWidth();
        // The slot starts one width left of its target; for example, endX 40 and width 300 start
        // it at -260.
        float x = endX - viewWidth;
        rootView.setX(x);
        // Alpha goes back to 1 because a previous fade-out left this reused view transparent.
        rootView.setAlpha(1);
        giftImageView.setVisibility(View.INVISIBLE);
        // A placeholder X1; the first bounce shows X1 again from consume.
        int leftCount = 1;
        String leftCountTxt = String.format("X%d", leftCount);
        giftNumView.setText(leftCountTxt);
        addCountListener.setAnimatorListener(listener);
        ViewPropertyAnimator animator = null;
        // Below API 12 null is returned and nothing moves; otherwise the 1000 ms slide ends in
        // MoveInListener.
        if (Build.VERSION.SDK_INT >= 12) {
            animator = rootView.animate();
            animator.x(endX).setDuration(1000).setListener(new MoveInListener(this, listener, animator));
        }
        return animator;
    }

    public GiftCmdWrapper getWrapper() {
        return wrapper;
    }

    public void setViewVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void bindWrapper(GiftCmdWrapper wrapper) {
        this.wrapper = wrapper;
        // Registering here lets counts added to this wrapper restart the bounce while the slot
        // waits.
        this.wrapper.setAddCountListener(this.addCountListener);
        GiftCmd cmd = this.wrapper.getCmd();
        SimpleUserInfo sender = cmd.getSender();
        String nickname = sender != null ? sender.getNickname() : "";
        String imgUrl = sender != null ? sender.getPicUrl() : "";
        // A sender with onlineStatus 0 is shown under a fixed nickname with no avatar.
        if (cmd.getSender() != null && cmd.getSender().onlineStatus == 0) {
            nickname = "神秘人";
            imgUrl = "";
        }
        userNameView.setText(nickname);
        giftDescView.setText(buildDescText(cmd));
        FrescoUtils.loadUrl(userHeadView, imgUrl);
        FrescoUtils.loadUrl(giftImageView, cmd.getImageUrl());
    }

    public void reset() {
        // Stopping a running wait keeps it from firing after the slot is reused.
        if (timer != null && timer.isRunnig()) {
            timer.stop();
        }
        // With wrapper null, CountBounceListener and DisappearTimerListener do nothing.
        wrapper = null;
    }

    /** Told once a gift has left its slot, so the slot can take the next one. */
    public abstract static class AnimEndCallback extends AnimatorListenerAdapter {
        /**
         * FadeOutListener calls this, not onAnimationEnd, when the end listener is of this type.
         */
        public abstract void notifyAnimEnd(NormalGiftView v);
    }

    /** Slide-in done: the gift picture flies in next. */
    static class MoveInListener extends AnimatorListenerAdapter {
        private final NormalGiftView view;
        private final Animator.AnimatorListener listener;
        private final ViewPropertyAnimator animator;

        MoveInListener(NormalGiftView view, Animator.AnimatorListener listener, ViewPropertyAnimator animator) {
            this.view = view;
            this.listener = listener;
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view's ViewPropertyAnimator is reused, so the listener is cleared to keep it
            // from firing again on a later animation of the same view.
            animator.setListener(null);
            view.animateGiftIn(listener);
        }
    }

    /** Gift picture in place: the count starts to bounce. */
    static class GiftInListener extends AnimatorListenerAdapter {
        private final NormalGiftView view;
        private final ViewPropertyAnimator animator;
        private final Animator.AnimatorListener listener;

        GiftInListener(NormalGiftView view, ViewPropertyAnimator animator, Animator.AnimatorListener listener) {
            this.view = view;
            this.animator = animator;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator.setListener(null);
            view.animateCountBounce(listener);
        }
    }

    /**
     * One count shown: the next one bounces while the combo has counts left, otherwise the slot
     * waits 3 s for more before it fades out.
     */
    static class CountBounceListener extends AnimatorListenerAdapter {
        private final NormalGiftView view;
        private final Animator.AnimatorListener listener;

        CountBounceListener(NormalGiftView view, Animator.AnimatorListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cleared on the number's animator before the next bounce sets a fresh one.
            view.giftNumView.animate().setListener(null);
            if (view.wrapper == null) {
                return;
            }
            if (view.wrapper.getLeftCount() > 0) {
                view.animateCountBounce(listener);
            } else {
                // Starts the 3000 ms wait; AddCountListener stops it if more of the gift arrives
                // in time.
                view.timer.start(3000, 1);
            }
        }
    }

    /** No more counts came within the wait: the slot fades out. */
    static class DisappearTimerListener implements KwTimer.Listener {
        private final NormalGiftView view;

        DisappearTimerListener(NormalGiftView view) {
            this.view = view;
        }

        @Override
        public void onTimer(KwTimer timer) {
            if (view.wrapper == null) {
                return;
            }
            // Disabling first makes later repeats of this gift start a new wrapper in GiftQueue
            // rather than join the fading one.
            view.wrapper.disable();
            view.fadeOutView(view.addCountListener.animatorListener);
        }
    }

    /** More of the same gift came in while the slot waits: the combo goes on. */
    static class AddCountListener implements GiftCmdWrapper.AddCountListener {
        private final NormalGiftView view;
        Animator.AnimatorListener animatorListener;

        AddCountListener(NormalGiftView view) {
            this.view = view;
        }

        void setAnimatorListener(Animator.AnimatorListener listener) {
            this.animatorListener = listener;
        }

        @Override
        public void onAddLeftCount(int leftCount) {
            // Acts only while the slot waits; during bouncing, the raised count is picked up by
            // CountBounceListener after the current bounce.
            if (view.timer != null && view.timer.isRunnig()) {
                view.timer.stop();
                view.animateCountBounce(animatorListener);
            }
        }
    }

    /** Faded out: the slot is hidden, handed back and cleared. */
    static class FadeOutListener extends AnimatorListenerAdapter {
        private final NormalGiftView view;
        private final ViewPropertyAnimator animator;
        private final Animator.AnimatorListener listener;

        FadeOutListener(NormalGiftView view, ViewPropertyAnimator animator, Animator.AnimatorListener listener) {
            this.view = view;
            this.animator = animator;
            this.listener = listener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator.setListener(null);
            view.setViewVisibility(View.INVISIBLE);
            // An AnimEndCallback gets notifyAnimEnd only; any other listener gets onAnimationEnd.
            if (listener instanceof AnimEndCallback) {
                ((AnimEndCallback) listener).notifyAnimEnd(view);
            } else if (listener != null) {
                listener.onAnimationEnd(animation);
            }
            // Reset runs last so the callback can still read the wrapper through getWrapper.
            view.reset();
        }
    }
}
