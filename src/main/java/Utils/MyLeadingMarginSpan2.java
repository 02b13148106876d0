/*
 * Implements Android's two-group leading margin: the layout asks getLeadingMarginLineCount how
 * many lines form the first group, then asks each line's margin.
 */
package Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Отступ margin пикселей у первых lines строк текста (обтекание картинки).
 */
public class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {
    private int margin;
    private int lines;

    /**
     * Mind the argument order: line count comes first, then the margin in pixels.
     */
    public MyLeadingMarginSpan2(int lines, int margin) {
        this.margin = margin;
        this.lines = lines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? margin : 0;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    /**
     * Draws nothing; the span only reserves space beside the text.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
