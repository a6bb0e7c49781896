package im.yixin.b.qiye.module.clouddisk.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.qiye.R;

/**
 * Picks a folder of a team (extra "team") to move files into: the folders only, and Confirm
 * returns the one shown as "target_dir_meta".
 */
public class TeamFileDirPickerActivity extends BaseTeamFileBrowserActivity {

    private static final int MENU_CONFIRM = 1;

    @Override
    protected boolean acceptFile(TeamFileMeta meta) {
        return meta.isDir();
    }

    @Override
    protected void onFileClicked(TeamFileMeta meta) {
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_move_file);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIRM) {
            TeamFileMeta dir = getCurrentDir();
            if (dir != null) {
                setResult(RESULT_OK, new Intent().putExtra("target_dir_meta", dir));
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
