/*
 * Handles a dialog's buttons. The dialog is always dismissed first. Positive then opens the web
 * VIP payment page for the stored source path and music, and negative shows the login dialog. A
 * null context stops both actions, and other buttons only dismiss.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.JumpUtils;

public class DialogHolder$ShowVipPayDlgInterface implements DialogInterface.OnClickListener {
    private Context mContext;
    private String pathFrom;
    private Music music;

    public DialogHolder$ShowVipPayDlgInterface(Context context, String path, Music music) {
        mContext = context;
        pathFrom = path;
        this.music = music;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == which) {
            if (null == mContext)
                return;
            JumpUtils.JumpToWebVipPayFragment(pathFrom, music);
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            if (null == mContext)
                return;
            DialogUtils.showLoginDialog(mContext);
        }
    }
}
