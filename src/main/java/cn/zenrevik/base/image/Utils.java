/*
 * Small null-tolerant helpers for views and image loading. The visibility setters only call
 * setVisibility when the state actually changes. Other helpers put an indicator drawable under a
 * TextView, make a seek bar show position while ignoring touches, and stretch a view to its
 * parent. Two wrappers pick bitmap quality by device class and build image addresses.
 */
package cn.zenrevik.base.image;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * 图片与视图的小工具。所有视图参数都可以为 null，此时不做任何事。
 */
public class Utils {

    /**
     * 低端设备用省内存的位图格式
     */
    public static boolean useHighQualityConfig() {
        // True on every device except those DeviceUtils marks as low-end.
        return !DeviceUtils.LOWER_DEVICE;
    }

    /**
     * 包装成经 KwDataFetcher 下载的图片地址
     */
    public static KwGlideUrl createGlideUrl(String url) {
        return new KwGlideUrl(url);
    }

    public static void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏且不占位置 **/
    public static void hideView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /** 隐藏但保留位置 **/
    public static void setInvisible(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 在文字下方放一个指示图（如选中标签的下划线）；resId 为 -1 时去掉。
     */
    public static void setDrawableRes(TextView view, int resId) {
        if (view == null) {
            return;
        }
        if (resId == -1) {
            view.setCompoundDrawables(null, null, null, null);
            return;
        }
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's existing
        // bounds; intrinsic size keeps the image at its natural dimensions. Any left, top or right
        // drawable is removed as well, and a null drawable just leaves the bottom empty.
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * 横屏翻页指示条：只显示位置，不响应拖动，从头开始。
     */
    public static void initScrollBar(SeekBar scrollBar) {
        if (scrollBar == null) {
            return;
        }
        scrollBar.setProgress(0);
        // Returning true consumes every touch event, so the SeekBar never sees a drag and only
        // setProgress calls move it.
        scrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 背景层铺满所在的方块
     */
    public static void resizeBackground(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views that have no layout params yet are left alone rather than given new ones.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 名称限制在方块宽度内，单行，过长时末尾省略
     */
    public static void resizeName(View view) {
        // Also covers null, since instanceof is false for null.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(lp);
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
