/*
 * Builds a contact list for one search by asking an IDataProvider for each of its data types in
 * index order. Each type's filtered items are merged into a running AbsContactDataList, and only
 * the final list goes to the Host. The Host is polled for cancellation before and after each
 * costly step, and a cancel at any point returns without publishing anything. setHost must be
 * called before run for results to be delivered. With no host the task still runs, but it never
 * cancels and never publishes.
 */
package im.yixin.b.qiye.module.contact.model;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;

import java.util.List;

/**
 * 联系人选择器，提供联系人数据任务
 */
public class ContactDataTask {

    private final SearchQuery query;

    private final IDataProvider dataProvider;

    private final ContactItemFilter filter;

    private Host host;

    public interface Host {
        /**
         * 传递数据
         */
        void onData(ContactDataTask task, AbsContactDataList dataList, boolean inUI);

        /**
         * 检查取消
         */
        boolean isCancelled(ContactDataTask task);
    }

    public ContactDataTask(SearchQuery query, IDataProvider provider, ContactItemFilter filter) {
        this.query = query;
        this.dataProvider = provider;
        this.filter = filter;
    }

    public final void setHost(Host host) {
        this.host = host;
    }

    /**
     * 执行任务，依次合并每种数据类型的结果，最后一次性发布
     */
    public final void run(AbsContactDataList contactDataList) {
        if (isCancelled()) {
            return;
        }

        onPreProvide(contactDataList); // 预处理
        if (isCancelled()) {
            return;
        }

        // current holds the merged result of every type processed so far. It is replaced only
        // after a step has been built and has passed the cancel check, so a list that is still
        // being assembled is never the one published.
        AbsContactDataList current = contactDataList;

        final int N = dataProvider.getDataTypeCount();
        for (int i = 0; i < N; i ++) {
            if (isCancelled()) {
                return;
            }

            List<BaseContactItem> dataList = dataProvider.provide(query, i);

            // Each step fills a new list taken from current.copy() rather than changing current.
            // This type's items go in first, through the filter, then everything merged so far is
            // added with add(current), and build() runs before the list is adopted.
            AbsContactDataList updateDataList = current.copy();

            add(updateDataList, dataList, filter);
            updateDataList.add(current);

            updateDataList.build();

            if (isCancelled()) {
                return;
            }

            // 更新数据
            current = updateDataList;
        }

        // Publishes once, always with inUI true, after every data type has been merged. When the
        // provider reports zero types, the list passed in is published as onPreProvide left it.
        publish(current, true);
    }

    private void publish(AbsContactDataList dataList, boolean inUI) {
        if (this.host != null) {
            // The query is attached just before delivery, so the delivered list carries the search
            // it was built for.
            dataList.setQuery(this.query);
            this.host.onData(this, dataList, inUI);
        }
    }

    /**
     * 预处理，在数据正式处理之前预先添加一些预设的item
     * @param dataList
     */
    protected void onPreProvide(AbsContactDataList dataList) {

    }

    private boolean isCancelled() {
        return this.host != null && this.host.isCancelled(this);
    }

    private static void add(AbsContactDataList updateDataList, List<BaseContactItem> dataList, ContactItemFilter filter) {
        for (BaseContactItem c : dataList) {
            if (filter != null) {
                // A filter returning true drops the item; a null filter keeps every item.
                if (filter.filter(c)) {
                    continue;
                }
            }

            updateDataList.add(c);
        }
    }

}
