/*
 * Shows the row that offers a company-directory search on the server for the current query text.
 * Its wording and colour follow the adapter's cloud state: grey loading text while asking, a grey
 * no-result message after an empty answer, and the search prompt in the main colour otherwise.
 */
package im.yixin.b.qiye.module.contact.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.qiye.R;

/**
 * The row that searches the company directory on the server for the query (-7); it shows where
 * that search stands (GlobalSearchAdapter's cloud state).
 */
public class CloudMoreViewHolder extends BaseContactViewHolder<MoreItem> {

    private TextView textView;

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        textView = MoreViewHolder.createRowText(layoutInflater);
        return textView;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, MoreItem item) {
        // Without a query, the message placeholders get an empty string.
        String query = contactAdapter.getQuery() != null ? contactAdapter.getQuery().text : "";
        // Adapters other than GlobalSearchAdapter have no cloud state and are shown as idle.
        int state = contactAdapter instanceof GlobalSearchAdapter
                ? ((GlobalSearchAdapter) contactAdapter).getCloudSearchState() : GlobalSearchAdapter.CLOUD_IDLE;
        switch (state) {
            case GlobalSearchAdapter.CLOUD_LOADING:
                textView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
                textView.setText(R.string.loading);
                break;
            case GlobalSearchAdapter.CLOUD_EMPTY:
                textView.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
                textView.setText(context.getString(R.string.search_cloud_none, query));
                break;
            // Idle and any other value show the search prompt naming the query.
            default:
                textView.setTextColor(context.getResources().getColor(R.color.major_color));
                textView.setText(context.getString(R.string.search_cloud, query));
                break;
        }
    }
}
