/*
 * A singleton sends one delete request per call for a list of files and passes the result to the
 * registered listeners. delete collects the file ids and sends them with the first file's group
 * id. On success, the ids the server returns are sorted into requested ones and others, and the
 * local copy of each returned non-folder entry is removed. Listeners are kept in a copy-on-write
 * list, so registering or unregistering during a notification does not disturb the loop.
 */
package im.yixin.b.qiye.module.clouddisk;

import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.FNHttpTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileListResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.DeleteFilesTrans;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Deletes team files on the server, and their downloaded copies. Every registered listener hears
 * each outcome on the main thread: onDeleted(true, ids deleted, the requested ones first) or
 * onDeleted(false, empty) when the server refused.
 */
public class DeleteTeamFileTaskManager {

    public interface DeleteTeamFileListener {
        void onDeleted(boolean result, List<Long> successList);
    }

    private static final DeleteTeamFileTaskManager instance = new DeleteTeamFileTaskManager();

    private final List<DeleteTeamFileListener> listeners = new CopyOnWriteArrayList<>();

    public static DeleteTeamFileTaskManager getInstance() {
        return instance;
    }

    public void registerListener(DeleteTeamFileListener listener) {
        // A listener already in the list is not added again, so it hears each outcome once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(DeleteTeamFileListener listener) {
        listeners.remove(listener);
    }

    /**
     * Deletes files of one team (a folder goes with what it holds).
     */
    public void delete(final List<TeamFileMeta> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        final List<Long> ids = new ArrayList<>();
        for (TeamFileMeta meta : files) {
            ids.add(meta.getFileId());
        }
        // The group id comes from the first file alone, so every file in the list must belong to
        // that team.
        new FNHttpTask<FileListResInfo>(new DeleteFilesTrans(files.get(0).getGroupId(), ids), true) {
            @Override
            protected void onSucceed(FileListResInfo result) {
                List<Long> deleted = new ArrayList<>();
                List<Long> others = new ArrayList<>();
                for (FileMetaResInfo info : result.getFiles()) {
                    (ids.contains(info.getFileId()) ? deleted : others).add(info.getFileId());
                    if (!info.isDir()) {
                        // Folders are skipped; only the file at each entry's local path is
                        // removed, and the result of the delete call is not checked.
                        new File(TeamFileMeta.fromResInfo(info).getAbsolutePath()).delete();
                    }
                }
                deleted.addAll(others);
                notifyDeleted(true, deleted);
            }

            @Override
            protected void onFailed(int error) {
                // A new empty list is passed, so listeners never receive null.
                notifyDeleted(false, new ArrayList<Long>());
            }
        }.execute();
    }

    private void notifyDeleted(boolean result, List<Long> successList) {
        for (DeleteTeamFileListener listener : listeners) {
            listener.onDeleted(result, successList);
        }
    }
}
