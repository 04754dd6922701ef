/*
 * Shows a title-less popup built from the download-QR layout, sized by screen orientation, whose
 * close image cancels it.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;

public class DownloadQRDialog extends Dialog {
    private ImageView dialogClose;


    public DownloadQRDialog(@NonNull Context context) {
        super(context);
        initView();
    }


    private void initView() {
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.dialog_download_mobile_qr, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Despite the InDp names, getDimensionPixelSize returns pixels, so these two hold pixel
        // sizes for the layout params.
        int layoutWInDp;
        int layoutHInDp;
        // Portrait screens get the x700 by y620 size and landscape screens get x720 by y570.
        if (DeviceUtils.isVertical()) {
            layoutWInDp = context.getResources().getDimensionPixelSize(R.dimen.x700);
            layoutHInDp = context.getResources().getDimensionPixelSize(R.dimen.y620);
        } else {
            layoutWInDp = context.getResources().getDimensionPixelSize(R.dimen.x720);
            layoutHInDp = context.getResources().getDimensionPixelSize(R.dimen.y570);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWInDp, layoutHInDp);
        // Must stay before setContentView, because a window rejects feature requests once content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView, params);
        dialogClose = (ImageView) contentView.findViewById(R.id.close_dialog);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() also runs any OnCancelListener set on this
                // dialog.
                cancel();
            }
        });
    }

}
