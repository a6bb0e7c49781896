/*
 * Loads the rows of a contact list on a background thread and shows only the result of the most
 * recent load. Each load keeps the query, copies the subclass's preset rows on the UI thread and
 * runs a ContactDataTask on one shared loader thread. The task reports back through a Host, which
 * posts to the UI thread. There, currentTask works as a token: a result is published only if its
 * task is still current. Publishing swaps in the data list, refills the letter index map shared
 * with the index controller and counts the rows that came from the provider. Each item type maps
 * to a holder class, which is created by reflection and reused through the view's tag.
 */
package im.yixin.b.qiye.module.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexController;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexView;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItemFilter;
import im.yixin.b.qiye.module.contact.item.LabelEmptyItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;
import im.yixin.b.qiye.module.contact.item.SeperateItem;
import im.yixin.b.qiye.module.contact.model.AbsContactDataList;
import im.yixin.b.qiye.module.contact.model.ContactDataList;
import im.yixin.b.qiye.module.contact.model.ContactDataTask;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.b.qiye.module.contact.viewholder.OnItemChildClickListener;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * List adapter of the contact screens. load/query run a ContactDataTask off the UI thread over
 * the data provider (rows of onNonDataItems first), then publish the grouped list on the UI
 * thread. Rows are drawn by the view holder registered for their item type.
 */
public class ContactDataAdapter extends BaseAdapter {

    public interface OnIndexChangeListener {
        void onIndexChange();
    }

    /**
     * One daemon thread is shared by every adapter, so loads from all lists run one at a time in
     * the order they were submitted. Being a daemon, it does not keep the process from exiting.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "contact-data-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;

    private final ContactGroupStrategy groupStrategy;

    private final IDataProvider dataProvider;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Item type → holder class that draws rows of that type.
     */
    @SuppressWarnings("rawtypes")
    private final SparseArray<Class<? extends BaseContactViewHolder>> viewHolders = new SparseArray<>();

    /**
     * Item types in the order they were first registered. The position of a type in this list is
     * its Android view type.
     */
    private final List<Integer> viewTypes = new ArrayList<>();

    /**
     * Letter → first position; the same map instance is handed to the index controller.
     */
    private final Map<String, Integer> indexes = new HashMap<>();

    private OnIndexChangeListener indexChangeListener;

    private OnItemChildClickListener itemChildClickListener;

    private ContactItemFilter filter;

    private ContactItemFilter selectedDisableFilter;

    private ContactItemFilter notSelectedDisableFilter;

    private AbsContactDataList datas;

    private SearchQuery query;

    /**
     * Written on the UI thread and read on the loader thread through Host.isCancelled, hence
     * volatile.
     */
    private volatile ContactDataTask currentTask;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    public final Context getContext() {
        return context;
    }

    @SuppressWarnings("rawtypes")
    public final void addViewHolder(int itemType, Class<? extends BaseContactViewHolder> holderClass) {
        // Registering a type again replaces its holder but keeps its view type. ListView reads
        // getViewTypeCount when the adapter is set, so all types must be registered before then.
        if (viewHolders.get(itemType) == null) {
            viewTypes.add(itemType);
        }
        viewHolders.put(itemType, holderClass);
    }

    public final void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public final void setSelectedDisableFilter(ContactItemFilter filter) {
        this.selectedDisableFilter = filter;
    }

    public final void setNotSelectedDisableFilter(ContactItemFilter filter) {
        this.notSelectedDisableFilter = filter;
    }

    /**
     * Shown checked and not selectable (e.g. already a member).
     */
    public final boolean isSelectedDisabled(BaseContactItem item) {
        // Without a filter no row is disabled.
        return selectedDisableFilter != null && item != null && selectedDisableFilter.filter(item);
    }

    /**
     * Shown unchecked and not selectable (e.g. oneself).
     */
    public final boolean isNotSelectedDisabled(BaseContactItem item) {
        return notSelectedDisableFilter != null && item != null && notSelectedDisableFilter.filter(item);
    }

    public final void setOnItemChildClick(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    /**
     * The query of the list on screen (or being loaded); null while the whole list is shown.
     */
    public final SearchQuery getQuery() {
        return query;
    }

    /**
     * Loads the whole list (no query).
     */
    public final void load(boolean reload) {
        // A whole list that is already loaded is only redrawn. While a query's rows are on screen,
        // query is non-null, so a full load always runs.
        if (!reload && datas != null && query == null) {
            notifyDataSetChanged();
            return;
        }
        startLoad(null);
    }

    /**
     * Loads the rows matching text.
     */
    public final void query(String text) {
        // Each call starts a new load that supersedes any load still running.
        startLoad(new SearchQuery(text));
    }

    public final LetterIndexController createLivIndex(ListView listView, LetterIndexView letterIndexView, TextView letterHit, ImageView letterHitImage) {
        // The controller receives this same map instance, and publish refills it in place, so the
        // controller always reads the latest positions.
        LetterIndexController controller = new LetterIndexController(listView, letterIndexView, letterHit, letterHitImage, indexes);
        indexChangeListener = controller;
        return controller;
    }

    /**
     * Called on the UI thread right before a load starts.
     */
    protected void onPreReady() {
    }

    /**
     * Rows placed ahead of the provider's rows (function rows, select all, ...), read on the UI
     * thread when a load starts.
     */
    protected List<? extends BaseContactItem> onNonDataItems() {
        return null;
    }

    /**
     * Called on the UI thread once a load is on screen.
     *
     * @param empty     no row came from the data provider
     * @param queryText the query of the load, null for the whole list
     * @param all       the load had no query
     * @param count     rows that came from the data provider
     */
    protected void onPostLoad(boolean empty, String queryText, boolean all, int count) {
    }

    private void startLoad(final SearchQuery newQuery) {
        // Set before the result arrives, so getQuery and the name highlighting in getView already
        // see the new query while the old rows are still shown.
        this.query = newQuery;
        onPreReady();
        List<? extends BaseContactItem> nonData = onNonDataItems();
        // Copied on the UI thread, so the loader thread and publish both work on this fixed
        // snapshot.
        final List<BaseContactItem> preset = nonData != null ? new ArrayList<BaseContactItem>(nonData) : Collections.<BaseContactItem>emptyList();

        final ContactDataTask task = new ContactDataTask(newQuery, dataProvider, filter) {
            @Override
            protected void onPreProvide(AbsContactDataList dataList) {
                for (BaseContactItem item : preset) {
                    dataList.add(item);
                }
            }
        };
        task.setHost(new ContactDataTask.Host() {
            @Override
            public void onData(final ContactDataTask t, final AbsContactDataList dataList, boolean inUI) {
                // The result is always posted to the UI thread, even when inUI says it is already
                // there, so publishing happens in one place.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest task publishes. After query("a") then query("ab"),
                        // currentTask is the second task, so the first one's result is dropped
                        // when it arrives. Clearing the token also keeps a task from publishing
                        // twice.
                        if (t == currentTask) {
                            currentTask = null;
                            publish(dataList, preset, newQuery);
                        }
                    }
                });
            }

            @Override
            public boolean isCancelled(ContactDataTask t) {
                // A task still running is cancelled as soon as a newer load replaces it. After
                // publishing, currentTask is null, so the finished task also counts as cancelled.
                return t != currentTask;
            }
        });
        // Set before execute, so the task does not find itself cancelled when it starts on the
        // loader thread.
        currentTask = task;
        final AbsContactDataList list = new ContactDataList(groupStrategy);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // If the task throws before calling onData, the error is only printed. Nothing is
                // published, currentTask stays set and the previous rows stay on screen until the
                // next load.
                try {
                    task.run(list);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void publish(AbsContactDataList dataList, List<BaseContactItem> preset, SearchQuery loadedQuery) {
        // A list whose indexes are still null has not been built yet, so it is built here. A list
        // the task already built is not built a second time.
        if (dataList.getIndexes() == null) {
            dataList.build();
        }
        datas = dataList;
        indexes.clear();
        // Refilled rather than replaced, to keep the map instance the index controller holds.
        indexes.putAll(dataList.getIndexes());
        notifyDataSetChanged();
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange();
        }

        // Presets are matched by identity, so a provider row that equals a preset is still
        // counted. Example: 2 presets, 3 labels and 10 contacts give count 10, and empty is false.
        Set<BaseContactItem> presetSet = Collections.newSetFromMap(new IdentityHashMap<BaseContactItem, Boolean>());
        presetSet.addAll(preset);
        int count = 0;
        for (BaseContactItem item : dataList.getItems()) {
            if (!presetSet.contains(item) && !(item instanceof LabelItem) && !(item instanceof SeperateItem)) {
                count++;
            }
        }
        onPostLoad(count == 0, loadedQuery != null ? loadedQuery.text : null, loadedQuery == null, count);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a list not yet loaded give null, which the callers below
        // treat as a row without a holder.
        if (datas == null || position < 0 || position >= datas.getCount()) {
            return null;
        }
        return datas.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        BaseContactItem item = (BaseContactItem) getItem(position);
        // Headers, separators and empty-label rows cannot be tapped. Contact rows are disabled
        // when either disable filter matches them, and all other rows are enabled.
        if (item == null || item instanceof LabelItem || item instanceof SeperateItem || item instanceof LabelEmptyItem) {
            return false;
        }
        if (item instanceof ContactItem) {
            return !isSelectedDisabled(item) && !isNotSelectedDisabled(item);
        }
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // The extra view type is for rows with no registered holder. With 3 registered types the
        // count is 4, and such rows get view type 3.
        return viewTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        BaseContactItem item = (BaseContactItem) getItem(position);
        int index = item != null ? viewTypes.indexOf(item.getItemType()) : -1;
        return index >= 0 ? index : viewTypes.size();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseContactItem item = (BaseContactItem) getItem(position);
        Class<? extends BaseContactViewHolder> holderClass = item != null ? viewHolders.get(item.getItemType()) : null;
        // Holder views are tagged and blank views are not, so only a blank view is reused for a
        // blank row.
        if (holderClass == null) {
            // A row whose type has no holder takes no room.
            return convertView != null && convertView.getTag() == null ? convertView : new View(context);
        }

        BaseContactViewHolder holder = null;
        // The tag's class must equal holderClass exactly. A subclass or another holder makes a new
        // one.
        if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == holderClass) {
            holder = (BaseContactViewHolder) convertView.getTag();
        } else {
            holder = newHolder(holderClass);
            if (holder == null) {
                return new View(context);
            }
            holder.create(context);
            // Tagging the view with its holder lets the check above reuse it when ListView
            // recycles the view.
            holder.getView().setTag(holder);
        }
        // Names in the rows colour the part that matches this list's query.
        ContactNameHighlighter.setKeyword(query != null ? query.text : null);
        holder.refresh(this, position, item);
        holder.addChildViewClick(itemChildClickListener, position, item);
        return holder.getView();
    }

    @SuppressWarnings("rawtypes")
    private static BaseContactViewHolder newHolder(Class<? extends BaseContactViewHolder> holderClass) {
        try {
            // Needs a no-argument constructor. setAccessible lets a private or package-private one
            // be used as well. Any failure returns null, and getView then shows a blank row.
            Constructor<? extends BaseContactViewHolder> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
