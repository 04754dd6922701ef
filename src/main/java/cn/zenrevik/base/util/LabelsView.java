/*
 * ViewGroup that builds one TextView per list item and places them left to right, starting a new
 * row when the next label would pass the right edge. onMeasure and onLayout walk the children with
 * the same wrapping test and the same spacing, so the measured height covers the rows that
 * onLayout lays out. Spacing and label padding are dp values converted to pixels once in the
 * constructor.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签流式布局：每个数据一个文字标签，一行放不下时换行
 */
public class LabelsView extends ViewGroup {

	public interface OnLabelClickListener {
		void onLabelClick(View label, Object data, int position);
	}

	private final int spacing;
	private final int padH;
	private final int padV;
	private OnLabelClickListener listener;

	public LabelsView(Context context) {
		this(context, null);
	}

	public LabelsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		spacing = ScreenUtility.dip2px(context, 10);
		padH = ScreenUtility.dip2px(context, 12);
		padV = ScreenUtility.dip2px(context, 6);
	}

	public void setOnLabelClickListener(OnLabelClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 以 toString 作为标签文字，点击时把对应数据交给监听者
	 */
	public <T> void setLabels(List<T> labels) {
		// Old labels are removed first, so a null list simply clears the view.
		removeAllViews();
		if (labels == null) {
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			final T data = labels.get(i);
			// Final copies are captured by the click listener, so each label reports its own item
			// and index.
			final int position = i;
			TextView label = new TextView(getContext());
			label.setText(String.valueOf(data));
			label.setTextColor(Color.WHITE);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			label.setGravity(Gravity.CENTER);
			label.setSingleLine(true);
			label.setPadding(padH, padV, padH, padV);
			label.setBackgroundColor(0x33FFFFFF);
			label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onLabelClick(v, data, position);
					}
				}
			});
			addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit, every label stays on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A label wider than maxWidth still gets a row to itself, since the wrap test below is
			// skipped while x is 0.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example with maxWidth 300 and spacing 20: widths 120 and 150 fit as x goes 0, 140,
			// 310; a third label 100 wide sees 310+100>300 and starts a new row, adding the first
			// row's height plus spacing to height.
			if (x > 0 && x + w > maxWidth) {
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
			// x already includes a trailing spacing, which is subtracted to get the row's real
			// width.
			widest = Math.max(widest, x - spacing);
		}
		height += lineHeight;
		// resolveSize clamps the content size to an AT_MOST limit and uses an EXACTLY size as
		// given.
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as onMeasure, in absolute coordinates shifted by the left padding.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
