/*
 * Keeps its own copy of a uid list and an empty hint, which update() may set before or after the
 * view exists. show() pushes them to the list only once the adapter exists, and onCreateView calls
 * it so data given early still appears. Each row looks up the name in the contact cache, falling
 * back to the uid.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users (by uid) with their heads and names, or a hint when there is none. Used by the
 * task receivers and copyers screens, in their fragment_container.
 */
public class UsersFragment extends TFragment {
    /**
     * Owned list, refilled by update, so later changes to the caller's list don't show here.
     */
    private final List<Long> users = new ArrayList<>();
    private String emptyHint = "";
    private UsersAdapter adapter;
    private TextView emptyView;

    public static UsersFragment newInstance() {
        UsersFragment fragment = new UsersFragment();
        fragment.setArguments(new Bundle());
        fragment.setContainerId(R.id.fragment_container);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_user_list, container, false);
        ListView listView = root.findViewById(R.id.user_list);
        emptyView = root.findViewById(R.id.user_list_empty);
        adapter = new UsersAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        show();
        return root;
    }

    /**
     * A null list clears the users, so the empty hint shows.
     */
    public void update(List<Long> uids, String emptyHint) {
        users.clear();
        if (uids != null) {
            users.addAll(uids);
        }
        this.emptyHint = emptyHint;
        show();
    }

    private void show() {
        // Before onCreateView there is no adapter; the values wait in the fields until then.
        if (adapter == null) {
            return;
        }
        emptyView.setText(emptyHint);
        adapter.notifyDataSetChanged();
    }

    private class UsersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Long getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The uid itself serves as the row id.
            return users.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its head and name are reset.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todo_user, parent, false);
            String uid = String.valueOf(getItem(position));
            Contact contact = ContactsDataCache.getInstance().getContact(uid);
            ((HeadImageView) row.findViewById(R.id.user_head)).setUserId(uid);
            ((TextView) row.findViewById(R.id.user_name)).setText(contact != null ? contact.getName() : uid);
            return row;
        }
    }
}
