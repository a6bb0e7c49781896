package im.yixin.b.qiye.module.clouddisk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.qiye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a folder of the device to save a team file into (extra "file_meta"): it starts at the
 * external storage, a tap enters a folder, Back goes up, and Confirm returns the file's path in the
 * folder shown as "download_dst_file_path".
 */
public class DirPickerActivity extends TActionBarActivity {

    private static final int MENU_CONFIRM = 1;

    private File mStartDir;
    private File mCurrentDir;
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<File> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_file_browser);
        ListView listView = findViewById(R.id.file_list);
        TextView emptyView = findViewById(R.id.file_list_empty);
        emptyView.setText(R.string.file_list_empty);
        listView.setEmptyView(emptyView);
        mAdapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_activated_1, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                view.setText(file.isDirectory() ? file.getName() + "/"
                        : file.getName() + "  " + FileSizeFormatter.formatSize(file.length()));
                view.setActivated(isSelected(file));
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    onFileClicked(file);
                }
            }
        });
        File external = Environment.getExternalStorageDirectory();
        mStartDir = external != null && external.isDirectory() && external.canRead() ? external : new File(FilePathUtil.getDownloadDir());
        show(mStartDir);
    }

    protected File getCurrentDir() {
        return mCurrentDir;
    }

    /**
     * Whether an entry of a folder shows: the folders that are not hidden, here.
     */
    protected boolean acceptFile(File file) {
        return file.isDirectory() && !file.isHidden();
    }

    protected boolean isSelected(File file) {
        return false;
    }

    protected void onFileClicked(File file) {
    }

    protected int getConfirmText() {
        return R.string.confirm;
    }

    /**
     * Returns the chosen place.
     */
    protected void onConfirm() {
        TeamFileMeta meta = (TeamFileMeta) getIntent().getSerializableExtra("file_meta");
        File dst = meta == null ? mCurrentDir : new File(mCurrentDir, new File(meta.getName()).getName());
        setResult(RESULT_OK, new Intent().putExtra("download_dst_file_path", dst.getAbsolutePath()));
        finish();
    }

    protected void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    private void show(File dir) {
        mCurrentDir = dir;
        mEntries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : Arrays.asList(files)) {
                if (acceptFile(file)) {
                    mEntries.add(file);
                }
            }
        }
        Collections.sort(mEntries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        mAdapter.notifyDataSetChanged();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(dir.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, getConfirmText()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIRM) {
            onConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes up to the parent folder, but not above the starting one.
     */
    @Override
    public void onBackPressed() {
        File parent = mCurrentDir.getParentFile();
        if (!mCurrentDir.equals(mStartDir) && parent != null && parent.canRead()) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
