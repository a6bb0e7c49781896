/*
 * Displays one team cloud-disk image and downloads it first when no local copy exists at the
 * meta's absolute path. The user can then save, open, delete or move the file. onCreate reads the
 * TeamFileMeta extra and registers this activity with the download, delete and move managers,
 * which onDestroy unregisters. It then picks one of three footer states and may start a download.
 * Download callbacks, filtered by file id and version, drive the progress bar and call loadImage
 * on success. Permission requests and the directory picker come back through request codes 8007,
 * 8008 and 8001.
 */
package im.yixin.b.qiye.module.clouddisk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.DialogCardWrapper;
import im.yixin.b.qiye.common.ui.views.imageview.MultiTouchZoomableImageView;
import im.yixin.b.qiye.common.util.NetworkUtil;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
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
import im.yixin.b.qiye.module.main.FileShareController;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.qiye.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class TeamImageFileViewerActivity extends TActionBarActivity implements View.OnClickListener,
        DeleteTeamFileTaskManager.DeleteTeamFileListener, DownloadTeamFileTaskManager.DownloadTeamFileListener, MoveTeamFileTaskManager.MoveTeamFileListener {
    /**
     * Only one of these two views is visible at a time; loadImage picks one by whether the name is
     * a GIF.
     */
    private MultiTouchZoomableImageView mImageView;
    private GifImageView mGifImageView;
    private TextView mMenuSave;
    private TextView mMenuOpen;
    private TextView mMenuMore;
    /**
     * Shared manager instance: a download it already runs for this file is picked up by initViews
     * rather than restarted.
     */
    private DownloadTeamFileTaskManager mDownloadManager = DownloadTeamFileTaskManager.getInstance();
    private TeamFileMeta mFileMeta;
    /**
     * Local cache path, computed once in initDatas; the existence checks that choose the footer
     * state and the load path all use it.
     */
    private String mPath;
    private View mNoImageArea;
    private ImageView mFileIconView;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    private View mProgressLayout;
    private View mCancelBtn;
    private	Button mDownloadBtn;
	/**
	 * Rebuilt on every showDetailPopupWindow call, so each display reads the current mFileMeta.
	 */
	private PopupWindow mPopupWindow;
	private FileShareController mFileShareController;

    // 避免第一次下载失败，弹“已删除”
    private boolean mIsFirstTimeDownload = true;

    private TeamFileBrowserHelper mHelper;

    /**
     * initViews must run before downloadFileIfNeed because loadImage and showProcessView touch
     * views that only exist after it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_image_file_viewer);
        initDatas();
        // initDatas calls finish() and leaves mFileMeta null when the extra is missing; returning
        // here keeps initViews from dereferencing it.
        if (mFileMeta == null) return;
        initViews();
        // true marks an automatic attempt: with no Wi-Fi or with auto-download off, nothing
        // happens and no dialog is shown.
        downloadFileIfNeed(true);
        syncTeamFileListIfNeed();
    }

    private void initDatas() {
    	// The meta arrives as a Serializable extra under "file_meta"; without it the screen cannot
    	// work, so it closes.
    	mFileMeta = (TeamFileMeta)getIntent().getSerializableExtra("file_meta");
    	if (mFileMeta == null) {
    		finish();
    		return;
    	}

		getSupportActionBar().setTitle(mFileMeta.getName());

	    mPath = mFileMeta.getAbsolutePath();

    	// Listener registration here is paired with the unregister calls in onDestroy.
    	mDownloadManager.registerListener(this);
		DeleteTeamFileTaskManager.getInstance().registerListener(this);
		MoveTeamFileTaskManager.getInstance().registerListener(this);

        mHelper = new TeamFileBrowserHelper(this);
	}

	private void initViews() {
    	mNoImageArea = findViewById(R.id.no_image_area);

    	mFileIconView = (ImageView) findViewById(R.id.file_icon);

    	mFileNameView = (TextView) findViewById(R.id.file_name);
    	mFileNameView.setText(mFileMeta.getName());

    	mFileSizeView = (TextView) findViewById(R.id.file_size);
    	mFileSizeView.setText(FileSizeFormatter.formatSize(mFileMeta.getSize()));

		mProgressText = (TextView) findViewById(R.id.file_progress);
		mProgressLayout = findViewById(R.id.download_progress_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		// The bar works in percent (0–100), the same scale the download callbacks pass to
		// onProgressChange.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		mCancelBtn = findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(this);

		mDownloadBtn = (Button)findViewById(R.id.download_btn);
		mDownloadBtn.setOnClickListener(this);

    	mImageView = (MultiTouchZoomableImageView) findViewById(R.id.image_view);
    	mGifImageView = (GifImageView) findViewById(R.id.gif_image_view);

    	mMenuSave = (TextView) findViewById(R.id.menu_save);
    	mMenuSave.setOnClickListener(this);

    	mMenuOpen = (TextView) findViewById(R.id.menu_open);
        mMenuOpen.setOnClickListener(this);

    	mMenuMore = (TextView) findViewById(R.id.menu_more);
        mMenuMore.setOnClickListener(this);


		// There are three footer states: the download is in progress, the file is already cached,
		// or the download button is shown.
		if (mDownloadManager.isDownloading(mFileMeta)) {
			// 正在下载
			showProcessView();
		} else if (TeamFileUtil.exist(mPath)) {
			showCompletedView();
		} else {
			// 开始下载
			showStartView();

		}

		mFileShareController = FileShareController.create(null, mMenuSave, mMenuOpen);
		mFileShareController.bind();
	}

	/**
	 * 显示详细信息弹框
	 */
    private void showDetailPopupWindow(final View anchorView) {

		final View contentView = getLayoutInflater().inflate(R.layout.popup_team_file_detail, null);
		TextView uploadTv = (TextView) contentView.findViewById(R.id.uploader);
		TextView createTimeTv = (TextView) contentView.findViewById(R.id.create_time);
		TextView updateTimeTv = (TextView) contentView.findViewById(R.id.modify_time);
		TextView locationTv = (TextView) contentView.findViewById(R.id.location);
		// The uploader line shows the team display name when the cache has one, otherwise the raw
		// creator value.
		String displayNameByTid = TeamDataCache.getInstance().getDisplayName(mFileMeta.getGroupId(), mFileMeta.getCreator());
		uploadTv.setText(getString(R.string.uploader) + (TextUtils.isEmpty(displayNameByTid) ? mFileMeta.getCreator() : displayNameByTid));
		createTimeTv.setText(getString(R.string.create_time) + TimeFormatUtil.formatTime(mFileMeta.getCreateTime()));
		updateTimeTv.setText(getString(R.string.modify_time) +  TimeFormatUtil.formatTime(mFileMeta.getModifyTime()));
		locationTv.setText(getString(R.string.location) + CloudDiskUtils.getFilePath(mFileMeta));
		mPopupWindow = new PopupWindow(DialogCardWrapper.wrapWithWidth(this, contentView, false));
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// setElevation only exists from Lollipop on, so older devices get a flat popup.
		if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			mPopupWindow.setElevation(5.0f);
		}

		// With a background drawable, focusable and outside-touchable set, a tap outside the popup
		// or a back press dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The popup shifts 2 px left and up by half the anchor's height to overlap the icon; a 48
		// px icon moves it up 24 px.
		mPopupWindow.showAsDropDown(anchorView, -2, -(anchorView.getHeight() / 2));
	}

	/**
	 * Hides the placeholder area and shows the cached file, as an animated GIF or as a decoded
	 * bitmap in the zoomable view.
	 */
	private void loadImage() {
		mNoImageArea.setVisibility(View.GONE);

		File file = new File(mPath);
		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmpOptions);

		if (TeamFileUtil.isGifFile(mFileMeta.getName())) {
			mImageView.setVisibility(View.GONE);
			mGifImageView.setVisibility(View.VISIBLE);

			mGifImageView.setImageURI(Uri.fromFile(file));
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mGifImageView.setVisibility(View.GONE);

			// decodeFile returns null for unreadable data; the zoomable view is then left empty
			// instead of failing.
			if (bmp != null) {
				mImageView.showBitmap(bmp);
			}
		}
	}

	/**
	 *
	 * @param isAuto true 表示自动触发，不满足自动下载条件时不弹框提示
	 */
	private void downloadFileIfNeed(boolean isAuto) {
		// A cached copy is shown at once, with no network needed.
		if (TeamFileUtil.exist(mPath)) {
			loadImage();

    	} else {
    		// 不存在，需要下载
			boolean haveNetwork = NetworkUtil.isConnected(TeamImageFileViewerActivity.this);
			// Without a connection it returns silently, and the footer keeps whatever state
			// initViews chose.
			if (!haveNetwork) {
			    // 无网络
				return;
			}

			// Downloads start unprompted only on Wi-Fi with auto-download on; a manual tap (isAuto
			// false) in other conditions first asks for confirmation.
			if (NetworkUtil.isWifi(TeamImageFileViewerActivity.this) && AppConfig.isAutoDownloadEnabled()) {
				// wifi环境自动下载
				startDownload();
			} else if (!isAuto){
				// 非wifi环境或未开启自动下载时弹框提示
				ConfirmDialog dialog = ConfirmDialog.create(TeamImageFileViewerActivity.this, 0,
						R.string.non_wifi_download_hint, R.string.confirm_download, R.string.cancel, true,
						new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void doOkAction() {
								startDownload();
							}

							@Override
							public void doCancelAction() {
							}
						});
				dialog.show();
			}
    	}
	}



    /**
     * 本地没有文件的完整路径时，在后台同步团队文件列表
     */
    private void syncTeamFileListIfNeed() {
        // The sync runs on a plain background thread, so the network page pull never blocks the UI
        // thread.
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
     * 从服务器获取文件信息并写入本地
     */
    private void getFile(final TeamFileMeta tfm) {
        // Builds a request from file id, group id and version. On success it writes the returned
        // meta into the shared cloud-disk data source, and with no network it does nothing.
        if (!NetworkUtil.hasNetwork(AppContextHolder.getContext())) {
            return;
        }

        GetFileReqInfo info = new GetFileReqInfo();
        info.setFileId(tfm.getFileId());
        info.setGroupId(tfm.getGroupId());
        info.setVersion(tfm.getVersion());

        GetFileTrans trans = new GetFileTrans(info);

        new GetFileTask(trans, true) {
            @Override
            protected void onSucceed(FileMetaResInfo response) {
                L.d(TeamImageFileViewerActivity.this, getString(R.string.get_file_succeed));

                L.d(this, "file name:" + response.getName() + " file id:" + response.getFileId() + " groupId:" + response.getGroupId());

                BaseTeamFileBrowserActivity.sCDiskDS.insertOrUpdateTeamFileMeta(TeamFileMeta.fromResInfo(response));
            }

            @Override
            protected void onFailed(int error) {
                L.e(TeamImageFileViewerActivity.this, getString(R.string.get_file_failed));
            }
        }.execute();
    }

	private void startDownload() {

		// When permission is missing the request is asynchronous; the download then resumes in
		// onRequestPermissionsResult under code 8007.
		if (!requestPermission(8007, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			return;
		}

		doDownload();
	}

	private void doDownload() {
		try {
			// The progress view is shown before the call, so a ServerException thrown
			// synchronously is undone by cancelDownload.
			showProcessView();
			mDownloadManager.download(mFileMeta);
		} catch (ServerException e) {
			e.printStackTrace();
			cancelDownload();
		}
	}

	private void cancelDownload() {
		// Resets the text to "0 of size" and the bar to zero, then relabels the button so a retry
		// is offered.
		onProgressChange(0, mFileMeta.getSize());

		showStartView();
		mDownloadBtn.setText(R.string.inline_email_download_again);
	}

	/**
	 * Returns true when runtime permissions don't apply (below M) or are already granted.
	 * Otherwise it starts the system prompt and returns false, and the caller must wait for the
	 * result callback.
	 */
	public boolean requestPermission(int requestCode, String permission) {
		boolean flag = true;
		if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M) && ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
			flag = false;
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		}
		return flag;
	}

	private void showStartView() {
		mDownloadBtn.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.GONE);
		mProgressText.setVisibility(View.GONE);
	}

	private void showProcessView() {
		mDownloadBtn.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		mProgressText.setVisibility(View.VISIBLE);

		// Every entry into the progress state restarts the display at zero.
		onProgressChange(0, mFileMeta.getSize());
	}

	private void showCompletedView() {
		mDownloadBtn.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.GONE);
		mProgressText.setVisibility(View.GONE);
	}

	/**
	 * Converts a percentage into bytes for the label: progress 40 on a 2,000,000-byte file gives
	 * sizeDone 800,000, shown against the full formatted size.
	 */
	private void onProgressChange(int progress, long fileSize) {
		double sizeDone = progress / 100.0 * fileSize;

		String sd = FileSizeFormatter.formatSize((long)sizeDone);
		String st = FileSizeFormatter.formatSize(fileSize);
		mProgressText.setText(getString(R.string.loading_file, sd, st));

		mProgressBar.setProgress(progress);
	}


	/**
	 * Copies the cached file into the download directory under its base name, then registers it
	 * with MediaStore so it appears as an image.
	 */
	private void doSave() {

		// Taking getName of a File built from the meta name drops any directory part the name may
		// carry.
		String fileName = new File(mFileMeta.getName()).getName();
		String saveTo = FilePathUtil.getDownloadDir() + fileName;

		try {
			TeamFileUtil.copyFile(mFileMeta.getAbsolutePath(), saveTo);

			ContentValues values = new ContentValues(2);
			// The MIME type comes from the name's suffix; when the map has no entry, image/jpeg is
			// used.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(TeamFileUtil.getSuffix(fileName));
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "image/jpeg");
			// Registering the copy with MediaStore makes it visible to gallery apps. Since Android
			// 10 MediaStore takes no path (_data): it keeps its own copy, written here.
			if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.Q)) {
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
				Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				// try-with-resources closes the stream; if the insert returns null or no stream
				// opens, the MediaStore copy is skipped but the success toast still shows.
				try (OutputStream out = uri == null ? null : this.getContentResolver().openOutputStream(uri)) {
					if (out != null) {
						TeamFileUtil.copyFile(saveTo, out);
					}
				}
			} else {
				values.put(MediaStore.MediaColumns.DATA, saveTo);
				this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}

			ToastUtil.show(this, R.string.picture_save_to);
		} catch (IOException e) {
			e.printStackTrace();

			// Any IOException from either copy ends here with a failure toast.
			ToastUtil.show(this, R.string.picture_save_fail);
		}
	}

	/**
	 * Saving requires the cached file. If a file with the same name already sits in the download
	 * directory, it is reported as saved without copying again.
	 */
	private void onMenuSaveClick() {
		boolean isDownload = TeamFileUtil.exist(mFileMeta.getAbsolutePath());
		if (isDownload) {
			String fileName = new File(mFileMeta.getName()).getName();
			String saveTo = FilePathUtil.getDownloadDir() + fileName;
			File file = new File(saveTo);

			if (file.exists()) {
				ToastUtil.show(this, R.string.picture_save_to);
				return;
			}

			// Code 8008 makes onRequestPermissionsResult resume with doSave.
			if (!requestPermission(8008, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				return;
			}

			doSave();
		} else {
			ToastUtil.show(this, R.string.menu_open_not_download_tip);
		}
	}


	private void onMenuOpenClick() {
		boolean isDownload = TeamFileUtil.exist(mFileMeta.getAbsolutePath());
		if (isDownload) {
			// Opening is delegated with the cached path, the name's suffix and the display name;
			// without a cached copy the user only gets a tip.
			FileSizeFormatter.openFile(this, mFileMeta.getAbsolutePath(), TeamFileUtil.getSuffix(mFileMeta.getName()), mFileMeta.getName());
		} else {
			ToastUtil.show(this, R.string.menu_open_not_download_tip);
		}
	}

    /**
     * Offers two actions: delete, handled through the helper, and move, which first opens the
     * directory picker with request code 8001.
     */
    private void onMenuMoreClick() {
	    ActionSheetDialog asd = new ActionSheetDialog(this);

	    asd.setCancelable(true);
	    asd.setCanceledOnTouchOutside(true);

	    asd.addItem(getString(R.string.menu_remove_file), new ActionSheetDialog.ActionItemListener() {
		    @Override
		    public void onClick() {
                // The outcome of the delete arrives in onDeleted via the registered
                // DeleteTeamFileTaskManager listener.
                TeamFileBrowserHelper.OperationParam of = new TeamFileBrowserHelper.OperationParam<>(TeamFileBrowserHelper.OPERATION_TYPE.DELETE, mFileMeta, null, null, null);
			    mHelper.performOperation(of);
		    }
	    });
	    asd.addItem(getString(R.string.menu_move_file), new ActionSheetDialog.ActionItemListener() {
		    @Override
		    public void onClick() {
			    Intent intent = new Intent(TeamImageFileViewerActivity.this, TeamFileDirPickerActivity.class);
			    intent.putExtra("team", TeamDataCache.getInstance().getTeam(mFileMeta.getGroupId()));
			    startActivityForResult(intent, 8001);
            }
	    });

	    asd.show();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the two codes this screen issues are handled; other results are ignored.
		if (requestCode != 8007 && requestCode != 8008) {
			return;
		}

		// Only the first entry is checked because each request asks for a single permission.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 8007) {
				doDownload();
			} else if (requestCode == 8008) {
				doSave();
			}
		} else if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M) && !shouldShowRequestPermissionRationale(permissions[0])) {
			// 权限被禁止
			ConfirmDialog.alert(this, R.string.permission_dialog_title, R.string.open_ablum_permission, R.string.login_kickout_ok, true, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result carrying "target_dir_meta" starts a move. The "moving"
		// dialog shown here is dismissed in onMoved.
		if (requestCode == 8001 && resultCode == Activity.RESULT_OK && data != null) {
			TeamFileMeta target = (TeamFileMeta)data.getSerializableExtra("target_dir_meta");
			if (target == null || this.mFileMeta == null) {
				return;
			}

			DialogManager.showDialog(this, getString(R.string.is_moving), true);

			TeamFileBrowserHelper.OperationParam of = new TeamFileBrowserHelper.OperationParam<>(TeamFileBrowserHelper.OPERATION_TYPE.MOVE, this.mFileMeta, target, null, null);
			mHelper.performOperation(of);
		}
	}



	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The detail item uses a custom action view, so clicks are wired to its icon, which also
        // anchors the popup.
        getMenuInflater().inflate(R.menu.menu_team_file_detail, menu);

        final MenuItem detailMenu = menu.findItem(R.id.menu_detail);
        detailMenu.setActionView(R.layout.layout_menu_icon_item);
        final View detailIcon = detailMenu.getActionView().findViewById(org.pjsip.R.id.icon);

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

		// Without unregistering, the shared managers would keep calling into this destroyed
		// activity.
		mDownloadManager.unRegisterListener(this);
		DeleteTeamFileTaskManager.getInstance().unRegisterListener(this);
		MoveTeamFileTaskManager.getInstance().unRegisterListener(this);
	}

	@Override
    public void onBackPressed() {
	    // Leaving the screen stops this file's in-flight download instead of letting it continue.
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

		// Only code 20006 or 20007 under message type 20000 is acted on; every other remote is
		// ignored.
		int type = remote.getWhat();

		switch (type) {
			case 20000:
				int code = remote.getCode();

				switch (code) {
					case 20006:
					case 20007:
						CloudDiskUtils.handleTeamRemovedOrKickOff(this, remote, TeamDataCache.getInstance().getTeam(mFileMeta.getGroupId()));
						break;
				}

				break;
		}
	}

	@Override
	public void onDownloadTeamFileProgressUpdate(long fileID, int version, int progress) {
		// The managers serve every file, so events for other files or versions are dropped by this
		// id and version check.
		if (mFileMeta != null && fileID == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
			onProgressChange(progress, mFileMeta.getSize());
			mProgressBar.setProgress(progress);
		}
	}

	@Override
	public void onDownloadTeamFileCancelled(long fileID, int version) {
		if (mFileMeta != null && fileID == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
			Logger.log(getClass().getSimpleName(), "cancel downloading " + mFileMeta.getName());

			// Any terminal outcome ends the first-attempt window, so later failures can report a
			// deleted file.
			if (mIsFirstTimeDownload) {
				mIsFirstTimeDownload = false;
			}
			cancelDownload();
		}
	}

	@Override
	public void onDownloadTeamFileFailed(long fileID, int version, Exception e) {
		if (mFileMeta != null && fileID == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
			// A 20101 error shows the file_deleted_already toast only after the first outcome: a
			// first failure with 20101 just clears the flag, and a retry failing with 20101 shows
			// it.
			if (!mIsFirstTimeDownload && e != null && e instanceof ServerException) {
				int errorCode = ((ServerException) e).getError();
				if (errorCode == 20101) {
					CloudDiskUtils.showShortToastInThread(R.string.file_deleted_already);
				}
			} else if (mIsFirstTimeDownload) {
				mIsFirstTimeDownload = false;
			}

			// Every failure returns the footer to the start view with a retry label.
			cancelDownload();
		}
	}

	@Override
	public void onDownloadTeamFileSucceed(long fileID, int version) {
		if (mFileMeta != null && fileID == mFileMeta.getFileId() && version == mFileMeta.getVersion()) {
			if (mIsFirstTimeDownload) {
				mIsFirstTimeDownload = false;
			}

			loadImage();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches the footer and menu buttons by view id; the download button counts as a
		// manual attempt.
		switch (v.getId()) {
			case R.id.menu_open:
				onMenuOpenClick();
				break;
			case R.id.menu_save:
                onMenuSaveClick();
                break;
			case R.id.menu_more:
                onMenuMoreClick();
                break;
            case R.id.download_btn:
	            downloadFileIfNeed(false);
                break;
			case R.id.cancel_btn:
				// The manager's cancellation callback, onDownloadTeamFileCancelled, then resets
				// the footer.
				mDownloadManager.cancel(mFileMeta);
                break;
            default:
                break;
        }
	}

	@Override
	public void onDeleted(boolean autoRename, List<Long> successIdList) {
		DialogManager.dismissDialog();

		// Closes the viewer only when autoRename is true and the first succeeded id is this file;
		// an empty list is only logged.
		if (autoRename && successIdList != null && successIdList.size() > 0 && mFileMeta != null) {
			if (successIdList.get(0) == mFileMeta.getFileId()) {
				L.d(this, getString(R.string.delete_file_succeed));

				ToastUtil.show(this, R.string.delete_file_succeed);

				finish();
			}
		} else {
			if (autoRename && successIdList != null && successIdList.size() == 0 && mFileMeta != null) {
				L.d(this, getString(R.string.delete_file_failed));
			}
		}
	}

	@Override
	public void onMoved(boolean autoRename, List<Long> successIdList) {
		DialogManager.dismissDialog();

		if (autoRename && successIdList != null && successIdList.size() > 0 && mFileMeta != null) {
			if (successIdList.get(0) == mFileMeta.getFileId()) {
				L.d(this, getString(R.string.move_succeed));

				ToastUtil.show(this, R.string.move_succeed);

				// 更新mFileMeta
                mFileMeta = AppDatabaseHelper.getInstance().getCDiskDataSource().getTeamFileMetaById(mFileMeta.getFileId());
			}
		} else {
			if (autoRename && successIdList != null && successIdList.size() == 0 && mFileMeta != null) {
				L.d(this, getString(R.string.move_failed));
			}
		}
	}
}
