/*
 * Picks an entry of the cloud storage through a stack of entered folders. Each load() shows at
 * once what CloudContext holds for the current folder and sends a sync for it. The answer comes
 * back in onReceiveRemote, matched against the stored request, and show() then reads CloudContext
 * again. The code relies on DiskStorageDataManager having written that answer into CloudContext
 * first. A tapped file sends a url request instead, and the matching answer ends the screen with
 * the result.
 */
package im.yixin.b.qiye.module.cloudstorage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.module.cloudstorage.CloudContext;
import im.yixin.b.qiye.module.cloudstorage.DiskStorageDataManager;
import im.yixin.b.qiye.module.cloudstorage.DiskStorageDataManager.DiskFile;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Picks an entry of the cloud storage to share in a chat. The top lists the disks; a tap enters a
 * folder, Back goes up. A tapped file comes back with its download url, Send inside a folder
 * returns that folder. The result carries "id", "name", "size", "is_folder" and, for a file, "url".
 */
public class MainStorageSelectionActivity extends TActionBarActivity {

    private static final int MENU_SEND = 1;

    /**
     * The folders entered, top first. When it is empty the screen is at the top list of disks;
     * otherwise the last one is the current folder, whose id keys both the sync request and the
     * CloudContext lookup.
     */
    private final LinkedList<DiskFile> mFolders = new LinkedList<>();
    private final List<DiskFile> mFiles = new ArrayList<>();
    /**
     * Only the latest sync is tracked. After load() replaces it, a late answer for a folder the
     * user already left no longer matches and is ignored.
     */
    private FNHttpsTrans mSyncTrans;
    private FNHttpsTrans mUrlTrans;
    /**
     * The file whose url is awaited. finishWith reads it when the url answer arrives.
     */
    private DiskFile mPicked;
    private TextView mEmptyView;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public DiskFile getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one. Folders show a trailing "/" and no
            // size.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            DiskFile file = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(file.isFolder() ? file.getName() + "/" : file.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(file.isFolder() ? TimeFormatUtil.formatTime(file.getModifyTime())
                    : FileSizeFormatter.formatSize(file.getSize()) + "  " + TimeFormatUtil.formatTime(file.getModifyTime()));
            return view;
        }
    };

    public static void startSelectForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MainStorageSelectionActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        mEmptyView = new TextView(this);
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(mEmptyView);
        listView.setEmptyView(mEmptyView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiskFile file = mFiles.get(position);
                if (file.isFolder()) {
                    // The folder is pushed before load(), so currentFolderId() already names it
                    // when the sync is sent.
                    mFolders.add(file);
                    load();
                } else {
                    mPicked = file;
                    // This dialog stays up until the url answer arrives and dismisses it.
                    DialogManager.showDialog(MainStorageSelectionActivity.this, getString(R.string.loading), true);
                    mUrlTrans = DiskStorageDataManager.fetchFileUrl(file.getId());
                }
            }
        });
        setContentView(root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.input_panel_cloud_disk);
        }
        load();
    }

    private String currentFolderId() {
        // "" is the top, the same key CloudContext uses for a null or empty folder id.
        return mFolders.isEmpty() ? "" : mFolders.getLast().getId();
    }

    /**
     * Shows what is known of the current folder at once, and syncs it.
     */
    private void load() {
        // The cached entries show first. The empty text reads "loading" until the sync answers, so
        // a never-synced folder does not look empty.
        show();
        mEmptyView.setText(R.string.loading);
        mSyncTrans = DiskStorageDataManager.fetchFiles(currentFolderId());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(mFolders.isEmpty() ? null : mFolders.getLast().getName());
        }
        // Rebuilds the menu so Send appears only while a folder is open.
        invalidateOptionsMenu();
    }

    private void show() {
        mFiles.clear();
        // This is a copy, or null when the folder was never synced; with null the list stays
        // empty.
        List<DiskFile> files = CloudContext.getFiles(currentFolderId());
        if (files != null) {
            mFiles.addAll(files);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Only a Remote with what 2000 that carries an HttpTrans is handled; anything else returns
        // here.
        if (remote.getWhat() != 2000 || !(remote.getData() instanceof HttpTrans)) {
            return;
        }
        HttpTrans trans = (HttpTrans) remote.getData();
        if (trans.same(mSyncTrans)) {
            show();
            // The empty text only matters when the list has no rows. It then reads "empty" after a
            // successful sync and "failed" otherwise.
            mEmptyView.setText(trans.isSuccess() ? R.string.file_list_empty : R.string.get_file_failed);
        } else if (trans.same(mUrlTrans)) {
            DialogManager.dismissDialog();
            if (trans.isSuccess() && mPicked != null) {
                // For this request the answer's data is the url itself.
                finishWith(mPicked, String.valueOf(trans.getResData()));
            } else {
                HttpResHintUtils.showHint(this, trans);
            }
        }
    }

    private void finishWith(DiskFile file, String url) {
        Intent data = new Intent();
        data.putExtra("id", file.getId());
        data.putExtra("name", file.getName());
        data.putExtra("size", file.getSize());
        data.putExtra("is_folder", file.isFolder());
        // Send on a folder passes no url, so the result has no "url" extra at all.
        if (url != null) {
            data.putExtra("url", url);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mFolders.isEmpty()) {
            menu.add(Menu.NONE, MENU_SEND, Menu.NONE, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEND && !mFolders.isEmpty()) {
            // Returns the folder now open, not an entry inside it.
            finishWith(mFolders.getLast(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves one folder and reloads its parent. Only at the top does it close the screen.
        if (!mFolders.isEmpty()) {
            mFolders.removeLast();
            load();
        } else {
            super.onBackPressed();
        }
    }
}
