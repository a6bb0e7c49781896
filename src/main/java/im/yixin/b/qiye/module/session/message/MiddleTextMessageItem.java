/*
 * Base for centered tip rows: findViews adds a 12sp grey centered label, bindData fills it from
 * the subclass's getText, and isMiddleItem reports true for every subclass.
 */
package im.yixin.b.qiye.module.session.message;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A centered grey line of text without avatar (tips, dividers, welcome rows).
 */
public abstract class MiddleTextMessageItem extends BaseMessageItem {

    protected TextView label;

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews() {
        label = addTextView();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(Color.parseColor("#999999"));
        label.setGravity(Gravity.CENTER);
    }

    @Override
    protected void bindData() {
        label.setText(getText());
    }

    protected abstract CharSequence getText();

    /**
     * Returns true without acting, consuming the long press for all tip rows.
     */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }
}
