package im.yixin.b.qiye.module.todo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.tools.ToastUtils;
import im.yixin.b.qiye.common.ui.adapter.AdapterDelegate;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialogHelper;
import im.yixin.b.qiye.common.ui.views.dialog.MenuDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppGlobals;
import im.yixin.b.qiye.module.todo.SystemLabelType;
import im.yixin.b.qiye.module.todo.adapter.EmptyViewHolder;
import im.yixin.b.qiye.module.todo.adapter.LabelsAdapter;
import im.yixin.b.qiye.module.todo.adapter.LabelsDrawerViewHolder;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.source.LabelsRemote;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class LabelsFragment extends TFragment implements AdapterDelegate {
    public static LabelsFragment newInstance() {
        Bundle args = new Bundle();
        LabelsFragment fragment = new LabelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ListView mLabelListView;
    private LabelsAdapter mLabelsAdapter;
    /**
     * The delete request last sent from here, kept so onReceiveRemote can tell its own reply from
     * others of the same type.
     */
    private FNHttpsTrans mFNHttpsTrans;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_labels, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLabelListView = (ListView) findView(R.id.label_list);

        mLabelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLabelListView.setItemChecked(position, true);
                Label label = (Label) parent.getItemAtPosition(position);
                Fragment fragment = getParentFragment();
                if (fragment instanceof TodoFragment) {
                    ((TodoFragment) fragment).changeLabel(label, true);
                }

            }
        });
        mLabelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Label label = (Label) parent.getItemAtPosition(position);
                // System labels get no menu; returning true still consumes the long press so no
                // item click follows it.
                if (SystemLabelType.isSystemLabel(label.getId())) {
                    return true;
                }
                showLongClickMenu(label);
                return true;
            }
        });

        findView(R.id.add_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null, unlike the first menu item, which passes the pressed label.
                SetLabelActivity.start(getActivity(), null);
            }
        });

        mLabelsAdapter = new LabelsAdapter(view.getContext(), new ArrayList<>(), this);

        mLabelListView.setAdapter(mLabelsAdapter);

        // Set only after the adapter is attached, because refreshLabels uses mLabelsAdapter and
        // mLabelListView and returns early while this is false.
        mInit = true;

        // The parent is asked for labels only now, since any refreshLabels call it made earlier
        // was dropped.
        Fragment fragment = getParentFragment();
        if (fragment instanceof TodoFragment) {
            ((TodoFragment) fragment).updateLabels();
        }
    }

    private boolean mInit;

    private void showLongClickMenu(final Label label) {
        final MenuDialog dialog = new MenuDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(label.getName());
        dialog.addItem(AppGlobals.getString(R.string.auto_gen_stringid849), new MenuDialog.OnItemClickListener() {
            @Override
            public void onClick() {
                SetLabelActivity.start(getActivity(), label);
            }
        });
        dialog.addItem(AppGlobals.getString(R.string.delete_has_blank), new MenuDialog.OnItemClickListener() {
            @Override
            public void onClick() {
                ConfirmDialogHelper.create(getActivity(), AppGlobals.getString(R.string.auto_gen_stringid850), AppGlobals.getString(R.string.auto_gen_stringid851), false, new ConfirmDialogHelper.OnConfirmListener() {
                    @Override
                    public void doOkAction() {
                        // This progress dialog is dismissed in onReceiveRemote once the reply to
                        // this request arrives.
                        DialogManager.showDialog(getActivity());

                        // Overwrites any earlier pending request, so only the latest delete's
                        // reply will be matched.
                        mFNHttpsTrans = LabelsRemote.deleteLabel(label.getId());
                    }

                    @Override
                    public void doCancelAction() {

                    }
                }).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onReceiveRemote(Remote r) {
        // Other remote types are ignored, and a reply for a different transaction leaves the
        // dialog showing.
        if (r.getType() == 2136) {
            FNHttpsTrans transData = (FNHttpsTrans) r.getData();
            if (transData.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (transData.isSuccess()) {
                    ToastUtils.showToast(AppGlobals.getContext(), AppGlobals.getString(R.string.teamsns_remove_feed_success));
                } else {
                    HttpResHintUtils.showHint(AppGlobals.getContext(), transData);
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct holder classes viewHolderAtPosition returns, here
        // EmptyViewHolder and LabelsDrawerViewHolder.
        return 2;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        Label label = (Label) mLabelsAdapter.getItems().get(position);
        // The OutOfDate label uses EmptyViewHolder while its task count is 0; every other label,
        // and OutOfDate with at least one task, uses the drawer row.
        if (label.getId() == SystemLabelType.OutOfDate.id && label.getTaskNum() == 0) {
            return EmptyViewHolder.class;
        }
        return LabelsDrawerViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    /**
     * Called by the parent with the full label list; selected must not be null when labels is
     * non-empty, since equals is called on it.
     */
    public void refreshLabels(List<Label> labels, Label selected) {

        if (!mInit) {
            return;
        }

        // The adapter's own list is refilled in place, so the adapter keeps the same list
        // reference.
        mLabelsAdapter.getItems().clear();
        mLabelsAdapter.getItems().addAll(labels);
        mLabelsAdapter.notifyDataSetChanged();

        // If no label equals selected, the first row, index 0, is checked.
        int index = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (selected.equals(labels.get(i))) {
                index = i;
                break;
            }
        }

        mLabelListView.setItemChecked(index, true);
    }
}
