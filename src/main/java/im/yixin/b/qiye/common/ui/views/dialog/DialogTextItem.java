/*
 * Binds one list row of a custom dialog. inflate looks up the TextView; refresh takes a Pair of
 * label and optional color, sets the text, then sets the color.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.graphics.Color;
import android.util.Pair;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.qiye.R;

/**
 * 自定义dialog list item. 文本内容用TextView展示，可设置字体颜色。数据类型 Pair<String,Integer或String>。
 */
public class DialogTextItem extends BaseViewHolder {

    private TextView textView;

    @Override
    protected void inflate() {
        textView = (TextView) view.findViewById(R.id.custom_dialog_text_view);
    }

    @Override
    protected void refresh(Object o) {
        // Anything other than a Pair leaves the row unchanged.
        if (o instanceof Pair) {
            Pair<String, Object> entry = (Pair<String, Object>) o;
            textView.setText(entry.first);
            //传入颜色为空即不修改颜色
            if (entry.second == null) {
                return;
            }
            //数据类型分为int类型(R.color)和string类型(#FF0000)
            if (entry.second instanceof String) {
                textView.setTextColor(Color.parseColor((String) entry.second));
            } else {
                textView.setTextColor(context.getResources().getColor((int) entry.second));
            }
        }
    }

    @Override
    protected int getResId() {
        return R.layout.nim_custom_dialog_list_item;
    }
}
