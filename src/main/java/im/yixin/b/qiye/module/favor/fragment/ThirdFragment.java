/*
 * Shows a shared-link favourite as text: the title and a blank line, then the description, then
 * the url on its own line, all read from the attachment's JSON. A tap opens the url with
 * WebViewActivity.start, where the app card uses startApp.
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
 * A shared link: title and description; tapping opens it.
 */
public class ThirdFragment extends FavorContentFragment {

    public static ThirdFragment newInstance(FavorModel favor) {
        return withFavor(new ThirdFragment(), favor);
    }

    @Override
    protected View createContent(LayoutInflater inflater) {
        final JSONObject link = (JSONObject) FavorHelper.getAttach(favor);
        TextView text = new TextView(inflater.getContext());
        text.setTextSize(16);
        String title = link.getString("title");
        String desc = link.getString("desc");
        String url = link.getString("url");
        // Missing parts become empty, but the newline before the url always stays. Example: title
        // "T", no description and url "u" give "T\n\n\nu".
        text.setText((TextUtils.isEmpty(title) ? "" : title + "\n\n") + (desc == null ? "" : desc) + "\n" + (url == null ? "" : url));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty or missing url the tap does nothing.
                if (!TextUtils.isEmpty(link.getString("url"))) {
                    WebViewActivity.start(v.getContext(), link.getString("url"));
                }
            }
        });
        return text;
    }
}
