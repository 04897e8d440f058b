/*
 * Custom view that draws a horizontal dashed line, vertically centered in its padded area. Each
 * stroke is as thick as the padded height. Dashes default to 4dp long with 1dp gaps and a light
 * grey color, all set in the constructor. The setters only store the new values, and the change
 * appears on the next draw.
 */
package com.norralin.mall.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norralin.mall.util.DensityUtil;

public class DashLineView extends View {
    private int dashGap;//虚线间的间隔
    private int dashWidth;//虚线的长度
    private int dashColor = Color.parseColor("#FFC0C0C0");//虚线的颜色
    private Paint paint;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dashGap = DensityUtil.dip2px(getContext(), 1);
        dashWidth = DensityUtil.dip2px(getContext(), 4);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dashColor);
    }

    public void setDashGap(int dashGap) {
        this.dashGap = dashGap;
    }

    public void setDashWidth(int dashWidth) {
        this.dashWidth = dashWidth;
    }

    /**
     * The field and the paint are both updated, because onDraw reads only the paint's color and
     * never the field.
     */
    public void setDashColor(int dashColor) {
        this.dashColor = dashColor;
        paint.setColor(dashColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height 10 with top and bottom padding of 2 gives a stroke of 6 and a centre line at y =
        // 2 + 6 / 2 = 5.
        paint.setStrokeWidth(getHeight() - getPaddingTop() - getPaddingBottom());
        int startOffset = getPaddingLeft();
        int endOffset = getWidth() - getPaddingRight();
        int start_y_offset = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        boolean isDraw = true;
        // Dashes and gaps alternate until the end. With width 12, dash 4 and gap 1, dashes cover
        // 0-4 and 5-9, and the last one starts at 10 and is cut off at the end, 12.
        while (true) {
            if (isDraw) {
                if (startOffset + dashWidth <= endOffset) {
                    canvas.drawLine(startOffset, start_y_offset, startOffset + dashWidth, start_y_offset, paint);
                } else {
                    if (startOffset < endOffset) {
                        canvas.drawLine(startOffset, start_y_offset, endOffset, start_y_offset, paint);
                    }
                    break;
                }
                startOffset += dashWidth;
                isDraw = false;
            } else {
                // A gap that would pass the end stops the loop without drawing, so the line never
                // ends in a partial gap.
                if (startOffset + dashGap <= endOffset) {
                    startOffset += dashGap;
                    isDraw = true;
                } else {
                    break;
                }
            }
        }
    }
}
