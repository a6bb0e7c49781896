/*
 * Shows one team cloud-disk file passed in the intent, downloads it to its local absolute path,
 * and lets the user copy it to a chosen folder, open it, delete it or move it. onCreate reads the
 * meta, registers the activity with the download, delete and move task-manager singletons, picks
 * one of three views (start, progress, completed), may start an automatic download, and may sync
 * the team file list on a background thread. Downloads go startDownload, then a permission check,
 * then doDownload; the manager's callbacks are filtered by file id and version and switch between
 * the three views. A folder picked through the download menu is kept in mDstFilePath, and the copy
 * runs at once if the file is already local, or after the download succeeds. Delete and move go
 * through TeamFileBrowserHelper and report back through onDeleted and onMoved.
 */
package im.yixin.b.qiye.module.clouddisk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogCardWrapper;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.clouddisk.DeleteTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.DownloadTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.MoveTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.exceptions.ServerException;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.GetFileTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.GetFileReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.GetFileTrans;
import im.yixin.b.qiye.module.clouddisk.util.CloudDiskUtils;
import im.yixin.b.qiye.module.clouddisk.util.L;
import im.yixin.b.qiye.module.clouddisk.util.TeamFileBrowserHelper;
import im.yixin.b.qiye.module.clouddisk.util.TeamFileUtil;
import im.yixin.b.qiye.module.file.FileIconResolver;
import im.yixin.b.qiye.module.main.FileShareController;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The activity listens to all three managers from initDatas until onDestroy, so callbacks can
 * arrive for other files; every handler compares ids, and the download handlers also compare
 * versions, before touching the UI.
 */
public class TeamFileViewerActivity extends TActionBarActivity implements View.OnClickListener,
        DeleteTeamFileTaskManager.DeleteTeamFileListener,
        DownloadTeamFileTaskManager.DownloadTeamFileListener, MoveTeamFileTaskManager.MoveTeamFileListener {

    /**
     * Comes from the "file_meta" extra. When it is null, onCreate stops early, and each callback
     * guards against null. onMoved replaces it with the copy reloaded from the database.
     */
    private TeamFileMeta mFileMeta;
    /**
     * isDownloading(mFileMeta) on this singleton decides the initial view, whether the menu
     * download is refused, and whether back cancels.
     */
    private DownloadTeamFileTaskManager mDownloadManager = DownloadTeamFileTaskManager.getInstance();
    private ImageView mFileIconView;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private TextView mProgressText;
    private View mProgressLayout;
    private ProgressBar mProgressBar;
    private View mCancelBtn;
    private Button mDownloadBtn;
    private View mInfoArea;

    /**
     * Set once in initDatas; its existence on disk decides whether a download is needed and
     * whether a picked folder can be filled right away.
     */
    private String mPath;
    /**
     * Cleared by the first cancel, failure or success callback for this file. The failure handler
     * shows its server-error toast only after the flag is cleared, so nothing is toasted for the
     * first failure.
     */
    private boolean mIsFirstTimeDownload = true;
    private TeamFileBrowserHelper mHelper;
    private FileShareController mFileShareController;

    /**
     * PICK_DIR and MOVE_DIR are matched in onActivityResult. DOWN_MENU and DOWN_BUTTON are matched
     * in onRequestPermissionsResult, where they decide which action resumes after a grant.
     */
    private static final int REQUEST_CODE_PICK_DIR = 8003;
    private static final int REQUEST_CODE_MOVE_DIR = 8001;
    private static final int REQUEST_CODE_DOWN_MENU = 8006;
    private static final int REQUEST_CODE_DOWN_BUTTON = 8007;
    /**
     * The destination returned by DirPickerActivity. Whenever it is non-empty,
     * onDownloadTeamFileSucceed copies the downloaded file there.
     */
    private String mDstFilePath;

    private TextView mMenuDownload;
    private TextView mMenuOpen;
    private TextView mMenuMore;
    private PopupWindow mPopupWindow;
    private View mCannotPreviewTipsArea;
    private TextView mCannotPreviewTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_file_viewer);
        initDatas();
        // initDatas has already called finish when the meta is missing; stopping here keeps
        // initViews and the download logic from dereferencing null.
        if (mFileMeta == null) return;
        initViews();
        // Passing true means the download starts only on Wi-Fi with auto-download enabled;
        // otherwise nothing is shown until the user presses the button.
        downloadFileIfNeed(true);
        // 如果文件没有完整路径，则同步一次文件列表
        syncTeamFileListIfNeed();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Everything else in the activity depends on this extra, so the early finish below must
        // come before any use of mFileMeta.
        mFileMeta = (TeamFileMeta) getIntent().getSerializableExtra("file_meta");
        if (mFileMeta == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(mFileMeta.getName());
        mPath = mFileMeta.getAbsolutePath();

        // Registration happens only after the null check, so a finished-early activity never
        // receives manager callbacks.
        mDownloadManager.registerListener(this);
        DeleteTeamFileTaskManager.getInstance().registerListener(this);
        MoveTeamFileTaskManager.getInstance().registerListener(this);

        mHelper = new TeamFileBrowserHelper(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mInfoArea = findViewById(R.id.info_area);
        mFileIconView = (ImageView) findViewById(R.id.file_icon);
        // The icon is chosen by the suffix of the file name, not by the file's content.
        mFileIconView.setImageResource(FileIconResolver.getIconResId(TeamFileUtil.getSuffix(mFileMeta.getName())));
        mFileNameView = (TextView) findViewById(R.id.file_name);
        mFileNameView.setText(mFileMeta.getName());
        mFileSizeView = (TextView) findViewById(R.id.file_size);
        mFileSizeView.setText(FileSizeFormatter.formatSize(mFileMeta.getSize()));
        mProgressText = (TextView) findViewById(R.id.file_progress);
        mProgressLayout = findViewById(R.id.download_progress_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        // The bar runs from 0 to 100, because the manager's progress value is a percentage; see
        // onProgressChange.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mDownloadBtn = (Button) findViewById(R.id.download_btn);
        mDownloadBtn.setOnClickListener(this);
        mCannotPreviewTipsArea = findViewById(R.id.cannot_preview_tips_area);

        mCannotPreviewTips = (TextView) findViewById(R.id.cannot_preview_tips);
        initCannotPreviewTipsIcon();

        mMenuDownload = (TextView) findViewById(R.id.menu_download);
        mMenuDownload.setOnClickListener(this);
        mMenuOpen = (TextView) findViewById(R.id.menu_open);
        mMenuOpen.setOnClickListener(this);
        mMenuMore = (TextView) findViewById(R.id.menu_more);
        mMenuMore.setOnClickListener(this);

        // An active download takes precedence over an existing local file, so a file that is being
        // fetched again shows the progress view.
        if (mDownloadManager.isDownloading(mFileMeta)) {
            showProcessView();
        } else if (TeamFileUtil.exist(mPath)) {
            showCompletedView();
        } else {
            showStartView();
        }

        mFileShareController = FileShareController.create(mDownloadBtn, mMenuDownload, mMenuOpen);
        mFileShareController.init();
    }

    /**
     * Builds a fresh popup on each tap. The uploader line uses the team display name when the
     * cache has one; otherwise it falls back to the creator value from the meta.
     */
    private void showDetailPopupWindow(View anchor){
        View popupView = getLayoutInflater().inflate(R.layout.popup_team_file_detail, null);
        TextView uploader = (TextView)popupView.findViewById(R.id.uploader);
        TextView createTime = (TextView)popupView.findViewById(R.id.create_time);
        TextView modifyTime = (TextView)popupView.findViewById(R.id.modify_time);
        TextView location = (TextView)popupView.findViewById(R.id.location);
        String tAlias = TeamDataCache.getInstance().getDisplayName(mFileMeta.getGroupId(), mFileMeta.getCreator());
        uploader.setText(new StringBuilder().append(getString(R.string.uploader)).append(TextUtils.isEmpty(tAlias)? mFileMeta.getCreator() : tAlias).toString());
        createTime.setText(getString(R.string.create_time)+ TimeFormatUtil.format(mFileMeta.getCreateTime()));
        modifyTime.setText(getString(R.string.modify_time)+TimeFormatUtil.format(mFileMeta.getModifyTime()));
        location.setText(getString(R.string.location)+CloudDiskUtils.getFilePath(mFileMeta));

        mPopupWindow = new PopupWindow(DialogCardWrapper.wrapWithWidth(this, popupView, false));
        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            mPopupWindow.setElevation(5.0f);
        }
        // A non-null background is set together with focusable and outside-touchable, so tapping
        // outside dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Offset -2 px horizontally and up by half the anchor's height, so the card overlaps the
        // lower half of the menu icon instead of hanging below it.
        mPopupWindow.showAsDropDown(anchor, -2, -(anchor.getHeight() / 2));
    }

    /**
     * 设置无法预览提示ICON
     */
    private void initCannotPreviewTipsIcon() {
        // Replaces the literal "[icon]" placeholder in the string with a drawable. The span covers
        // 6 characters, the length of "[icon]", starting where the placeholder is found.
        String text = getString(R.string.cannot_preview_file_bottom);
        SpannableString span = new SpannableString(text);
        int emotionStartIndex = text.indexOf("[icon]");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_can_not_open);
        // An ImageSpan needs explicit bounds; here the drawable's intrinsic size is used, aligned
        // to the text baseline.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span_n = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        span.setSpan(span_n, emotionStartIndex, emotionStartIndex + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mCannotPreviewTips.setText(span);
    }


    /**
     * 文件未下载则开启下载
     */
    private void downloadFileIfNeed(boolean checkAuto) {
        // Returns silently when the file is already local or there is no network.
        if (TeamFileUtil.exist(mPath)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // Wi-Fi with auto-download enabled starts at once, whatever checkAuto is. Otherwise,
        // checkAuto false (the button click) asks for confirmation, and checkAuto true (onCreate)
        // does nothing.
        if (NetworkUtil.isWifi(this) && AppConfig.isAutoDownloadEnabled()) {
            startDownload();
        } else if (!checkAuto) {
            ConfirmDialog.show(this, 0, R.string.non_wifi_download_hint, R.string.confirm_download,
                    R.string.cancel, true, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void doOkAction() {
                            startDownload();
                        }

                        @Override
                        public void doCancelAction() {
                        }
                    }).show();
        }
    }

    /**
     * 如果文件没有完整路径，则同步一次文件列表
     */
    private void syncTeamFileListIfNeed() {
        // The full pull runs on a plain thread so the main thread is not blocked; the activity
        // neither waits for nor observes its result.
        if (!CloudDiskUtils.checkLocalHasFullPath(mFileMeta)) {
            L.d(this, "need to synce team file list for file's full path");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CloudDiskUtils.syncPullFileByPage(mFileMeta.getGroupId());
                }
            }).start();
        }
    }

    /**
     * 同步指定文件
     */
    private void getFile(TeamFileMeta meta) {
        // Returns early when not logged in. On success, the response is turned into a TeamFileMeta
        // and upserted into BaseTeamFileBrowserActivity's static data source; a failure is only
        // logged.
        if (!NetworkUtil.isLoggedIn(AppContextHolder.getContext())) {
            return;
        }

        GetFileReqInfo reqInfo = new GetFileReqInfo();
        reqInfo.setFileId(meta.getFileId());
        reqInfo.setGroupId(meta.getGroupId());
        reqInfo.setVersion(meta.getVersion());

        GetFileTrans getFileTrans = new GetFileTrans(reqInfo);
        new GetFileTask(getFileTrans, true) {

            @Override
            protected void onFailed(int error) {
                L.e(TeamFileViewerActivity.this, TeamFileViewerActivity.this.getString(R.string.get_file_failed));
            }

            @Override
            protected void onSucceed(FileMetaResInfo result) {
                L.d(TeamFileViewerActivity.this, TeamFileViewerActivity.this.getString(R.string.get_file_succeed));
                L.d(this, "file name:" + result.getName() + " file id:" + result.getFileId() + " groupId:"
                        + result.getGroupId());
                TeamFileMeta TeamFileMeta = im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta.fromResInfo(result);
                BaseTeamFileBrowserActivity.sCDiskDS.insertOrUpdateTeamFileMeta(TeamFileMeta);
            }
        }.execute();

    }

    /**
     * 下载文件
     */
    private void startDownload() {
        // When the permission is not yet granted, the request is sent and this returns. The
        // download then resumes in onRequestPermissionsResult under REQUEST_CODE_DOWN_BUTTON.
        if (!requestPermission(REQUEST_CODE_DOWN_BUTTON, Manifest.permission.READ_EXTERNAL_STORAGE))
            return;
        doDownload();
    }

    private void doDownload() {
        try {
            // The progress view is shown before the manager is called so the bar starts from 0. A
            // ServerException thrown synchronously is routed to the same failure handler as
            // asynchronous failures, which returns the UI to the start view.
            showProcessView();
            mDownloadManager.download(mFileMeta);
        } catch (ServerException e) {
            e.printStackTrace();
            onDownloadTeamFileFailed(mFileMeta.getFileId(), mFileMeta.getVersion(), e);
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Resets the text and bar to 0 of the full size, then shows the start view with the button
        // relabelled for a retry.
        onProgressChange(0, mFileMeta.getSize());
        showStartView();
        mDownloadBtn.setText(R.string.inline_email_download_again);
    }

    /**
     * Returns true below Android M or when the permission is already held. Otherwise it fires the
     * system request and returns false, so callers stop and continue from
     * onRequestPermissionsResult.
     */
    public boolean requestPermission(int requestCode, String permission) {
        boolean hasPermission = true;
        if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M)) {
            if (ActivityCompat.checkSelfPermission(TeamFileViewerActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
                hasPermission = false;
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the two download request codes are handled. A grant resumes the interrupted action:
        // a direct download for the button, the folder picker for the menu.
        if (requestCode == REQUEST_CODE_DOWN_MENU || requestCode == REQUEST_CODE_DOWN_BUTTON) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_CODE_DOWN_BUTTON) {
                    doDownload();
                } else if (requestCode == REQUEST_CODE_DOWN_MENU) {
                    pickFolderToDownloadTo();
                }
            } else {
                // On denial, the dialog appears only when the system would no longer show a
                // rationale, meaning the user chose not to be asked again.
                if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M) && !shouldShowRequestPermissionRationale(permissions[0])) {
                    ConfirmDialog.show(this, R.string.permission_dialog_title, R.string.open_ablum_permission,
                            R.string.login_kickout_ok, true, null);
                }
            }
        }
    }

    private void saveFile(final String srcFilePath, final String dstFilePath) {
        // The copy runs off the main thread; onPostExecute reports on the main thread and names
        // the destination's parent folder on success.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    TeamFileUtil.copyFile(srcFilePath, dstFilePath);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            protected void onPostExecute(Boolean result) {
                // The result is a boxed Boolean, so it is null-checked before unboxing.
                if (result != null && result) {
                    File dst = new File(dstFilePath);
                    ToastUtil.show(TeamFileViewerActivity.this,
                            getString(R.string.download_file_save_succeed) + dst.getParentFile().getAbsolutePath());
                } else {
                    ToastUtil.show(TeamFileViewerActivity.this, getString(R.string.download_file_save_failed));
                }
            }
        }.execute();
    }

    /**
     * 展示下载文件前的页面
     */
    private void showStartView() {
        // Only the download button is visible; the progress row and text are hidden.
        mDownloadBtn.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mProgressText.setVisibility(View.GONE);
    }

    /**
     * 展示下载过程中视图
     */
    private void showProcessView() {
        mDownloadBtn.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
        // Resets the text and bar to 0 so a restarted download does not show stale progress.
        onProgressChange(0, mFileMeta.getSize());
    }

    /**
     * 展示文件已经下载完毕的视图
     */
    private void showCompletedView() {
        mDownloadBtn.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mProgressText.setVisibility(View.GONE);
        // The cannot-preview tips become visible here; no other method hides them again.
        mCannotPreviewTipsArea.setVisibility(View.VISIBLE);
    }

    /**
     * 文件下载进度变化
     * 
     * @param progress
     * @param totalLen
     */
    private void onProgressChange(int progress, long totalLen) {
        // progress is a percentage. For example, 40 with totalLen 1,000,000 gives percent 0.4, so
        // currentSize formats 400,000 bytes and the bar sits at 40.
        double percent = progress / 100.0;
        String currentSize = FileSizeFormatter.formatSize((long) (percent * totalLen));
        String totalSize = FileSizeFormatter.formatSize(totalLen);
        mProgressText.setText(getString(R.string.loading_file, currentSize, totalSize));
        mProgressBar.setProgress(progress);
    }

    private void pickFolderToDownloadTo() {
        // The picker receives the meta and returns its choice under REQUEST_CODE_PICK_DIR as
        // "download_dst_file_path".
        Intent i = new Intent(this, DirPickerActivity.class);
        i.putExtra("file_meta", mFileMeta);
        startActivityForResult(i, REQUEST_CODE_PICK_DIR);
    }

    private void onMenuDownloadClick() {
        // The permission is checked first. While this file is downloading, the menu only shows a
        // toast instead of opening a second picker.
        if (!requestPermission(REQUEST_CODE_DOWN_MENU, Manifest.permission.READ_EXTERNAL_STORAGE))
            return;
        if (mDownloadManager.isDownloading(mFileMeta)) {
            ToastUtil.show(this, R.string.file_is_downloading);
        } else {
            pickFolderToDownloadTo();
        }
    }

    private void onMenuOpenClick() {
        // Opens the local copy using the suffix of the name, or shows a tip when the file is not
        // on disk yet.
        if (TeamFileUtil.exist(mFileMeta.getAbsolutePath())) {
            FileSizeFormatter.openFile(this, mFileMeta.getAbsolutePath(), TeamFileUtil.getSuffix(mFileMeta.getName()),
                    mFileMeta.getName());
        } else {
            ToastUtil.show(this, R.string.menu_open_not_download_tip);
        }
    }

    private void onMenuMoreClick() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.addItem(getString(R.string.menu_remove_file), new ActionSheetDialog.ActionItemListener() {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onClick() {
                // The delete runs in the helper with no target folder; the outcome returns through
                // onDeleted, which closes the screen on success.
                TeamFileBrowserHelper.OperationParam operationParam = new TeamFileBrowserHelper.OperationParam(
                        TeamFileBrowserHelper.OPERATION_TYPE.DELETE, mFileMeta, null, null, null);
                mHelper.performOperation(operationParam);
            }
        });

        dialog.addItem(getString(R.string.menu_move_file), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // The picker receives the cached team for the file's group, and the chosen folder
                // comes back under REQUEST_CODE_MOVE_DIR.
                Intent intent = new Intent(TeamFileViewerActivity.this, TeamFileDirPickerActivity.class);
                // 传入team信息
                intent.putExtra("team",
                                TeamDataCache.getInstance().getTeam(mFileMeta.getGroupId()));
                startActivityForResult(intent, REQUEST_CODE_MOVE_DIR);
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_DIR && resultCode == RESULT_OK && data != null) {
            // Stored before the check, so if a download is needed, onDownloadTeamFileSucceed can
            // copy to this path later.
            mDstFilePath = data.getStringExtra("download_dst_file_path");
            // A local file with a non-empty destination is copied right away. Any other case
            // starts a download, and the copy happens in the success callback.
            if (TeamFileUtil.exist(mPath) && !TextUtils.isEmpty(mDstFilePath)) {
                saveFile(mFileMeta.getAbsolutePath(), mDstFilePath);
            } else { // 响应REQUEST_CODE_DOWN_MENU
                startDownload();
            }
        } else if (requestCode == REQUEST_CODE_MOVE_DIR && resultCode == RESULT_OK && data != null) {
            TeamFileMeta targetDirMeta = (TeamFileMeta) data.getSerializableExtra("target_dir_meta");
            if (targetDirMeta != null && mFileMeta != null) {
                // This progress dialog stays open until onMoved (or onDeleted) calls
                // dismissDialog.
                DialogManager.showDialog(this, getString(R.string.is_moving), true);
                TeamFileBrowserHelper.OperationParam operationParam = new TeamFileBrowserHelper.OperationParam(
                        TeamFileBrowserHelper.OPERATION_TYPE.MOVE, mFileMeta, targetDirMeta, null, null);
                mHelper.performOperation(operationParam);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_team_file_detail, menu);
        MenuItem detailMenuItem = menu.findItem(R.id.menu_detail);
        detailMenuItem.setActionView(R.layout.layout_menu_icon_item);
        // The menu item uses a custom action view, so the click listener goes on its icon, which
        // also serves as the popup's anchor.
        final View detailIcon = detailMenuItem.getActionView().findViewById(org.pjsip.R.id.icon);

        detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailPopupWindow(detailIcon);
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in initDatas so the singletons stop calling back into a
        // destroyed activity.
        mDownloadManager.unRegisterListener(this);
        DeleteTeamFileTaskManager.getInstance().unRegisterListener(this);
        MoveTeamFileTaskManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen cancels this file's active download instead of letting it run on in
        // the background.
        if (mDownloadManager.isDownloading(mFileMeta)) {
            mDownloadManager.cancel(mFileMeta);
        }
        super.onBackPressed();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) {
            return;
        }
        // For the one category and two codes checked here, handling is handed to CloudDiskUtils
        // together with the cached team; every other notice is ignored.
        if (remote.getCategory() == 20000) {
            int code = remote.getCode();
            if (code == 20006 || code == 20007) {
                // 退出团队或者解散官队提示
                CloudDiskUtils.handleTeamRemovedOrKickOff(this, remote, TeamDataCache.getInstance().getTeam(mFileMeta.getGroupId()) );
            }
        }
    }

    /* ***************************删除文件回调通知******************************** / */
    /**
     * 删除回调
     * 
     * @param result
     * @param successList
     */
    @Override
    public void onDeleted(boolean result, List<Long> successList) {
        // The dialog is dismissed on every outcome. Only the first id is compared, since this
        // screen deletes a single file; a match closes the activity, and an empty success list is
        // only logged.
        DialogManager.dismissDialog();
        if (result && successList != null && successList.size() > 0 && mFileMeta != null) {
            if (successList.get(0).longValue() == mFileMeta.getFileId()) {
                L.d(this, getString(R.string.delete_file_succeed));
                ToastUtil.show(this, R.string.delete_file_succeed);
                finish();
            }
        } else if (result && successList != null && successList.size() == 0 && mFileMeta != null) {
            L.d(this, getString(R.string.delete_file_failed));
        }
    }

    /* ***************************下载文件回调通知******************************** / */
    @Override
    public void onDownloadTeamFileProgressUpdate(long fileId, int version, int progress) {
        if (mFileMeta == null) {
            return;
        }
        // Updates for other files, or for another version of this file, are ignored.
        if (fileId == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
            onProgressChange(progress, mFileMeta.getSize());
        }
    }

    @Override
    public void onDownloadTeamFileCancelled(long fileId, int version) {
        if (mFileMeta == null) {
            return;
        }
        if (fileId == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
            Logger.debug(getClass().getSimpleName(), "cancel downloading " + mFileMeta.getName());
            // The flag is cleared so that later failures are allowed to show their server-error
            // toast.
            if (mIsFirstTimeDownload) {
                mIsFirstTimeDownload = false;
            }
            cancelDownload();
        }
    }

    @Override
    public void onDownloadTeamFileFailed(long fileId, int version, Exception e) {
        if (mFileMeta == null) {
            return;
        }
        if (fileId == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
            // A server error code is inspected only after the first attempt. Either way,
            // cancelDownload returns the UI to the start view with the retry label.
            if (!mIsFirstTimeDownload && e != null && e instanceof ServerException) {// 不是第一次下载的失败
                int errorCode = ((ServerException) e).getError();
                if (errorCode == 20101) { // 文件已被删除则提示
                    CloudDiskUtils.showShortToastInThread(R.string.file_deleted_already);
                }
            } else if (mIsFirstTimeDownload) {
                mIsFirstTimeDownload = false;
            }
            cancelDownload();
        }
    }

    @Override
    public void onDownloadTeamFileSucceed(long fileId, int version) {
        if (mFileMeta == null) {
            return;
        }
        if (fileId == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
            if (mIsFirstTimeDownload) {
                mIsFirstTimeDownload = false;
            }
            // The completed view is shown first. The copy happens only when the file now exists
            // locally and a destination was picked through the menu.
            showCompletedView();
            if (!TeamFileUtil.exist(mFileMeta.getAbsolutePath()) || TextUtils.isEmpty(mDstFilePath)) {
                return;
            }
            saveFile(mFileMeta.getAbsolutePath(), mDstFilePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The manager performs the cancel; the view is reset by
                // onDownloadTeamFileCancelled when the manager reports it.
                mDownloadManager.cancel(mFileMeta);
                break;
            case R.id.download_btn:
                // false makes a non-Wi-Fi tap ask for confirmation instead of doing nothing.
                downloadFileIfNeed(false);
                break;
            case R.id.menu_download:
                onMenuDownloadClick();
                break;
            case R.id.menu_open:
                onMenuOpenClick();
                break;
            case R.id.menu_more:
                onMenuMoreClick();
                break;
        }
    }

    @Override
    public void onMoved(boolean result, List<Long> successList) {
        // On a match, the meta is reloaded from the database so later detail popups and opens use
        // the file's new location; an empty success list is only logged.
        DialogManager.dismissDialog();
        if (result && successList != null && successList.size() > 0 && mFileMeta != null) {
            if (successList.get(0).longValue() == mFileMeta.getFileId()) {
                L.d(this, getString(R.string.move_succeed));
                ToastUtil.show(this, R.string.move_succeed);
                // 更新mFileMeta对象
                mFileMeta = AppDatabaseHelper.getInstance().getCDiskDataSource()
                        .getTeamFileMetaById(mFileMeta.getFileId());
            }
        } else if (result && successList != null && successList.size() == 0 && mFileMeta != null) {
            L.d(this, getString(R.string.move_failed));
        }
    }
}
