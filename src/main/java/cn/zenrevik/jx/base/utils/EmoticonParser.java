package cn.zenrevik.jx.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.widget.span.VerticalImageSpan;

/**
 * The emoticons of the chat: each code, e.g. "[微笑]", is shown as its picture. The input panel
 * inserts the same codes, so sent and received text use one table.
 */
public class EmoticonParser {
    private static final String[] CODES = {"[微笑]", "[大笑]", "[害羞]", "[哭]", "[生气]", "[爱心]",
            "[鼓掌]", "[玫瑰]"};
    private static final int[] RES_IDS = {R.drawable.kwjx_emoticon_1, R.drawable.kwjx_emoticon_2,
            R.drawable.kwjx_emoticon_3, R.drawable.kwjx_emoticon_4, R.drawable.kwjx_emoticon_5,
            R.drawable.kwjx_emoticon_6, R.drawable.kwjx_emoticon_7, R.drawable.kwjx_emoticon_8};
    private static final EmoticonParser INSTANCE = new EmoticonParser();

    public static EmoticonParser getInstance() {
        return INSTANCE;
    }

    public String[] getCodes() {
        return CODES.clone();
    }

    public int[] getResIds() {
        return RES_IDS.clone();
    }

    /**
     * Length of a message as the chat counts it: each emoticon code counts as one character.
     */
    public int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        for (String code : CODES) {
            int from = text.indexOf(code);
            while (from >= 0) {
                length -= code.length() - 1;
                from = text.indexOf(code, from + code.length());
            }
        }
        return length;
    }

    public CharSequence parse(CharSequence text, Context context, int height) {
        return parse(text, context, height, null);
    }

    /**
     * Replaces every known code with its picture, height x height px (20 dp when height is not
     * positive). The text view is not changed; it is only taken for callers that draw into one.
     */
    public CharSequence parse(CharSequence text, Context context, int height, TextView textView) {
        if (text == null) {
            return "";
        }
        int size = height > 0 ? height : DensityUtil.dip2px(context, 20);
        SpannableString ss = new SpannableString(text);
        String s = text.toString();
        for (int i = 0; i < CODES.length; i++) {
            int from = s.indexOf(CODES[i]);
            while (from >= 0) {
                Drawable d = context.getResources().getDrawable(RES_IDS[i]);
                d.setBounds(0, 0, size, size);
                ss.setSpan(new VerticalImageSpan(d, 0), from, from + CODES[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = s.indexOf(CODES[i], from + CODES[i].length());
            }
        }
        return ss;
    }
}
