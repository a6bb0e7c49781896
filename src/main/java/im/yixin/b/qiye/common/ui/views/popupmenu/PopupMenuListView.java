/*
 * A ListView whose width is fixed to its widest row plus horizontal padding. The width comes from
 * building and measuring every adapter row, so a wrap-content menu fits its longest entry.
 */
package im.yixin.b.qiye.common.ui.views.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PopupMenuListView extends ListView{

	public PopupMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.makeMeasureSpec(measureContentWidth()+getPaddingLeft()+getPaddingRight(), MeasureSpec.EXACTLY);
		super.onMeasure(viewWidth, heightMeasureSpec);
	}

	/**
	 * Reuses one view as convertView for each row and measures it unconstrained, since a spec of 0
	 * is UNSPECIFIED. It returns the largest width and needs an adapter to be set.
	 */
	public int measureContentWidth() {
		int maxWidth = 0;
		View itemView = null;
		for (int i = 0; i < getAdapter().getCount(); i++) {
			itemView = getAdapter().getView(i, itemView, this);
			if (itemView != null) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
				itemView.measure(0, 0);
				if (itemView.getMeasuredWidth() > maxWidth) {
					maxWidth = itemView.getMeasuredWidth();
				}
			}
		}
		return maxWidth;
	}
}
