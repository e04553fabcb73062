package com.lanmetro.base.ui.widget.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.lanmetro.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** What the line chart draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QBU_LineChartViewTest {

    @Test
    public void dividersAloneDoNotDrawTheTopAndBottomLines() {
        // Dividers asked for; the top and bottom lines are not, so they stay off.
        QBU_LineChartView chart = new QBU_LineChartView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.chartDrawDividerLine, "true").build());
        chart.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        chart.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The dividers sit at 25, 50 and 75; the edge rows keep the background.
        for (int y : new int[] {0, 1, 2, 97, 98, 99}) {
            assertEquals("row " + y, QBU_LineChartView.DEFAULT_COLOR_CHART_BACKGROUND, bitmap.getPixel(50, y));
        }
    }
}
