/*
 * Shows a text favourite's message in one 16sp text view that can be selected for copying.
 */
package im.yixin.b.qiye.module.favor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.favor.model.TextAttach;

/**
 * A text favourite: the text, selectable for copying.
 */
public class TextFragment extends FavorContentFragment {

    public static TextFragment newInstance(FavorModel favor) {
        return withFavor(new TextFragment(), favor);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(16);
        text.setTextIsSelectable(true);
        // The attachment is cast to TextAttach, so only text favourites may reach this fragment.
        text.setText(((TextAttach) FavorHelper.getAttach(favor)).getMsg());
        return text;
    }
}
