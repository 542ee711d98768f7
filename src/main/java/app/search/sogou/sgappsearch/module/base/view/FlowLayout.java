/*
 * Places visible children left to right in rows, starting a new row whenever the next child's
 * width plus horizontal margins would pass the width inside the padding. onMeasure measures each
 * child and adds up row widths and heights to size the view. onLayout then regroups the children
 * into rows, using the measured sizes and the three index-aligned row lists. It places each row,
 * shifting rows horizontally and the whole block vertically by the container gravity, and each
 * child within its row by its own LayoutParams gravity.
 */
package app.search.sogou.sgappsearch.module.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

	/**
	 * Defaults to top, plus START on API 14 and later or LEFT before; setGravity fills any missing
	 * axis the same way.
	 */
	private int mGravity = Gravity.TOP
			| (supportsRtl() ? Gravity.START : Gravity.LEFT);

	/**
	 * One list of children per row, in child order; cleared and rebuilt at the start of every
	 * onLayout.
	 */
	private final List<List<View>> lineViews = new ArrayList<List<View>>();

	private final List<Integer> lineHeights = new ArrayList<Integer>();

	/**
	 * X position of each row's first child: paddingLeft plus the share of the row's unused width
	 * chosen by horizontal gravity.
	 */
	private final List<Integer> lineStartOffsets = new ArrayList<Integer>();

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParamsFromAttrs(attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return copyLayoutParams(p);
	}

	/**
	 * Children whose params fail this check are converted through
	 * generateLayoutParams(ViewGroup.LayoutParams), so the casts to LayoutParams in onMeasure and
	 * onLayout hold.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout, defStyle, 0);
		try {
			// Reads the first attribute of the FlowLayout styleable; only a positive value is
			// applied, so a missing attribute (-1) or 0 keeps the default gravity.
			int index = a.getInt(0, -1);
			if (index > 0) {
				setGravity(index);
			}
		} finally {
			a.recycle();
		}
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();

		int majorHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int lineWidth = 0;
		int lineHeight = 0;
		int contentWidth = 0;
		int contentHeight = getPaddingTop() + getPaddingBottom();
		boolean lastChild;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			lastChild = (i == count - 1);
			if (child.getVisibility() == GONE) {
				if (lastChild) {
					contentWidth = Math.max(contentWidth, lineWidth);
					contentHeight += lineHeight;
				}
				continue;
			}
			// heightUsed here is the running content height, padding included; the measure below
			// replaces this result.
			measureChildWithMargins(child, widthMeasureSpec, lineWidth,
					heightMeasureSpec, contentHeight);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// 计算宽度
			int width = 0;
			int mode = 0;
			// MATCH_PARENT takes the full row width minus the child's margins, a fixed width is
			// exact, and wrap_content may grow up to the row width.
			if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				mode = MeasureSpec.EXACTLY;
				width = maxWidth - (lp.leftMargin + lp.rightMargin);
			} else if (lp.width >= 0) {
				mode = MeasureSpec.EXACTLY;
				width = lp.width;
			} else {
				mode = MeasureSpec.AT_MOST;
				width = maxWidth;
			}
			// 计算高度
			int height = 0;
			int heightMode = 0;
			// Only a fixed height is exact; otherwise the child gets the parent's whole spec
			// height as a limit, or no limit when the parent is unspecified. MATCH_PARENT heights
			// are measured again in onLayout.
			if (lp.height >= 0) {
				heightMode = MeasureSpec.EXACTLY;
				height = lp.height;
			} else {
				if (modeHeight == MeasureSpec.UNSPECIFIED) {
					heightMode = MeasureSpec.UNSPECIFIED;
				} else {
					heightMode = MeasureSpec.AT_MOST;
					height = majorHeight;
				}
			}
			child.measure(MeasureSpec.makeMeasureSpec(width, mode),
					MeasureSpec.makeMeasureSpec(height, heightMode));

			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			// Wrap example with maxWidth 200 and child widths 80, 90, 50: 80+90=170 fits,
			// 170+50=220 > 200, so row one closes at 170 wide and 50 starts row two.
			if (lineWidth + childWidth > maxWidth) {
				contentWidth = Math.max(contentWidth, lineWidth);
				contentHeight += lineHeight;
				lineWidth = childWidth;
				lineHeight = child.getMeasuredHeight() + lp.topMargin
						+ lp.bottomMargin;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
						+ lp.topMargin + lp.bottomMargin);
			}
			// The last child closes the open row, even when it is GONE, so the final row's width
			// and height are counted.
			if (lastChild) {
				contentWidth = Math.max(contentWidth, lineWidth);
				contentHeight += lineHeight;
			}
		}

		contentWidth += (getPaddingLeft() + getPaddingRight());

		// An exact spec overrides the content size; AT_MOST is not clamped here.
		if (modeWidth == MeasureSpec.EXACTLY) {
			contentWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (modeHeight == MeasureSpec.EXACTLY) {
			contentHeight = majorHeight;
		}
		setMeasuredDimension(contentWidth, contentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		lineViews.clear();
		lineHeights.clear();
		lineStartOffsets.clear();
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int maxHeight = getHeight();
		int lineWidth = 0;
		int lineHeight = 0;
		int contentHeight = getPaddingTop();
		int childCount = getChildCount();
		List<View> lineViewList = new ArrayList<View>();
		float mOffset = 0;

		// Fraction of a row's free space placed before it. START masks to LEFT (0) and END to
		// RIGHT (1); e.g. maxWidth 300, row 220, centered: (80*0.5)=40 plus paddingLeft.
		switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			mOffset = 0.5f;
			break;
		case Gravity.RIGHT:
			mOffset = 1;
			break;
		}

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.bottomMargin
					+ lp.topMargin;
			// A child wider than maxWidth on an empty row still triggers this, pushing an empty
			// row of height 0 before it.
			if (lineWidth + childWidth > maxWidth) {
				lineHeights.add(lineHeight);
				lineViews.add(lineViewList);
				int startOffsets = (int) ((maxWidth - lineWidth) * mOffset)
						+ getPaddingLeft();
				lineStartOffsets.add(startOffsets);
				contentHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
				lineViewList = new ArrayList<View>();
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViewList.add(child);
		}

		// The open row is always pushed, so there is one empty row even when no child is visible.
		lineHeights.add(lineHeight);
		lineViews.add(lineViewList);
		int startOffsets = (int) ((maxWidth - lineWidth) * mOffset)
				+ getPaddingLeft();
		lineStartOffsets.add(startOffsets);
		contentHeight += lineHeight;

		int majorTopOffset = 0;
		// Shifts all rows together. contentHeight starts at paddingTop only, e.g. height 500,
		// paddingTop 10, rows 200: centered gives (500-210)/2=145.
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			majorTopOffset = (maxHeight - contentHeight) / 2;
			break;
		case Gravity.BOTTOM:
			majorTopOffset = maxHeight - contentHeight;
			break;
		}

		int lineNum = lineViews.size();
		int topOffset = getPaddingTop();
		for (int i = 0; i < lineNum; i++) {
			lineHeight = lineHeights.get(i);
			lineViewList = lineViews.get(i);
			int leftOffset = lineStartOffsets.get(i);

			childCount = lineViewList.size();
			for (int j = 0; j < childCount; j++) {
				View child = lineViewList.get(j);
				if (child.getVisibility() == GONE)
					continue;
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Row height is known only now, so MATCH_PARENT height children are measured again
				// to fill their row minus vertical margins.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					int mode = 0;
					int width = 0;
					if (lp.width == LayoutParams.MATCH_PARENT) {
						mode = MeasureSpec.EXACTLY;
						width = maxWidth - (lp.leftMargin + lp.rightMargin);
					} else if (lp.width >= 0) {
						mode = MeasureSpec.EXACTLY;
						width = lp.width;
					} else {
						mode = MeasureSpec.AT_MOST;
						width = maxWidth;
					}
					child.measure(MeasureSpec.makeMeasureSpec(width, mode),
							MeasureSpec.makeMeasureSpec(lineHeight
									- lp.topMargin - lp.bottomMargin,
									MeasureSpec.EXACTLY));
				}
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				int topOffsetGrav = 0;
				// The switch compares the whole gravity value, so only exactly CENTER,
				// CENTER_VERTICAL or BOTTOM shift a child. The default -1 has all bits set and
				// matches no case. Example: row 60, child 40, no margins gives 10 centered or 20
				// at the bottom.
				if (Gravity.isVertical(lp.gravity)) {
					switch (lp.gravity) {
					case Gravity.CENTER:
					case Gravity.CENTER_VERTICAL:
						topOffsetGrav = (lineHeight - height
								- lp.topMargin - lp.bottomMargin) / 2;
						break;
					case Gravity.BOTTOM:
						topOffsetGrav = (lineHeight - height
								- lp.topMargin - lp.bottomMargin);
						break;
					}
				}
				child.layout(lp.leftMargin + leftOffset, topOffset
						+ lp.topMargin + topOffsetGrav + majorTopOffset, width
						+ leftOffset + lp.leftMargin, topOffset + height + lp.topMargin
						+ topOffsetGrav + majorTopOffset);
				leftOffset += lp.leftMargin + width + lp.rightMargin;
			}
			topOffset += lineHeight;
		}
	}

	protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public LayoutParams createLayoutParamsFromAttrs(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * A child added without params spans the full row width and fills its row's height.
	 */
	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Adds a per-child gravity that positions the child vertically within its row; -1 means none
	 * was set.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public int gravity = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.FlowLayout_Layout);
			try {
				gravity = a.getInt(0, -1);
			} finally {
				a.recycle();
			}
		}

		/**
		 * Carries over width and height from any params type; gravity stays -1.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setGravity(int gravity) {
		// Values already set are skipped without a relayout. Otherwise the missing horizontal and
		// vertical parts are filled in before storing and relayout.
		if (mGravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= (supportsRtl() ? Gravity.START : Gravity.LEFT);
			}

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}

			mGravity = gravity;
			requestLayout();
		}
	}

	public int getGravity() {
		return mGravity;
	}

	/**
	 * Picks START/END gravity on API 14 and later.
	 */
	private static boolean supportsRtl() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
