/*
 * Handles taps in the emoticon grid of the room chat input. An ordinary item becomes an image span
 * inserted at the cursor and is recorded in the host's emoticonSpans. The delete item removes the
 * span that ends at the cursor and then prunes that list. It reads and writes the host's editText
 * and emoticonSpans directly.
 */
package cn.zenrevik.show.ui.room.control;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.show.base.bean.Emoticon;

/**
 * Inserts emoticons as image spans at the cursor and records each one in emoticonSpans; the
 * "emotionDel" item removes the emoticon that ends at the cursor.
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
            // Items with a null or empty text are ignored, so they neither insert nor delete
            // anything.
            if (!StringUtils.isNotEmpty(name)) {
                return;
            }
            if ("emotionDel".equals(name)) {
                // Deletes the emoticon span that ends at the cursor, if any, and drops records
                // whose emoticon is no longer in the text. Anything that throws is caught below.
                if (host.emoticonSpans.size() > 0) {
                    Editable text = host.editText.getEditableText();
                    int end = host.editText.getSelectionStart();
                    // A zero-length range at the cursor returns every image span touching it. Only
                    // the one that ends exactly at the cursor is removed, together with all of its
                    // text, so a span that starts at the cursor is kept.
                    for (ImageSpan found : text.getSpans(end, end, ImageSpan.class)) {
                        if (text.getSpanEnd(found) == end) {
                            text.delete(text.getSpanStart(found), end);
                            break;
                        }
                    }
                    // Walking backwards lets remove(i) run without shifting the indices that are
                    // still to be visited.
                    for (int i = host.emoticonSpans.size() - 1; i >= 0; i--) {
                        Object rec = host.emoticonSpans.get(i);
                        if (rec instanceof Spanned) {
                            ImageSpan[] own = ((Spanned) rec).getSpans(0,
                                    ((Spanned) rec).length(), ImageSpan.class);
                            if (own.length > 0 && text.getSpanStart(own[0]) < 0) {
                                host.emoticonSpans.remove(i);
                            }
                        }
                    }
                }
            } else {
                Editable editable = host.editText.getText();
                // The emoticon's text counts toward a 50-character cap. For example, with 45
                // characters typed, a 6-character name gives 51 and the tap is ignored.
                if (editable != null && editable.length() + name.length() > 50) {
                    return;
                }
                Drawable drawable = host.context.getResources()
                        .getDrawable(emoticon.resId);
                // Every emoticon is drawn 20 dp square, whatever the drawable's own size.
                drawable.setBounds(0, 0,
                        ScreenUtility.dip2px(host.context, 20),
                        ScreenUtility.dip2px(host.context, 20));
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                SpannableString spannableString = new SpannableString(name);
                // The span covers the whole name, so getText().toString() still yields the name
                // text behind the image.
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
