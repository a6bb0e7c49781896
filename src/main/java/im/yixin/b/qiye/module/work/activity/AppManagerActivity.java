/*
 * Lets the user split apps into a common group and a my-apps group, reorder the common group, and
 * then save the layout. Two AppManagerAdapter grids share their backing lists with this activity
 * and are linked to each other, so tapping an item in one moves it into the other. Drags and moves
 * in either direction reach the common adapter's change listener, which enables saving and
 * refreshes the empty-state views. Saving sends one request, and its result comes back through
 * onReceiveRemote, which fetches the groups again and closes the screen on success.
 */
package im.yixin.b.qiye.module.work.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.ui.EmptyTipsHelper;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.adapter.AppManagerAdapter;
import im.yixin.b.qiye.module.work.logic.BanScrollGridLayoutManager;
import im.yixin.b.qiye.module.work.model.AppGroupItem;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面 应用中心
 */
public class AppManagerActivity extends TActionBarActivity implements View.OnClickListener {

    /**
     * Backing lists passed to the adapters by reference; the adapters and the drag callback edit
     * them in place, so they hold the on-screen order that saveAppSort sends.
     */
    private List<AppItem> mCommonAppList;
    private List<AppItem> mMyAppList;

    /**
     * Linked to each other in updateListViews, so an item removed from one is inserted into the
     * other.
     */
    private AppManagerAdapter mCommonAppAdapter;
    private AppManagerAdapter mMyAppAdapter;

    private TextView mSaveBtn;
    private TextView mCommonEmptyText;
    private View mMyAppEmptyText;
    private RecyclerView mCommonAppListView;
    private RecyclerView mMyAppListView;
    /**
     * Drag hint, shown only while the common list has items.
     */
    private View mDragTipsText;
    /**
     * Does nothing when no activity is given.
     */
    public static void start (Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_manager);
        initToolbar();
        initView();
        // Must follow initView, because it attaches adapters and the drag helper to the list views
        // found there.
        updateListViews();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) {
            return;
        }
        // 保存应用分组设置的结果
        if (remote.getAction() == 2176) {
            // Save result: closes the progress dialog opened by saveAppChanged. On success it
            // requests the groups again, shows a toast and leaves. On failure the screen stays
            // open with its edits.
            DialogManager.dismissDialog();
            // Assumes the payload of this action is an FNHttpsTrans.
            boolean isSuccess = ((FNHttpsTrans) remote.getData()).isSuccess();
            if (isSuccess) {
                FNHttpClient.getUserAppGroupSet();
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.save_succeed));
                onBackPressed();
            } else {
                ToastUtil.showToast(this, AppContextHolder.getString(R.string.download_file_save_failed));
            }
        }
    }


    private void initToolbar() {
        findViewById(R.id.cancel_btn).setOnClickListener(v -> onBackPressed());
    }

    private void initView() {
        mSaveBtn = (TextView)findViewById(R.id.save_btn);
        mSaveBtn.setEnabled(true);
        mSaveBtn.setOnClickListener(this);

        mCommonEmptyText = findViewById(R.id.common_empty_tips_text);
        // Highlights the my-apps wording inside the empty tip in the major color.
        EmptyTipsHelper.setHighlightText(mCommonEmptyText, getString(R.string.work_panel_app_manager_empty_tips), AppContextHolder.getString(R.string.work_panel_my_app), getContext().getResources().getColor(R.color.major_color));
        mMyAppEmptyText = findViewById(R.id.my_app_empty_tips);

        mCommonAppListView = findViewById(R.id.common_app_list);
        mMyAppListView = findViewById(R.id.my_app_list);

        mDragTipsText = findViewById(R.id.drag_tips_text);
        setRecyclerViewConfig(mCommonAppListView);
        setRecyclerViewConfig(mMyAppListView);

    }

    /**
     * The drag hint uses INVISIBLE rather than GONE, so its space stays in the layout when the
     * common list is empty.
     */
    private void updateSpecialView() {
        if (mCommonAppList == null || mCommonAppList.size() == 0) {
            mCommonEmptyText.setVisibility(View.VISIBLE);
            mCommonAppListView.setVisibility(View.GONE);
            mDragTipsText.setVisibility(View.INVISIBLE);
        } else {
            mCommonEmptyText.setVisibility(View.GONE);
            mCommonAppListView.setVisibility(View.VISIBLE);
            mDragTipsText.setVisibility(View.VISIBLE);
        }
        if (mMyAppList == null || mMyAppList.size() == 0) {
            mMyAppListView.setVisibility(View.GONE);
            mMyAppEmptyText.setVisibility(View.VISIBLE);
        } else {
            mMyAppListView.setVisibility(View.VISIBLE);
            mMyAppEmptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a four-column BanScrollGridLayoutManager, with the item decoration built with 32.
     */
    private void setRecyclerViewConfig(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new BanScrollGridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new BanScrollGridLayoutManager.AppManagerItemDecoration(32));

    }

    /**
     * On a later call the lists are cleared and refilled rather than replaced, because the
     * adapters keep the same list objects. Replacing them would leave the adapters showing stale
     * data.
     */
    private void updateListViews() {
        if (mCommonAppList == null){
            mCommonAppList = AppHelper.getCommonAppList();
        } else {
            mCommonAppList.clear();
            mCommonAppList.addAll(AppHelper.getCommonAppList());
        }

        if (mCommonAppAdapter == null){
            mCommonAppAdapter = new AppManagerAdapter(this, mCommonAppList, false);
            mCommonAppListView.setAdapter(mCommonAppAdapter);
        } else {
            mCommonAppAdapter.notifyDataSetChanged();
        }

        if (mMyAppList == null){
            mMyAppList = AppHelper.getMyAppList();
        } else {
            mMyAppList.clear();
            mMyAppList.addAll(AppHelper.getMyAppList());
        }

        if (mMyAppAdapter == null) {
            mMyAppAdapter = new AppManagerAdapter(this, mMyAppList, true);
            mMyAppListView.setAdapter(mMyAppAdapter);
        } else {
            mMyAppAdapter.notifyDataSetChanged();
        }

        // Links in both directions, so either adapter can hand a removed item to the other.
        mMyAppAdapter.setAssociateAdapter(mCommonAppAdapter);
        mCommonAppAdapter.setAssociateAdapter(mMyAppAdapter);

        // Only the common adapter gets a listener. Its onChangeData runs for drags, for items it
        // removes, and for items the my-apps adapter moves into it, so every edit refreshes the
        // views.
        mCommonAppAdapter.setDataChangeListener(changeTimes -> {
            mSaveBtn.setEnabled(true);
            updateSpecialView();
        });


        // Drag is allowed in all four directions to suit the grid. The swipe flags are 0, so
        // swiping is off and onSwiped stays empty.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback( ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT,0) {

            // 上下左右拖拽功能回调
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // The list is reordered before notifying so that it matches the adapter positions.
                // For example, dragging from 0 to 2 in [A, B, C] removes A to give [B, C], then
                // inserts at 2 for [B, C, A].
                if (fromPosition >= 0 && fromPosition < mCommonAppList.size()) {           // 有效性判断。
                    AppItem item = mCommonAppList.remove(fromPosition);
                    if (item != null) {
                        mCommonAppList.add(toPosition, item);
                    }
                }

                mCommonAppAdapter.notifyItemMoved(fromPosition, toPosition);//通知Adapter条目位置移动
                // Counts the move as a change, so the listener enables saving.
                mCommonAppAdapter.onChangeData();
                return true;
            }
            // Accepts any target, so items can be dropped over rows of any view type.
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                int fromPosition = current.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                //支持不同的ViewType拖动
                return true;
            }

            // 侧滑删除功能回调
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            // Remembers the dragged holder, because the idle callback may pass a null holder.
            private RecyclerView.ViewHolder lastDragViewHolder;
            // 选中目标回调,跟选中、未选中状态对应的缩放变化
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if(viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                    lastDragViewHolder = viewHolder;
                    viewHolder.itemView.setScaleX(1.1f);//选中时将itemView原有尺寸放大110%
                    viewHolder.itemView.setScaleY(1.1f);//选中时将itemView原有尺寸放大110%
                }
                if(lastDragViewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_IDLE){
                    lastDragViewHolder.itemView.setScaleX(1f);//松手时将itemView原有尺寸还原回100%
                    lastDragViewHolder.itemView.setScaleY(1f);//松手时将itemView原有尺寸还原回100%
                    this.lastDragViewHolder = null;
                }
            }
        };



        // Only the common list is draggable; the my-apps order is not sent as a sort number.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mCommonAppListView);
        // Sets the first empty-state views once the lists are filled.
        updateSpecialView();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn) {
            saveAppChanged();
        }
    }

    public void saveAppChanged() {
        // onReceiveRemote dismisses this dialog when the result arrives.
        DialogManager.showDialog(this);

        saveAppSort(mCommonAppList, mMyAppList);
    }

    /**
     * Builds one AppGroupItem per app. Common apps get group type 1 and their list index as sort
     * number, so the third common app gets 2. My apps get group type 2 and no sort number. Null
     * lists are skipped.
     */
    public void saveAppSort(List<AppItem> commonAppList, List<AppItem> myAppList) {
        List<AppGroupItem> itemList = new ArrayList<>();
        if (commonAppList!= null) {
            // 排序字段使用在mysort字段里。appid在appid字段中。
            int commonSize = commonAppList.size();
            for (int i = 0; i < commonSize; i++) {
                AppGroupItem appGroupItem = new AppGroupItem();
                appGroupItem.setAppId(commonAppList.get(i).getAppId());
                appGroupItem.setMySortNum(i);
                appGroupItem.setGroupType(1);
                itemList.add(appGroupItem);
            }
        }

        if (myAppList!= null) {
            int myAppSize = myAppList.size();
            for (int i = 0; i < myAppSize; i++) {
                AppGroupItem appGroupItem = new AppGroupItem();
                appGroupItem.setAppId(myAppList.get(i).getAppId());
                appGroupItem.setGroupType(2);
                itemList.add(appGroupItem);
            }
        }
        FNHttpClient.saveUserAppGroupSet(itemList);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
