/*
 * Draws rows+1 horizontal and columns+1 vertical white lines spread evenly over the view, so the
 * counts show as a grid of cells. setMetrics stores the counts and asks for a redraw; until it is
 * called both are 0 and only the first edge lines are drawn.
 */
package com.welrovan.smart.android.settings.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the desktop grid: its rows and columns as lines over the preview.
 */
public class GridSizeView extends View {

    private final Paint mPaint = new Paint();
    private int mRows;
    private int mColumns;

    public GridSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2f);
    }

    public void setMetrics(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = 0; row <= mRows; row++) {
            // Dividing by at least 1 avoids dividing by zero, and using height minus one keeps the
            // last line inside the view: for 4 rows on a 401-pixel view the lines fall at 0, 100,
            // 200, 300 and 400.
            float y = (getHeight() - 1f) * row / Math.max(mRows, 1);
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
        for (int column = 0; column <= mColumns; column++) {
            float x = (getWidth() - 1f) * column / Math.max(mColumns, 1);
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
    }
}
