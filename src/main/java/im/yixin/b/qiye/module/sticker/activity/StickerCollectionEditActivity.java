/*
 * Lets the user manage collected stickers in a grid: add new ones from the gallery, and in edit
 * mode select several to move or delete. The grid's list is copied from StickerManager's
 * collection and always ends with one blank item that serves as the add tile. Selections are kept
 * as grid positions in a SparseBooleanArray shared with CollectStickerAdapter. The ToggleButton
 * switches modes through onActionModeChange, which clears the selection and updates either the
 * bottom bar or the empty hint. Move and delete go through StickerHelper, and their results return
 * in onReceiveRemote, which refreshes the UI or reloads the list.
 */
package im.yixin.b.qiye.module.sticker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.media.picker.activity.PickImageActivity;
import im.yixin.b.qiye.common.media.picker.model.PickerType;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.storage.StorageHelper;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.sticker.adapter.CollectStickerAdapter;
import im.yixin.b.qiye.module.sticker.adapter.CollectStickerViewHolder;
import im.yixin.b.qiye.module.sticker.helper.StickerHelper;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerItem;
import im.yixin.b.qiye.module.sticker.model.StickerManager;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerCollectionEditActivity extends TActionBarActivity implements View.OnClickListener, ViewHolderProvider {

    private static final String TAG = "StickerCollectionEditActivity";

    private ToggleButton btnAction;
    private View bottomBar;
    private TextView btnMove;
    private TextView btnDelete;

    private GridView gvStickers;
    private ImageView imgAddHint;

    /**
     * Starts false. A tap on the add tile opens the picker only while this is false.
     */
    private boolean editMode = false;

    private CollectStickerAdapter adapter;
    /**
     * Backing list given to the adapter. updateData clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<StickerCollectionItem> stickList;
    /**
     * Keys are grid positions, not sticker ids. moveAction and deleteAction map them back to
     * stickList indices, so they are valid only while stickList keeps its order.
     */
    private SparseBooleanArray selectedStickers;
    private StickerManager manager = StickerManager.getInstance();

    /**
     * Passed to the picker and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_IMAGE = 1;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, StickerCollectionEditActivity.class);
        // From an Activity, the screen starts for a result with the caller's request code and a
        // slide-in animation. From any other context it gets FLAG_ACTIVITY_NEW_TASK and no result
        // comes back.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * **************************************** 生命周期 ********************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_collection_stickers);
        findViews();
        setViewsListener();
        installToolbar();
        // initGridView must run before updateData and updateUi, which use stickList, adapter and
        // selectedStickers.
        initGridView();
        updateData();
        updateUi();

    }

    /**
     * ************************************ 初始化布局 ********************************
     */

    private void findViews() {
        btnAction = (ToggleButton) findViewById(R.id.btn_action);
        bottomBar = findViewById(R.id.lay_bottom_bar);
        btnMove = (TextView) findViewById(R.id.btn_move);
        btnDelete = (TextView) findViewById(R.id.btn_delete);

        gvStickers = (GridView) findViewById(R.id.list_stickers);
        imgAddHint = (ImageView) findViewById(R.id.img_add_hint);
    }

    private void setViewsListener() {
        btnAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onActionModeChange(isChecked);
            }
        });
        btnMove.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    private void initGridView() {
        stickList = new ArrayList<StickerCollectionItem>();

        selectedStickers = new SparseBooleanArray();
        adapter = new CollectStickerAdapter(this, stickList, this, selectedStickers);
        gvStickers.setAdapter(adapter);

        gvStickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with an empty id are the trailing add tile appended by updateData. Tapping
                // it returns before the selection is touched, so the add tile can never be
                // selected.
                StickerCollectionItem item = (StickerCollectionItem)parent.getItemAtPosition(position);

                // 本地sticker
                if (TextUtils.isEmpty(item.getId())) {
                    if (!editMode) {
                        addAction();
                    }
                    return;
                }

                CollectStickerViewHolder holder = (CollectStickerViewHolder)view.getTag();
                // The holder's checkbox is toggled directly and its new state is mirrored into
                // selectedStickers under the tapped position.
                holder.cbSelected.toggle();
                if (holder.cbSelected.isChecked()) {
                    selectedStickers.put(position, true);
                } else {
                    selectedStickers.delete(position);
                }

                onSelectedChangeListener();
            }
        });
    }

    private void updateData() {
        stickList.clear();

        for (StickerItem s : manager.getCollectionStickers().getStickers()) {
            // Every collection entry is cast to StickerCollectionItem, so the manager's list must
            // hold only that type.
            stickList.add((StickerCollectionItem)s);
        }

        // 本地添加
        StickerCollectionItem item = new StickerCollectionItem();
        // The blank item always goes last, so n stickers give a list of n + 1 entries. An empty
        // collection therefore gives size 1.
        stickList.add(item);


        adapter.notifyDataSetChanged();
    }

    private void updateUi() {
        // Re-applies the current mode, which also clears any selection.
        onActionModeChange(editMode);
    }

    private void onActionModeChange(boolean editMode) {
        this.editMode = editMode;

        // Because the selection is cleared on every mode change, toggling edit mode or any
        // successful refresh starts with nothing selected.
        selectedStickers.clear();

        adapter.setEditMode(this.editMode);
        if (this.editMode) {
            bottomBar.setVisibility(View.VISIBLE);
            onSelectedChangeListener();
        } else {
            bottomBar.setVisibility(View.GONE);
            onStickerNumChangeListener();
        }
    }

    private void onStickerNumChangeListener() {
        // Size 1 means only the add tile is present: the edit toggle is disabled and the hint is
        // shown. Larger lists enable the toggle and hide the hint.
        if (stickList.size() > 1) { // 有一个+
            btnAction.setEnabled(true);
            imgAddHint.setVisibility(View.GONE);
        } else {
            btnAction.setEnabled(false);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imgAddHint.getLayoutParams();
            // A topMargin of 0 counts as not yet positioned, so the margins are computed only
            // once. For example, with screenWidth 1080 and 8 dp = 24 px, top = 270 + 24 = 294 and
            // left = (int)(294 * 0.8) = 235.
            if (layoutParams.topMargin == 0) {
                layoutParams.topMargin = DensityUtils.screenWidth / 4 + DensityUtils.dip2px(8.0F);
                layoutParams.leftMargin = (int) (layoutParams.topMargin * 0.8);
                imgAddHint.setLayoutParams(layoutParams);
            }
            imgAddHint.setVisibility(View.VISIBLE);
        }
    }

    private void onSelectedChangeListener() {
        // Move and delete become enabled together once anything is selected. The delete label then
        // shows the count; three selected items format delete_number with 3.
        boolean enable = selectedStickers.size() > 0;
        btnMove.setEnabled(enable);
        btnDelete.setEnabled(enable);

        String txt = getString(R.string.delete);
        if (enable) {
            txt = getString(R.string.delete_number, selectedStickers.size());
        }
        btnDelete.setText(txt);
    }

    /**
     * ************** 添加
     */

    private void addAction() {
        // From API 23 on, storage permission is checked first. The flag is true when the check
        // returns PERMISSION_DENIED; in that case a request with code 1012 is made, and the picker
        // opens later from onRequestPermissionsResult.
        if (SdkVersionUtil.isAtLeast(23)) {
            boolean permissionGranted =
                    ActivityCompat
                            .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                            ;
            if (permissionGranted) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1012);
            } else {
                addStickerFromLocal();
            }
        } else {
            addStickerFromLocal();
        }
    }

    private void addStickerFromLocal() {
        // Each pick gets its own temp path under StorageHelper's temp directory, built from a
        // generated id with a .gif suffix. The remaining arguments are passed through unchanged.
        PickImageActivity.start(this, REQUEST_CODE_ADD_IMAGE, 1,
                StorageHelper.getTempDir() + File.separator + StringUtils.generateUniqueId() + ".gif", false,
                1, false, true, 330, 330,
                PickerType.PickerSource.Sticker, null, false);
    }

    /**
     * ************** 移动
     */

    private void moveAction() {
        // Requires at least one real sticker beside the add tile. Each selected position is mapped
        // back to stickList and its id parsed as a long.
        if (stickList.size() >= 2) {

            long[] stickerIds = new long[selectedStickers.size()];
            for (int i = 0; i < stickerIds.length; i++) {
                int idx = selectedStickers.keyAt(i);
                stickerIds[i] = Long.parseLong(stickList.get(idx).getId());
            }

            StickerHelper.moveCollectStickersRequest(this, stickerIds);
        }
    }

    /**
     * ************** 删除
     */

    private void deleteAction() {
        ConfirmDialog.createConfirmDialog(this, 0, R.string.confirm_delete_sticker, false, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                // Ids are gathered only when OK is pressed, so they match the selection at that
                // moment. Cancel does nothing.
                long[] stickerIds = new long[selectedStickers.size()];
                for (int i = 0; i < stickerIds.length; i++) {
                    int idx = selectedStickers.keyAt(i);
                    stickerIds[i] = Long.parseLong(stickList.get(idx).getId());
                }

                StickerHelper.deleteCollectStickersRequest(StickerCollectionEditActivity.this, stickerIds);
            }

            @Override
            public void doCancelAction() {

            }
        }).show();
    }

    /**
     * ****************************************** api ***************************************
     */

    @Override
    public void onReceiveRemote(Remote remote) {
        // Actions 2079 and 2078 both carry a request result and refresh the UI; 2079 also scrolls
        // the grid to the top. Action 3017 reloads the list from StickerManager and re-applies the
        // mode. Other actions are ignored.
        switch (remote.getAction()) {
            case 2079:
                refreshUi(remote);
                gvStickers.smoothScrollToPosition(0);
                break;

            case 2078:
                refreshUi(remote);
                break;

            case 3017:
                updateData();
                updateUi();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant result is read without checking requestCode. An empty result or a denial shows
        // an explanation dialog instead of opening the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addStickerFromLocal();
        } else {
            ConfirmDialog.showOkDialog(this, R.string.permission_dialog_title, R.string.open_ablum_permission,
                    R.string.login_kickout_ok, true, null);
        }
    }

    private void refreshUi(Remote remote) {
        // Closes the progress dialog, and checkRemoteResult closes it again. Only on success is
        // the current mode re-applied, which clears the selection; on failure the selection stays.
        DialogManager.dismissDialog();
        if (checkRemoteResult(remote)) {
            onActionModeChange(editMode);
        }

    }

    /**
     * ***************************************** 回调 ******************************************
     */

    private boolean checkRemoteResult(Remote remote) {
        boolean success = false;
        DialogManager.dismissDialog();
        // The remote object must be an FNHttpsTrans. On failure, result code -106 gets the generic
        // network hint. Any other code asks FNHttpResCodeUtil for a hint by action, code and
        // message, and falls back to the same generic hint when the answer is empty.
        FNHttpsTrans trans = (FNHttpsTrans)remote.getObject();
        success = trans.isSuccess();

        if (!success) {
            String hint = "";
            if (trans.getResCode() == -106) {
                hint = getString(R.string.process_failed_and_check_network);
            } else {
                hint = FNHttpResCodeUtil.getHint(trans.getAction(), trans.getResCode(), trans.getResMsg());
                if (TextUtils.isEmpty(hint)) {
                    hint = getString(R.string.process_failed_and_check_network);
                }
            }
            ToastUtil.showToast(this, hint);
        }
        return success;
    }

    /**
     * ********************************* 逻辑 *********************************
     */

    @Override
    public void onBackPressed() {
        // Finishes with the reverse of the slide-in used by start, so the screen leaves to the
        // right.
        finish();
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_right_out);
    }

    /**
     * ************************** 界面点击事件 **************************
     */

    @Override
    public void onClick(View v) {
        // setViewsListener registers only the move and delete buttons with this listener.
        switch (v.getId()) {
            case R.id.btn_move:
                moveAction();
                break;
            case R.id.btn_delete:
                deleteAction();
                break;
        }
    }

    /**
     * ****************************** api ***********************************
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = ["
                + resultCode + "], data = [" + data + "]");


        // After a successful pick, the returned file_path is deleted if it exists. This method
        // adds nothing to stickList itself.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_IMAGE) {
                String path = data.getStringExtra("file_path");
                Logger.debug(TAG, "path is " + path);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }
    }

    /****************************** viewHolder ****************/
    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int i) {
        // One view type covers every position, including the add tile, so CollectStickerViewHolder
        // must render both real stickers and the blank item.
        return CollectStickerViewHolder.class;
    }

    @Override
    public boolean enabled(int i) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
