/*
 * Builds blocking error and live-over dialogs on the show MainActivity, each with a title, a
 * message and one button that dismisses it.
 */
package cn.zenrevik.show.ui.utils;

import android.content.DialogInterface;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.common.KwDialog;

public class ShowDialog {

    public static void emptyAction() {
    }

    /**
     * 显示错误弹框
     */
    public static void showErrorDialog(String message) {
        MainActivity mainActivity = MainActivity.getInstance();
        // With no activity instance the message falls back to a toast, which is skipped when the
        // message is empty.
        if (mainActivity == null) {
            if (StringUtils.isNotEmpty(message)) {
                ToastUtil.show(message);
            }
            return;
        }
        final KwDialog dialog = new KwDialog(mainActivity, -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage((CharSequence) message);
        dialog.setOkButton(R.string.videoview_error_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is not cancelable, so its button is the only way to close it.
        dialog.setCancelable(false);
        dialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }

    public static void showLiveOverDialog() {
        MainActivity mainActivity = MainActivity.getInstance();
        // Unlike showErrorDialog, a missing activity here means nothing is shown at all.
        if (mainActivity == null) {
            return;
        }
        final KwDialog dialog = new KwDialog(mainActivity, -1);
        dialog.setTitle(R.string.videoview_error_title);
        dialog.setMessage(R.string.alert_live_over);
        dialog.setOkButton(R.string.videoview_error_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show(!DeviceUtils.isVertical() ? 3 : 1);
    }
}
