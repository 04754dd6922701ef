/*
 * An ImageSpan that draws its drawable vertically centered in the line and then paints a short
 * label over it with a private 8sp TextPaint. The constructor builds a single-line StaticLayout
 * for the label once. getSize reshapes the line's font metrics so the line is as tall as the
 * drawable, and draw uses the resulting top and bottom to center both the image and the label.
 */
package cn.zenrevik.jx.chat.widget.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.jx.base.utils.StringUtils;

/**
 * 自定义图片图文混排类，主要作用:支持在图片上方显示自定义的文本。
 */
public class FFImageSpan  extends ImageSpan{

    private final StaticLayout textLayout;
    private final TextPaint textPaint;
    private final float textXOffset;
    private final float textYOffset;

    private final int textSize;
    private int textColor = 0;

    private String text = "真爱";

    public FFImageSpan(Context context, String text,int textColor,Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        if (StringUtils.isNotEmpty(text)){
            this.text = text;
        }
        // A textColor of 0 counts as unset and leaves the field at 0.
        if (textColor !=0){
            this.textColor = textColor;
        }
        textSize = DensityUtil.sp2px(context, 8f);
        textXOffset = DensityUtil.dip2px(context, 9f);
        textYOffset = DensityUtil.dip2px(context, 3f);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.textColor);
        textPaint.setTextSize(textSize);
        // The layout width is the measured width plus one pixel, so truncating the float to an int
        // can't make the label wrap onto a second line.
        textLayout = new StaticLayout(this.text , textPaint, (int) Layout.getDesiredWidth(this.text , 0, this.text .length(), textPaint) + 1 ,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
    }

    /**
     *
     * @param canvas 画布
     * @param text 文本
     * @param start 起始位置
     * @param end 终止位置
     * @param x 起始x轴坐标
     * @param top 上距离
     * @param y 基线距离
     * @param bottom 下距离
     * @param paint 字笔
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        //先画图片(使图片居中)
        int imgHeight = bottom - top;
        //默认偏移:竖直居中
        int padding = ((imgHeight - b.getBounds().bottom)/2);
        int paddingTop = top + padding ;
        canvas.translate(x, paddingTop);//平移
        b.draw(canvas);
        canvas.restore();
        //再画垂直居中的文本
        Rect textHeightRect = new Rect();
        // The label is measured with the line's paint rather than textPaint, so this height
        // follows the surrounding text size.
        paint.getTextBounds(this.text , 0,this.text .length(),textHeightRect);  //测量要显示的文字所占用的大小
        int textHeight = textHeightRect.height();
        canvas.save();
        // For imgHeight 60, textHeight 20 and textYOffset 6, textY is top + 23. The label is also
        // shifted right by twice textXOffset.
        float textY = ((imgHeight - textHeight + textYOffset)/2f)+top;
        canvas.translate(x+textXOffset*2 , textY);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // 获取字体高度信息
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            int allTextHeight = fmPaint.bottom - fmPaint.top;
            int fmDr = ((rect.bottom - rect.top)/2);
            int fmFm = allTextHeight/4;
            // The height is split around the baseline. A drawable 40 high and a font 48 high give
            // ascent -32 and descent 8, which makes a line exactly 40 tall.
            int top = fmDr - fmFm;
            fm.top = fm.ascent = -(fmDr + fmFm);
            fm.bottom = top ;
            fm.descent = top;
        }

        return rect.right;
    }
}
