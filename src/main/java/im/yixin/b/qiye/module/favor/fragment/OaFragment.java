/*
 * Shows a company-app card favourite as one text view: the title and a blank line, then the
 * content, both read from the attachment's JSON. A tap opens the card's url with
 * WebViewActivity.startApp when the url is not empty.
 */
package im.yixin.b.qiye.module.favor.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.webview.WebViewActivity;

/**
 * A card from a company app: title and text; tapping opens the app's page.
 */
public class OaFragment extends FavorContentFragment {

    public static OaFragment newInstance(FavorModel favor) {
        return withFavor(new OaFragment(), favor);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        final JSONObject card = (JSONObject) FavorHelper.getAttach(favor);
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(16);
        String title = card.getString("title");
        String content = card.getString("content");
        // A missing title drops the title and its blank line, and missing content becomes empty.
        // Example: title "Leave" and content "2 days" give "Leave\n\n2 days".
        text.setText((TextUtils.isEmpty(title) ? "" : title + "\n\n") + (content == null ? "" : content));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read again at tap time; with none, the tap does nothing.
                if (!TextUtils.isEmpty(card.getString("url"))) {
                    WebViewActivity.startApp(v.getContext(), card.getString("url"));
                }
            }
        });
        return text;
    }
}
