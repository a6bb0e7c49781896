package im.yixin.b.qiye.module.clouddisk.activity;

import android.content.Intent;
import android.os.Bundle;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.qiye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks files of the device to send (extra "fileMaxCount", 1 when absent): the folders and files
 * that are not hidden. With one file allowed a tap returns it; otherwise taps mark up to the
 * maximum and Send returns them. The paths come back as "RESULT_FILES". A team chat also passes
 * its "team", which picking from the device does not need.
 */
public class FilesPickerActivity extends DirPickerActivity {

    private final Set<String> mSelected = new LinkedHashSet<>();
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMaxCount = Math.max(1, getIntent().getIntExtra("fileMaxCount", 1));
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.input_panel_file);
        }
    }

    @Override
    protected boolean acceptFile(File file) {
        return !file.isHidden();
    }

    @Override
    protected boolean isSelected(File file) {
        return mSelected.contains(file.getAbsolutePath());
    }

    @Override
    protected int getConfirmText() {
        return R.string.send;
    }

    @Override
    protected void onFileClicked(File file) {
        String path = file.getAbsolutePath();
        if (mMaxCount == 1) {
            mSelected.clear();
            mSelected.add(path);
            onConfirm();
            return;
        } else if (!mSelected.remove(path)) {
            if (mSelected.size() >= mMaxCount) {
                ToastUtil.show(this, getString(R.string.select_max) + mMaxCount);
                return;
            }
            mSelected.add(path);
        }
        refresh();
    }

    @Override
    protected void onConfirm() {
        if (mSelected.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("RESULT_FILES", new ArrayList<>(mSelected)));
        finish();
    }
}
