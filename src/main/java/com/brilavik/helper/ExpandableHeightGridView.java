package com.brilavik.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures to the height of all its rows, so that it can sit inside
 * a ScrollView.
 */
public class ExpandableHeightGridView extends GridView {

	/**
	 * While false, the view measures exactly like a plain GridView.
	 */
	boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// At most the largest measurable size, so every row is measured.
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// The full height is written into the layout params so an enclosing ScrollView lays
			// out every row. Collapsing again leaves this height in place.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Forces a new measure, so the change shows at once.
		requestLayout();
	}
}
