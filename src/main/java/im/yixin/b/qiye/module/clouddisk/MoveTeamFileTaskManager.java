package im.yixin.b.qiye.module.clouddisk;

import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.FNHttpTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.UpdateFileTrans;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Moves team files into another folder of their team. Each moved file is written to the local DB
 * as the server now describes it, before the listeners hear onMoved(all moved, ids moved) on the
 * main thread.
 */
public class MoveTeamFileTaskManager {

    public interface MoveTeamFileListener {
        void onMoved(boolean result, List<Long> successList);
    }

    private static final MoveTeamFileTaskManager instance = new MoveTeamFileTaskManager();

    private final List<MoveTeamFileListener> listeners = new CopyOnWriteArrayList<>();

    public static MoveTeamFileTaskManager getInstance() {
        return instance;
    }

    public void registerListener(MoveTeamFileListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(MoveTeamFileListener listener) {
        listeners.remove(listener);
    }

    public void move(List<TeamFileMeta> files, final TeamFileMeta targetDir) {
        if (files == null || files.isEmpty() || targetDir == null) {
            return;
        }
        final List<Long> moved = new ArrayList<>();
        final int[] pending = {files.size()};
        final boolean[] all = {true};
        for (final TeamFileMeta meta : files) {
            new FNHttpTask<FileMetaResInfo>(new UpdateFileTrans(meta.getGroupId(), meta.getFileId(), targetDir.getFileId()), true) {
                @Override
                protected void onSucceed(FileMetaResInfo result) {
                    AppDatabaseHelper.getInstance().getCDiskDataSource().insertOrUpdateTeamFileMeta(movedMeta(meta, targetDir, result));
                    moved.add(meta.getFileId());
                    done();
                }

                @Override
                protected void onFailed(int error) {
                    all[0] = false;
                    done();
                }

                private void done() {
                    if (--pending[0] == 0) {
                        for (MoveTeamFileListener listener : listeners) {
                            listener.onMoved(all[0], moved);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * The server's new description of the file; when the answer does not carry it, the old one
     * with the new folder.
     */
    private static TeamFileMeta movedMeta(TeamFileMeta meta, TeamFileMeta targetDir, FileMetaResInfo result) {
        if (result != null && result.getFileId() == meta.getFileId()) {
            return TeamFileMeta.fromResInfo(result);
        }
        meta.setParentId(targetDir.getFileId());
        String dirPath = targetDir.getPath() == null || targetDir.getPath().endsWith("/") ? targetDir.getPath() : targetDir.getPath() + "/";
        meta.setPath(dirPath == null ? null : dirPath + meta.getName());
        return meta;
    }
}
