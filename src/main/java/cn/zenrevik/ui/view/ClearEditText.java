/*
 * An EditText that shows a clear icon at its right edge whenever it holds text, and empties the
 * field when a touch is lifted over that icon. A text watcher shows or hides the icon after each
 * change. onTouchEvent then decides from the right-hand drawable slot whether a touch counts as a
 * clear.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示清除图标，点击图标清空输入
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size, so a 30 px text size gives a 36 px icon.
        int size = (int) (getTextSize() * 1.2f);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set before the icon is first shown.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") done by a clear, which hides the
                // icon again.
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the icon for any text the field already held when it was created.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] ds = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(ds[0], ds[1], length() > 0 ? clearDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起位置落在清除图标上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            // Consuming the event keeps the lift from also moving the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
