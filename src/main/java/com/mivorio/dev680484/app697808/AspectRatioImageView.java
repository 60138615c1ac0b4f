package com.mivorio.dev680484.app697808;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An {@link ImageView} which maintains aspect ratio.
 * <p/>
 * This View has an additional feature. If a resourceId is specified that
 * refers to a containing View, this view restricts its measured bounds to the parent view's
 * layout params bounds, scaled by the width and height ratios.
 *
 * @see #onMeasure(int, int)
 */
public class AspectRatioImageView extends ImageView {
    /**
     * Flag to indicate if width should be used to scale height for aspect ratio.
     */
    private final boolean matchWidth;

    /**
     * Flag to indicate if height should be used to scale width for aspect ratio.
     */
    private final boolean matchHeight;

    /**
     * If a container is specified in XML, this will be a resourceId, otherwise -1.
     */
    private final int parentId;

    /**
     * Multiplier of parent's width. Defaults to 1.
     */
    private final double widthRatio;

    /**
     * Multiplier of parent's height. Defaults to 1.
     */
    private final double heightRatio;

    /**
     * Delegates with defStyle 0, so only XML attributes and the theme supply values.
     */
    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of the compare flags matches width, bit 2 matches height
        matchHeight = (ta.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 2) == 2;
        matchWidth = (ta.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 1) == 1;

        // -1 means no container; onMeasure then skips the ancestor walk.
        parentId = ta.getResourceId(R.styleable.AspectRatioImageView_parentContainer, -1);

        // Both ratios default to 1.0; when both stay 1 the container limit is skipped even if
        // parentId is set.
        widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        ta.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int dw = getPaddingLeft() + getPaddingRight();
        final int dh = getPaddingTop() + getPaddingBottom();

        double measureWidthD = MeasureSpec.getSize(widthMeasureSpec) - dw;
        double measureHeightD = MeasureSpec.getSize(heightMeasureSpec) - dh;

        if (this.parentId != -1 && (this.widthRatio != 1 || this.heightRatio != 1)) {
            View containerView = (View) this.getParent();
            // Only the nearest ancestor whose id equals parentId limits the size; the walk stops
            // there.
            while (containerView != null) {
                if (containerView.getId() == this.parentId) {
                    ViewGroup.LayoutParams containerForLayoutParams = containerView.getLayoutParams();
                    if (null != containerForLayoutParams) {
                        // A positive width is a fixed layout size. MATCH_PARENT and WRAP_CONTENT
                        // are negative, so the measured width is used, which is 0 before the
                        // container is measured.
                        double containerWidth = (containerForLayoutParams.width > 0 ? containerForLayoutParams.width : containerView.getMeasuredWidth());
                        double containerWidthD = (containerWidth * this.widthRatio) - dw;
                        double containerHeightD;
                        if (containerForLayoutParams.height > 0) {
                            containerHeightD = (containerForLayoutParams.height * this.heightRatio) - dh;
                        } else {
                            containerHeightD = (containerView.getMeasuredHeight() * this.heightRatio) - dh;
                        }
                        // Clamping only shrinks, and a non-positive limit is ignored. Example:
                        // container 400 wide, ratio 0.5, padding 20 gives a limit of 180; an
                        // available width of 280 drops to 180.
                        if (containerWidthD > 0 && measureWidthD > containerWidthD) {
                            measureWidthD = containerWidthD;
                        }
                        if (containerHeightD > 0 && measureHeightD > containerHeightD) {
                            measureHeightD = containerHeightD;
                        }
                    }
                    break;
                } else {
                    containerView = (View) containerView.getParent();
                }
            }
        }

        final Drawable d = this.getDrawable();
        if (d != null) {
            if (matchHeight && matchWidth) {
                // Keep with this view's aspect ratio, but stay within both size restraints
                final double dwidth = d.getIntrinsicWidth();
                final double dheight = d.getIntrinsicHeight();
                if (dwidth > 0 && dheight > 0) {
                    // Match aspect ratio in both dimensions, but keep within size constraints
                    final double scaledWidth = dwidth * Math.min(Math.abs(measureWidthD / dwidth), Math.abs(measureHeightD / dheight));
                    final double scaledHeight = dheight * Math.min(Math.abs(measureWidthD / dwidth), Math.abs(measureHeightD / dheight));
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int) (scaledWidth + .5) + dw, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec((int) (scaledHeight + .5) + dh, View.MeasureSpec.EXACTLY)
                    );
                    return;
                }
            } else if (matchWidth) {
                final double dheight = d.getIntrinsicHeight();
                final double dwidth = d.getIntrinsicWidth();
                // Keeps the incoming width spec and derives the height. Example: 300 content wide
                // with a 200x100 drawable gives a height of 150 plus padding.
                if (dwidth > 0) {
                    // Match aspect ratio by scaling to width
                    super.onMeasure(
                            widthMeasureSpec,
                            View.MeasureSpec.makeMeasureSpec((int) (measureWidthD * dheight / dwidth + .5) + dh, View.MeasureSpec.EXACTLY)
                    );
                    return;
                }
            } else if (matchHeight) {
                final double dwidth = d.getIntrinsicWidth();
                final double dheight = d.getIntrinsicHeight();
                if (dheight > 0) {
                    // Match aspect ratio by scaling to height
                    super.onMeasure(
                            View.MeasureSpec.makeMeasureSpec((int) (measureHeightD * dwidth / dheight + .5) + dw, View.MeasureSpec.EXACTLY),
                            heightMeasureSpec
                    );
                    return;
                }
            }
        }
        // Reached with no drawable, no match flag, or a drawable without a positive intrinsic size
        // (such drawables report -1).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
