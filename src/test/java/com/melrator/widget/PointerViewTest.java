/*
 * Checks that the gauge picks a positive width and height when measured as wrap_content would
 * measure it. It must not collapse to zero.
 */
package com.melrator.widget;

import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The needle gauge's size. */
@RunWith(RobolectricTestRunner.class)
public class PointerViewTest {

    @Test
    public void wrapContentGaugeTakesTheDialSize() {
        PointerView gauge = new PointerView(RuntimeEnvironment.getApplication());
        // AT_MOST lets the view choose any size up to 500, so a zero answer would mean it has no
        // size of its own.
        int wrap = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
        gauge.measure(wrap, wrap);
        assertTrue(gauge.getMeasuredWidth() > 0 && gauge.getMeasuredHeight() > 0);
    }
}
