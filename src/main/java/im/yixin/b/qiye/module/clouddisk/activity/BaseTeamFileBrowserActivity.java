package im.yixin.b.qiye.module.clouddisk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.model.dao.CDiskDataSource;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.CreateGroupTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.FNHttpTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.CreateGroupReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.CreateGroupTrans;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.ListFilesTrans;
import im.yixin.b.qiye.module.file.FileIconResolver;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A screen walking through one team's folders (extra "team", a Team; without it the screen says
 * so and closes): it opens the team's root, lists the current folder from the server (folders
 * first, then by name) and writes what it lists to the local DB. Tapping a folder enters it, Back
 * goes up; what a tap on a file does, and which entries show, is the subclass's.
 */
public abstract class BaseTeamFileBrowserActivity extends TActionBarActivity {

    public static final CDiskDataSource sCDiskDS = AppDatabaseHelper.getInstance().getCDiskDataSource();

    protected Team mTeam;
    /** The folders from the root down to the one shown. */
    private final LinkedList<TeamFileMeta> mDirStack = new LinkedList<>();
    private final List<TeamFileMeta> mFiles = new ArrayList<>();
    private FNHttpTask<?> mLoading;
    private ListView mListView;
    private TextView mEmptyView;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public TeamFileMeta getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mFiles.get(position).getFileId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_team_file, parent, false);
            TeamFileMeta meta = getItem(position);
            ((ImageView) view.findViewById(R.id.file_item_icon)).setImageResource(meta.isDir() ? R.drawable.ic_team_folder
                    : FileIconResolver.resolveIcon(meta.getName()));
            ((TextView) view.findViewById(R.id.file_item_name)).setText(meta.getName());
            ((TextView) view.findViewById(R.id.file_item_desc)).setText(meta.isDir()
                    ? getString(R.string.files_number, String.valueOf(meta.getChildrenNum()))
                    : FileSizeFormatter.formatSize(meta.getSize()) + "  " + TimeFormatUtil.formatTime(meta.getModifyTime()));
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeam = (Team) getIntent().getSerializableExtra("team");
        if (mTeam == null) {
            ToastUtil.show(this, R.string.team_invalid_tip);
            finish();
            return;
        }
        setContentView(R.layout.activity_team_file_browser);
        mListView = findViewById(R.id.file_list);
        mEmptyView = findViewById(R.id.file_list_empty);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeamFileMeta meta = mFiles.get(position);
                if (meta.isDir()) {
                    mDirStack.add(meta);
                    reload();
                } else {
                    onFileClicked(meta);
                }
            }
        });
        reload();
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null) {
            mLoading.cancel();
        }
        super.onDestroy();
    }

    protected ListView getListView() {
        return mListView;
    }

    /**
     * The folder shown; null until the root has come.
     */
    protected TeamFileMeta getCurrentDir() {
        return mDirStack.peekLast();
    }

    /**
     * Whether an entry of the folder shows; all do here.
     */
    protected boolean acceptFile(TeamFileMeta meta) {
        return true;
    }

    protected abstract void onFileClicked(TeamFileMeta meta);

    /**
     * Lists the current folder again (the root first, when it has not come yet).
     */
    protected void reload() {
        if (mLoading != null) {
            mLoading.cancel();
        }
        mFiles.clear();
        mEmptyView.setText(R.string.loading);
        mAdapter.notifyDataSetChanged();
        final TeamFileMeta dir = getCurrentDir();
        if (dir == null) {
            CreateGroupReqInfo req = new CreateGroupReqInfo();
            req.setGroupId(mTeam.getId());
            req.setCreator(AppContextHolder.getAccount());
            mLoading = new CreateGroupTask(new CreateGroupTrans(req), true) {
                @Override
                protected void onSucceed(FileMetaResInfo result) {
                    mDirStack.clear();
                    mDirStack.add(TeamFileMeta.fromResInfo(result));
                    reload();
                }

                @Override
                protected void onFailed(int error) {
                    mEmptyView.setText(R.string.get_file_failed);
                }
            };
        } else {
            mLoading = new FNHttpTask<FileListResInfo>(new ListFilesTrans(mTeam.getId(), dir.getFileId()), true) {
                @Override
                protected void onSucceed(FileListResInfo result) {
                    show(result.getFiles());
                }

                @Override
                protected void onFailed(int error) {
                    mEmptyView.setText(R.string.get_file_failed);
                }
            };
        }
        showTitle();
        mLoading.execute();
    }

    private void show(List<FileMetaResInfo> infos) {
        mFiles.clear();
        for (FileMetaResInfo info : infos) {
            TeamFileMeta meta = TeamFileMeta.fromResInfo(info);
            sCDiskDS.insertOrUpdateTeamFileMeta(meta);
            if (acceptFile(meta)) {
                mFiles.add(meta);
            }
        }
        Collections.sort(mFiles, new Comparator<TeamFileMeta>() {
            @Override
            public int compare(TeamFileMeta a, TeamFileMeta b) {
                if (a.isDir() != b.isDir()) {
                    return a.isDir() ? -1 : 1;
                }
                return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
            }
        });
        mEmptyView.setText(R.string.file_list_empty);
        mAdapter.notifyDataSetChanged();
    }

    protected CharSequence getScreenTitle() {
        return mTeam.getName();
    }

    /**
     * The screen's title, and below it the folder's path.
     */
    private void showTitle() {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setTitle(getScreenTitle());
        TeamFileMeta dir = getCurrentDir();
        getSupportActionBar().setSubtitle(dir == null || dir.getPath() == null ? "/" : dir.getPath());
    }

    @Override
    public void onBackPressed() {
        if (mDirStack.size() > 1) {
            mDirStack.removeLast();
            reload();
        } else {
            super.onBackPressed();
        }
    }
}
