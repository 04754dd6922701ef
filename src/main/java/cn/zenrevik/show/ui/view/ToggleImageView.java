/*
 * Image view that stores a checked flag set together with the picture for that state; it never
 * flips the flag on a tap, so callers read isChecked and pass the next image.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button with an on/off state; each change brings its own picture.
 */
public class ToggleImageView extends ImageView {
    private boolean checked;

    public ToggleImageView(Context context) {
        super(context);
    }

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, int imageRes) {
        this.checked = checked;
        setImageResource(imageRes);
    }

    public boolean isChecked() {
        return checked;
    }
}
