package im.yixin.b.qiye.module.clouddisk.util;

import android.app.Activity;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.clouddisk.DeleteTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.MoveTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.qiye.R;

import java.util.Collections;
import java.util.List;

/**
 * Runs a screen's operations on team files. DELETE asks first, then shows the progress dialog the
 * DeleteTeamFileListener dismisses; MOVE goes straight to the server (the caller shows its own
 * dialog). The outcome reaches the managers' listeners.
 */
public class TeamFileBrowserHelper {

    public enum OPERATION_TYPE {
        DELETE, MOVE
    }

    /**
     * One operation: on meta, or on metas when given; target is the folder a MOVE goes to; extra is
     * data of operations that need more (neither DELETE nor MOVE does).
     */
    public static class OperationParam<T> {
        final OPERATION_TYPE type;
        final TeamFileMeta meta;
        final TeamFileMeta target;
        final List<TeamFileMeta> metas;
        final T extra;

        public OperationParam(OPERATION_TYPE type, TeamFileMeta meta, TeamFileMeta target, List<TeamFileMeta> metas, T extra) {
            this.type = type;
            this.meta = meta;
            this.target = target;
            this.metas = metas;
            this.extra = extra;
        }
    }

    private final Activity activity;

    public TeamFileBrowserHelper(Activity activity) {
        this.activity = activity;
    }

    public void performOperation(OperationParam<?> param) {
        final List<TeamFileMeta> files = param.metas != null ? param.metas
                : param.meta != null ? Collections.singletonList(param.meta) : Collections.<TeamFileMeta>emptyList();
        if (files.isEmpty()) {
            return;
        }
        switch (param.type) {
            case DELETE:
                confirmDelete(files);
                break;
            case MOVE:
                MoveTeamFileTaskManager.getInstance().move(files, param.target);
                break;
        }
    }

    private void confirmDelete(final List<TeamFileMeta> files) {
        StringBuilder names = new StringBuilder();
        for (TeamFileMeta meta : files) {
            names.append(names.length() > 0 ? "\n" : "").append(meta.getName());
        }
        ConfirmDialog.show(activity, activity.getString(R.string.menu_remove_file), names, activity.getString(R.string.delete),
                activity.getString(R.string.cancel), true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        DialogManager.showDialog(activity, activity.getString(R.string.doloading), true);
                        DeleteTeamFileTaskManager.getInstance().delete(files);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                });
    }
}
