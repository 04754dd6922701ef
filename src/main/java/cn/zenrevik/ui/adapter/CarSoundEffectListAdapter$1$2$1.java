/*
 * Confirm handler for the upgrade dialog shown to non-VIP users: it opens the web VIP pay page,
 * then dismisses the dialog.
 */
package cn.zenrevik.ui.adapter;

import android.content.DialogInterface;

import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.JumpUtils;

class CarSoundEffectListAdapter$1$2$1 implements DialogInterface.OnClickListener {
    final CarSoundEffectListAdapter$1$2 this$2;

    CarSoundEffectListAdapter$1$2$1(CarSoundEffectListAdapter$1$2 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the adapter's pagePath when it is set, and otherwise a path built from SourceType's
        // default parent and page names.
        JumpUtils.JumpToWebVipPayFragment(this.this$2.this$1.this$0.pagePath != null ? this.this$2.this$1.this$0.pagePath.getPath(true) : SourceType.makePath(SourceType.DEFAULT_PARENT.getName(), SourceType.DEFAULT_PAGE.getName(), true), null);
        dialog.dismiss();
    }
}
