package im.yixin.b.qiye.module.clouddisk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.clouddisk.DeleteTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.MoveTeamFileTaskManager;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.util.CloudDiskUtils;
import im.yixin.b.qiye.module.clouddisk.util.TeamFileBrowserHelper;
import im.yixin.b.qiye.module.clouddisk.util.TeamFileUtil;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A team's files (extra "team"). A file opens in the image viewer or the file viewer (extra
 * "file_meta"); a long press offers delete and move. The list follows every delete and move,
 * also those done in the viewers.
 */
public class TeamFileBrowserActivity extends BaseTeamFileBrowserActivity implements
        DeleteTeamFileTaskManager.DeleteTeamFileListener, MoveTeamFileTaskManager.MoveTeamFileListener {

    private static final int REQUEST_CODE_MOVE_DIR = 8001;
    private static final Set<String> IMAGE_SUFFIXES = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));

    private TeamFileBrowserHelper mHelper;
    /** The file whose move target is being picked. */
    private TeamFileMeta mMoving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTeam == null) {
            return;
        }
        mHelper = new TeamFileBrowserHelper(this);
        DeleteTeamFileTaskManager.getInstance().registerListener(this);
        MoveTeamFileTaskManager.getInstance().registerListener(this);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showActions((TeamFileMeta) parent.getItemAtPosition(position));
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        DeleteTeamFileTaskManager.getInstance().unRegisterListener(this);
        MoveTeamFileTaskManager.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onFileClicked(TeamFileMeta meta) {
        boolean image = IMAGE_SUFFIXES.contains(TeamFileUtil.getSuffix(meta.getName()));
        Intent intent = new Intent(this, image ? TeamImageFileViewerActivity.class : TeamFileViewerActivity.class);
        intent.putExtra("file_meta", meta);
        startActivity(intent);
    }

    private void showActions(final TeamFileMeta meta) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.setTitle(meta.getName());
        dialog.addItem(getString(R.string.menu_remove_file), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                mHelper.performOperation(new TeamFileBrowserHelper.OperationParam<>(
                        TeamFileBrowserHelper.OPERATION_TYPE.DELETE, meta, null, null, null));
            }
        });
        dialog.addItem(getString(R.string.menu_move_file), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                mMoving = meta;
                Intent intent = new Intent(TeamFileBrowserActivity.this, TeamFileDirPickerActivity.class);
                intent.putExtra("team", mTeam);
                startActivityForResult(intent, REQUEST_CODE_MOVE_DIR);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MOVE_DIR && resultCode == RESULT_OK && data != null && mMoving != null) {
            TeamFileMeta target = (TeamFileMeta) data.getSerializableExtra("target_dir_meta");
            if (target != null) {
                DialogManager.showDialog(this, getString(R.string.is_moving), true);
                mHelper.performOperation(new TeamFileBrowserHelper.OperationParam<>(
                        TeamFileBrowserHelper.OPERATION_TYPE.MOVE, mMoving, target, null, null));
            }
            mMoving = null;
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getCategory() == 20000 && (remote.getCode() == 20006 || remote.getCode() == 20007)) {
            CloudDiskUtils.handleTeamRemovedOrKickOff(this, remote, mTeam);
        }
    }

    @Override
    public void onDeleted(boolean result, List<Long> successList) {
        DialogManager.dismissDialog();
        if (result) {
            reload();
        }
    }

    @Override
    public void onMoved(boolean result, List<Long> successList) {
        DialogManager.dismissDialog();
        if (!successList.isEmpty()) {
            reload();
        }
    }
}
