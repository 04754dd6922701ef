/*
 * Builds the dialog's view in code: a vertical column of title, message and a right-aligned button
 * row, on a dark background with 16 dp padding. The title stays hidden until setTitle is called.
 * Buttons are created lazily by addButton and reused on later calls, so setting the ok or cancel
 * button twice only changes its text and click handler. show(mode) places the window for portrait
 * or landscape before showing it.
 */
package cn.zenrevik.show.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert of the live module: a title, a message and up to two buttons. Either button closes the
 * dialog after its listener ran.
 */
public class KwDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttons;
    private Button okButton;
    private Button cancelButton;

    /**
     * theme -1 takes the default dialog theme.
     */
    public KwDialog(Context context, int theme) {
        // Passing 0 to Dialog picks the context's default dialog theme.
        super(context, theme == -1 ? 0 : theme);
        // A window feature must be requested before setContentView, which comes at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#FF303030"));
        // 16 dp in pixels; at density 2.0 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // The title row stays GONE until this point, so a dialog without a title takes no space
        // for it.
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setOkButton(CharSequence text, final View.OnClickListener listener) {
        // This overload stores a View listener and leaves the dialog listener empty.
        okButton = addButton(okButton, text, listener, null, DialogInterface.BUTTON_POSITIVE);
    }

    public void setOkButton(int textId, View.OnClickListener listener) {
        setOkButton(getContext().getText(textId), listener);
    }

    public void setOkButton(int textId, DialogInterface.OnClickListener listener) {
        // Here the listener is a DialogInterface one; it receives this dialog and BUTTON_POSITIVE
        // as which.
        okButton = addButton(okButton, getContext().getText(textId), null, listener,
                DialogInterface.BUTTON_POSITIVE);
    }

    public void setCancelButton(CharSequence text, View.OnClickListener listener) {
        cancelButton = addButton(cancelButton, text, listener, null, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        setCancelButton(getContext().getText(textId), listener);
    }

    /**
     * Creates the button on first use and reuses old afterwards. The text and click handler are
     * replaced on every call, so only the latest listener fires.
     */
    private Button addButton(Button old, CharSequence text, final View.OnClickListener viewListener,
                             final DialogInterface.OnClickListener dialogListener, final int which) {
        Button button = old;
        if (button == null) {
            button = new Button(getContext());
            // The cancel button is inserted at index 0 and the ok button is appended, so cancel
            // sits on the left whichever one is added first.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                buttons.addView(button, 0);
            } else {
                buttons.addView(button);
            }
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onClick(v);
                }
                if (dialogListener != null) {
                    dialogListener.onClick(KwDialog.this, which);
                }
                // Dismissal comes after both listeners, so they run while the dialog is still
                // showing.
                dismiss();
            }
        });
        return button;
    }

    /**
     * mode 1 for a portrait screen (dialog at the bottom, full width), any other value for
     * landscape (centred).
     */
    public void show(int mode) {
        Window window = getWindow();
        if (window != null) {
            // Portrait mode pins the window to the bottom edge at full width, with its height
            // fitting the content.
            if (mode == 1) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
        // The window is placed first; show then displays the dialog with that placement.
        show();
    }
}
