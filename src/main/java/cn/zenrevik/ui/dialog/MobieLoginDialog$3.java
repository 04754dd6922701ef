/*
 * Clickable policy title: opens its page in a BigMessageDialog and draws the title in the
 * highlight colour without underline.
 */
package cn.zenrevik.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

class MobieLoginDialog$3 extends ClickableSpan {
    final MobieLoginDialog dialog;
    final MobieLoginDialog$PolicyBean item;

    MobieLoginDialog$3(MobieLoginDialog dialog, MobieLoginDialog$PolicyBean item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View widget) {
        new BigMessageDialog(this.dialog.getContext(), this.item.title, this.item.link).show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        ds.setUnderlineText(false);
    }
}
