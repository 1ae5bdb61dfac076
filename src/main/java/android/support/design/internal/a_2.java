/*
 * A LinearLayoutCompat that keeps one foreground drawable and paints it over the layout and its
 * children. The constructor reads the gravity, drawable and inside-padding flag from styled
 * attributes. Hotspot, state and jump-to-state calls are forwarded to the drawable. onLayout and
 * onSizeChanged only mark its bounds as stale, and draw() recomputes them with Gravity.apply just
 * before painting.
 */
package android.support.design.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.R;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A LinearLayoutCompat that draws a foreground drawable over its content.
 */
public class a_2 extends LinearLayoutCompat {

    /**
     * A null value means nothing extra is drawn; it is replaced only through setForeground.
     */
    private Drawable foreground;
    /**
     * Kept as fields so draw() can reuse them: selfBounds is the available area and overlayBounds
     * is what Gravity.apply places inside it.
     */
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();
    private int foregroundGravity = Gravity.FILL;
    protected boolean foregroundInsidePadding = true;
    /**
     * Set by onLayout or onSizeChanged and cleared by draw() once it has recomputed the bounds.
     */
    boolean foregroundBoundsChanged = false;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is used as the default style attribute, with 0 as the default style resource.
        final TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
        foregroundGravity = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);
        final Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        // setForeground is only called with a real drawable, so a missing attribute leaves the
        // view's will-not-draw setting as it was.
        if (drawable != null) {
            setForeground(drawable);
        }
        // When the attribute is absent this defaults to true, which makes draw() use the full
        // 0,0-w,h area.
        foregroundInsidePadding = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        array.recycle();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            // setHotspot needs API 21, which matches the method's target annotation.
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            // This keeps the drawable's state, such as pressed or focused, in step with the view's
            // own state.
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground lets invalidations coming through its callback redraw this
        // view.
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a true value already set by onSizeChanged, so a later layout with changed
        // false does not clear it before draw().
        foregroundBoundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundBoundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // The outgoing drawable is detached and its pending callbacks are cancelled, so it
                // no longer invalidates or schedules on this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }
            foreground = drawable;
            if (drawable != null) {
                // Drawing is turned on so draw() runs even when the layout has no background of
                // its own.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    final Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (foregroundGravity != gravity) {
            // Missing axes are filled with defaults, for example CENTER_HORIZONTAL is stored as
            // CENTER_HORIZONTAL|TOP. The inequality check above compares the value before these
            // defaults are added.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            foregroundGravity = gravity;
            if (foregroundGravity == Gravity.FILL
                    && foreground != null) {
                final Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout and its children are drawn first, so the foreground ends up on top of them.
        super.draw(canvas);
        if (foreground != null) {
            if (foregroundBoundsChanged) {
                foregroundBoundsChanged = false;
                // The size is taken from the view's frame; selfBounds uses local coordinates that
                // start at 0,0.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(),
                            w - getPaddingRight(), h - getPaddingBottom());
                }
                // FILL stretches the drawable over all of selfBounds. For example, a 100x100 view
                // with 10px padding and foregroundInsidePadding false gives bounds 10,10-90,90.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }
            // The drawable is painted on every draw, but its bounds are recomputed only when the
            // flag is set.
            foreground.draw(canvas);
        }
    }
}
