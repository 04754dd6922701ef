/*
 * Builds a centred column with an image above white text, hidden until a showTip call. showTip()
 * uses text stored earlier by setTopTextTip. showTip(TipType) picks a fixed message for a network
 * state, or hides the view for HIDE.
 */
package cn.zenrevik.show.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-state tip of a page: a picture and a line of text telling why there is nothing to show.
 */
public class KwTipView extends LinearLayout {
    public enum TipType {
        HIDE, NO_NET, NO_WIFI, NO_CONNECT
    }

    private final ImageView image;
    private final TextView text;
    /**
     * Stays null until setTopTextTip is called, so showTip() before that shows empty text.
     */
    private CharSequence topTip;

    public KwTipView(Context context) {
        this(context, null);
    }

    public KwTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(image);
        addView(text);
        setVisibility(GONE);
    }

    public void setTipImage(int resId) {
        image.setImageResource(resId);
    }

    public void setTopTextTip(int resId) {
        topTip = getContext().getText(resId);
    }

    /**
     * Shows the tip set with setTopTextTip.
     */
    public void showTip() {
        text.setText(topTip);
        setVisibility(VISIBLE);
    }

    public void showTip(TipType type) {
        switch (type) {
            case HIDE:
                // HIDE returns before the visibility change at the end and leaves the text as it
                // was.
                setVisibility(GONE);
                return;
            case NO_NET:
                // Tells the user the network is unavailable and to check the network settings.
                text.setText("网络不可用，请检查网络设置");
                break;
            case NO_WIFI:
                // Tells the user the current network is not Wi-Fi.
                text.setText("当前为非Wi-Fi网络");
                break;
            default:
                // NO_CONNECT and any other value land here, with a connection-failed,
                // try-again-later message.
                text.setText("连接失败，请稍后重试");
                break;
        }
        setVisibility(VISIBLE);
    }
}
