package im.yixin.b.qiye.module.contact.search;

import android.content.Context;

import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;

/**
 * Adapter of the global search; also keeps where the company directory (cloud) search stands:
 * 0 not asked, 1 asking, 2 asked with no result.
 */
public class GlobalSearchAdapter extends ContactDataAdapter {

    public static final int CLOUD_IDLE = 0;

    public static final int CLOUD_LOADING = 1;

    public static final int CLOUD_EMPTY = 2;

    private int cloudSearchState = CLOUD_IDLE;

    public GlobalSearchAdapter(Context context, ContactGroupStrategy groupStrategy, IDataProvider dataProvider) {
        super(context, groupStrategy, dataProvider);
    }

    public void setCloudSearchState(int cloudSearchState) {
        this.cloudSearchState = cloudSearchState;
    }

    public int getCloudSearchState() {
        return cloudSearchState;
    }
}
