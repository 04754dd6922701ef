package cn.zenrevik.show.ui.dialog;

import android.view.View;

/**
 * One button of a vertical button dialog: its text, an optional tag and what a tap does.
 */
public class DialogButtonInfo {
    public String text;
    public Object tag;
    public View.OnClickListener clickListener;
}
