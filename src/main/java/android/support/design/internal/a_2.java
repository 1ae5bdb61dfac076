package android.support.design.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A LinearLayoutCompat that draws a foreground drawable over its content.
 */
public class a_2 extends LinearLayoutCompat {

    private Drawable b_3;
    private final Rect c = new Rect();
    private final Rect d_3 = new Rect();
    private int e_2 = Gravity.FILL;
    /**
     * True sizes the foreground to the whole view; false keeps it inside the padding.
     */
    protected boolean f_2 = true;
    /**
     * Marks the foreground bounds as stale. It is set on layout change or resize and cleared in
     * draw() once the bounds are recomputed.
     */
    boolean g = false;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
        e_2 = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, e_2);
        final Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            setForeground(drawable);
        }
        f_2 = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once every attribute has been read.
        array.recycle();
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (b_3 != null) {
            b_3.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (b_3 != null && b_3.isStateful()) {
            b_3.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return b_3;
    }

    @Override
    public int getForegroundGravity() {
        return e_2;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground here lets its invalidations and scheduled animations reach this
        // view.
        return super.verifyDrawable(who) || (who == b_3);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (b_3 != null) {
            b_3.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR-ing keeps a pending recompute if a later layout pass reports no change before the
        // next draw.
        g |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        g = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable does nothing. The old one loses its callback and scheduled
        // work so it no longer points at this view.
        if (b_3 != drawable) {
            if (b_3 != null) {
                b_3.setCallback(null);
                unscheduleDrawable(b_3);
            }
            b_3 = drawable;
            if (drawable != null) {
                // Without this, draw() can be skipped for a layout that draws nothing else, and
                // the foreground would never appear.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (e_2 == Gravity.FILL) {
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
        if (e_2 != gravity) {
            // A missing axis defaults to START or TOP, e.g. CENTER_VERTICAL becomes
            // CENTER_VERTICAL|START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            e_2 = gravity;
            if (e_2 == Gravity.FILL
                    && b_3 != null) {
                final Rect padding = new Rect();
                b_3.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super.draw puts the foreground above the children.
        super.draw(canvas);
        final Drawable foreground = this.b_3;
        if (foreground != null) {
            if (g) {
                g = false;
                final Rect selfBounds = this.c;
                final Rect overlayBounds = this.d_3;
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (f_2) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(),
                            w - getPaddingRight(), h - getPaddingBottom());
                }
                // FILL stretches the drawable over all of selfBounds. For example, a 100x100 view
                // with 10px padding and f_2 false gives bounds 10,10-90,90.
                Gravity.apply(e_2, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }
            foreground.draw(canvas);
        }
    }
}
