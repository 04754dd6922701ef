package cn.zenrevik.show.ui.room.control;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.show.base.bean.Emoticon;

/**
 * Inserts emoticons as image spans at the cursor and records each one in emoticonSpans; the
 * "emotionDel" item removes the last recorded one.
 */
class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    final RoomInputControl host;

    EmoticonItemClickListener(RoomInputControl inputControl) {
        host = inputControl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (host.editText == null) {
            return;
        }
        Emoticon emoticon = (Emoticon) parent.getAdapter().getItem(position);
        try {
            String name = emoticon.text;
            if (!StringUtils.isNotEmpty(name)) {
                return;
            }
            if ("emotionDel".equals(name)) {
                // Deletes as many characters before the cursor as the last recorded emoticon has,
                // so the cursor must sit right after that emoticon. Anything that throws is caught
                // below.
                if (host.emoticonSpans.size() > 0) {
                    host.editText.getEditableText().delete(
                            host.editText.getSelectionStart()
                                    - host.emoticonSpans.get(
                                    host.emoticonSpans.size() - 1).length(),
                            host.editText.getSelectionStart());
                    host.emoticonSpans.remove(host.emoticonSpans
                            .size() - 1);
                }
            } else {
                Editable editable = host.editText.getText();
                // Caps the field at 50 characters counting the emoticon text. Example: 48 existing
                // characters plus a 3-character name is refused.
                if (editable != null && editable.length() + name.length() > 50) {
                    return;
                }
                Drawable drawable = host.context.getResources()
                        .getDrawable(emoticon.resId);
                // Drawn as a 20 dp square.
                drawable.setBounds(0, 0,
                        ScreenUtility.dip2px(host.context, 20),
                        ScreenUtility.dip2px(host.context, 20));
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(span, 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                host.emoticonSpans.add(spannableString);
                host.editText
                        .getEditableText()
                        .insert(host.editText.getSelectionStart(),
                                spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
