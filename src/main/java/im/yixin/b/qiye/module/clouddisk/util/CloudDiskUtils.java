package im.yixin.b.qiye.module.clouddisk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.model.dao.CDiskDataSource;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.FNHttpTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.SyncFilesByPageTrans;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Team-file paths, the paged sync of a team's files into the local DB, and hints.
 */
public class CloudDiskUtils {

    private static final int PAGE_SIZE = 100;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static CDiskDataSource dataSource() {
        return AppDatabaseHelper.getInstance().getCDiskDataSource();
    }

    private static String fullPath(TeamFileMeta meta) {
        if (!TextUtils.isEmpty(meta.getPath())) {
            return meta.getPath();
        }
        TeamFileMeta local = dataSource().getTeamFileMetaById(meta.getFileId());
        return local == null ? null : local.getPath();
    }

    /**
     * The folder the file is in, e.g. "/docs" for "/docs/a.txt"; "/" at the team's root or when
     * the path is not known.
     */
    public static String getFilePath(TeamFileMeta meta) {
        String path = fullPath(meta);
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    public static boolean checkLocalHasFullPath(TeamFileMeta meta) {
        return !TextUtils.isEmpty(fullPath(meta));
    }

    /**
     * Fetches every file of the team, page after page, into the local DB. Returns at once; the
     * pages arrive later.
     */
    public static void syncPullFileByPage(String groupId) {
        pullPage(groupId, 0);
    }

    private static void pullPage(final String groupId, final int offset) {
        new FNHttpTask<FileListResInfo>(new SyncFilesByPageTrans(groupId, offset, PAGE_SIZE), false) {
            @Override
            protected void onSucceed(FileListResInfo result) {
                for (FileMetaResInfo info : result.getFiles()) {
                    dataSource().insertOrUpdateTeamFileMeta(TeamFileMeta.fromResInfo(info));
                }
                if (result.getHasMore() && !result.getFiles().isEmpty()) {
                    pullPage(groupId, offset + result.getFiles().size());
                }
            }

            @Override
            protected void onFailed(int error) {
                L.e(CloudDiskUtils.class, "team file sync of " + groupId + " failed: " + error);
            }
        }.execute();
    }

    /**
     * The team was dismissed (20006) or the user left or was removed (20007): a screen of that
     * team's files tells so and closes. The Remote's data names the team (its id or the Team);
     * without it the screen closes too.
     */
    public static void handleTeamRemovedOrKickOff(Activity activity, Remote remote, Team team) {
        Object data = remote.getData();
        String teamId = data instanceof Team ? ((Team) data).getId() : data instanceof String ? (String) data : null;
        if (teamId != null && team != null && !teamId.equals(team.getId())) {
            return;
        }
        ToastUtil.show(activity, R.string.team_invalid_tip);
        activity.finish();
    }

    public static void showShortToastInThread(final int resId) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
