/*
 * An ImageView that falls back to a default frame animation drawable when its layout gives none;
 * starting and stopping the animation is left to whoever holds the view.
 */
package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 缓冲中图标：持有一个逐帧动画（AnimationDrawable），由使用者在缓冲开始/结束时 start/stop。
 */
public class LoadView extends ImageView {

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only fills in the drawable when the layout attributes did not set one.
        if (getDrawable() == null) {
            setImageResource(R.drawable.base_load_view_anim);
        }
    }
}
