/*
 * A clickable span for a user name. Callers set the id, nickname and type with set, then call
 * toSpannable to get a SpannableString that carries this span over its whole text. Type "0" both
 * hides the name and suppresses the click listener.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrevik.jx.base.utils.StringUtils;

public class NameSpan extends ClickableSpan {
	public interface OnSpanClickListener {
		void onSpanClick(View view);
	}

	public String type;
	private int textColor;
	public String name;
	public String extra;
	public long userId;
	OnSpanClickListener clickListener;
	int defaultColor = Color.parseColor("#ce7400");

	public NameSpan(){}

	public NameSpan(long userId,String myName){
		this.name = myName;
		this.userId = userId;
		this.type = "1";
	}
	
	public long getUserId(){
		return userId;
	}
	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setOnSpanClickListener(OnSpanClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public SpannableString toSpannable() {
		String nick = name;
		// The shown text falls back in order: the nickname, then the user id as text when it is
		// non-zero, then "神秘人" for type "0", then a single space so the span has a character to
		// attach to. A null name with userId 42 gives "42".
		if (!StringUtils.isNotEmpty(nick) && userId != 0) {
			nick = String.valueOf(userId);
		}
		if ("0".equals(type)) {
			nick = "神秘人";//type为"0"时显示为“神秘人”
		}
		if(!StringUtils.isNotEmpty(nick)){
			nick = " ";
		}
		SpannableString ss = new SpannableString(nick);
		final int length = ss.length();
		if (length > 0) {
			ss.setSpan(this, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	public String getName(){
		return name;
	}

	@Override
	public void onClick(View widget) {
		if (clickListener != null && !"0".equals(type)) {
			clickListener.onSpanClick(widget);
		}
	}

	public void set(long userId, String nickName,String type) {
		this.userId = userId;
		this.name = nickName;
		this.type = type;
	}

	public void set(String userId, String nickName,String type) {
		// An empty id maps to 0, and a non-numeric one makes Long.parseLong throw.
		this.userId = StringUtils.isNotEmpty(userId) ? Long.parseLong(userId) : 0;
		this.name = nickName;
		this.type = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The underline is turned off only in the default-color branch.
		if (this.textColor != 0) {
			ds.setColor(this.textColor);
		} else {
			ds.setColor(defaultColor);
			ds.setUnderlineText(false);
		}
	}

}
