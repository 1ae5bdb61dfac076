package a.b.c;

import com.zallelin.android.muchview.R;

/** The ForegroundLinearLayout styleable and its indices, from the R that aapt makes. */
public final class k {
    public static final int[] ForegroundLinearLayout = R.styleable.ForegroundLinearLayout;
    public static final int ForegroundLinearLayout_android_foreground =
            R.styleable.ForegroundLinearLayout_android_foreground;
    public static final int ForegroundLinearLayout_android_foregroundGravity =
            R.styleable.ForegroundLinearLayout_android_foregroundGravity;
    public static final int ForegroundLinearLayout_foregroundInsidePadding =
            R.styleable.ForegroundLinearLayout_foregroundInsidePadding;
}
