/*
 * Checks that a_2 draws a foreground drawable over its children and that the drawable follows the
 * layout's state. Gravity places the foreground within either the whole view or the area inside
 * the padding. Every layout is 100 by 100 with padding 10 on each side. Drawing goes to a Canvas
 * whose drawRect(Rect, Paint) records the rectangle in drawn, next to the entries that children
 * add, so the list shows both what was drawn and in what order.
 */
package android.support.design.internal;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;

import com.zallelin.android.muchview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLinearLayoutTest {
    /**
     * Every view in these tests is created with the app's FullscreenTheme.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.FullscreenTheme);
    private final List<String> drawn = new ArrayList<String>();

    @Test
    public void foregroundFromXmlIsDrawnOverTheChildrenInsideThePadding() {
        a_2 layout = laidOut(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "#80FF0000")
                .addAttribute(R.attr.foregroundInsidePadding, "false").build());
        View child = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn.add("child");
            }
        };
        // Views skip onDraw by default, so without this the child would never record itself.
        child.setWillNotDraw(false);
        layout.addView(child, 50, 50);
        layout.measure(exactly(100), exactly(100));
        layout.layout(0, 0, 100, 100);

        draw(layout);
        assertTrue(layout.getForeground() instanceof ColorDrawable);
        // The child's entry comes first, so the foreground is drawn after the children. Its bounds
        // are inset by the padding of 10, covering 10 to 90 on both axes.
        assertEquals(Arrays.asList("child", "rect " + new Rect(10, 10, 90, 90)), drawn);

        layout.setForeground(null);
        drawn.clear();
        draw(layout);
        // Once the foreground is removed, only the child's entry is left.
        assertEquals(Arrays.asList("child"), drawn);
    }

    @Test
    public void gravityPlacesTheForegroundOverTheWholeViewOrInsideThePadding() {
        a_2 whole = laidOut(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foregroundGravity, "bottom|right").build());
        // Bottom-right over the whole 100 by 100 view with a 20 by 10 intrinsic size: left 100 -
        // 20 = 80, top 100 - 10 = 90.
        assertEquals(new Rect(80, 90, 100, 100), drawnBounds(whole));

        a_2 inside = laidOut(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
                .addAttribute(R.attr.foregroundInsidePadding, "false").build());
        // Inside the padding the box runs from 10 to 90, so left is 90 - 20 = 70 and top is 90 -
        // 10 = 80.
        assertEquals(new Rect(70, 80, 90, 90), drawnBounds(inside));

        inside.setForegroundGravity(Gravity.CENTER_VERTICAL);
        // A gravity with only a vertical part reads back with START added as its horizontal part.
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.START, inside.getForegroundGravity());
    }

    @Test
    public void foregroundFollowsTheLayoutsState() {
        a_2 layout = laidOut(null);
        StateListDrawable foreground = new StateListDrawable();
        ColorDrawable pressed = new ColorDrawable(0xFF000000);
        foreground.addState(new int[] {android.R.attr.state_pressed}, pressed);
        layout.setForeground(foreground);
        layout.setPressed(true);
        // The StateListDrawable switches to its pressed child only if the layout passes its
        // pressed state on to the foreground.
        assertSame(pressed, foreground.getCurrent());
    }

    private a_2 laidOut(AttributeSet attrs) {
        a_2 layout = new a_2(context, attrs);
        // Padding is set before measuring, so the layout pass below already uses it.
        layout.setPadding(10, 10, 10, 10);
        layout.measure(exactly(100), exactly(100));
        layout.layout(0, 0, 100, 100);
        return layout;
    }

    private Rect drawnBounds(a_2 layout) {
        ShapeDrawable foreground = new ShapeDrawable();
        foreground.setIntrinsicWidth(20);
        foreground.setIntrinsicHeight(10);
        layout.setForeground(foreground);
        draw(layout);
        // These are the bounds the layout gave the drawable, read after a full draw pass.
        return foreground.getBounds();
    }

    private void draw(a_2 layout) {
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                drawn.add("rect " + rect);
            }
        });
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
