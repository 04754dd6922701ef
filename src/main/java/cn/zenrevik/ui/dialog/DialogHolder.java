/*
 * Plain mutable holder for a prompt's message, button labels and button listener. It also offers
 * one shared listener instance that any prompt can reuse.
 */
package cn.zenrevik.ui.dialog;

import android.content.DialogInterface;

/**
 * 一个提示框的内容：文字、按钮文字和按钮点击处理
 */
public class DialogHolder {

    /** 只关闭提示框 */
    public static final DialogInterface.OnClickListener DefaultOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public String msg;
    public String okText;
    public String cancleText;
    public DialogInterface.OnClickListener onClickListener;
}
