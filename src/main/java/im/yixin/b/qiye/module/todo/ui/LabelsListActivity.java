/*
 * Lets the user pick one label, or none, for a caller that started it for a result with request
 * code 1. The current label arrives in the "label" extra; update fills a single-choice list with
 * the labels from LabelsManager plus an empty label and checks the row whose id matches. The
 * confirm button returns the checked label in the same extra, setting RESULT_OK only when its id
 * differs from the label the activity started with.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.ui.adapter.AdapterDelegate;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppGlobals;
import im.yixin.b.qiye.module.todo.adapter.LabelViewHolder;
import im.yixin.b.qiye.module.todo.adapter.LabelsAdapter;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.source.LabelsManager;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class LabelsListActivity extends TActionBarActivity implements AdapterDelegate {
    public static void start(Fragment fragment, Label label) {
        Intent intent = new Intent(fragment.getActivity(), LabelsListActivity.class);
        intent.putExtra("label", label);
        fragment.startActivityForResult(intent, 1);
    }

    public static void start(Activity activity, Label label) {
        Intent intent = new Intent(activity, LabelsListActivity.class);
        intent.putExtra("label", label);
        activity.startActivityForResult(intent, 1);
    }

    private ListView mLabelListView;
    private TextView mAddLabelButton;
    private LabelsAdapter mAdapter;
    /**
     * The label given at start, or an empty label; it stays fixed, so confirm compares against it
     * even after onActivityResult changes mSelectedLabel.
     */
    private Label mOriginalLabel;
    private Label mSelectedLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_labels);

        ActionBarUtils.setRightButton(this, AppGlobals.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mLabelListView.getCheckedItemPosition();
                // With no row checked the button does nothing and the activity stays open.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                mSelectedLabel = (Label) mAdapter.getItems().get(position);

                // Ids are compared, so confirming the starting label finishes without setting a
                // result and the caller gets RESULT_CANCELED.
                if (mOriginalLabel.getId() != mSelectedLabel.getId()) {
                    Intent intent = new Intent();
                    intent.putExtra("label", mSelectedLabel);
                    setResult(RESULT_OK, intent);
                }

                finish();

            }
        });

        mLabelListView = (ListView) findViewById(R.id.label_list_view);
        mLabelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLabelListView.setItemChecked(position, true);
            }
        });

        mAddLabelButton = (TextView) findViewById(R.id.add_label_button);
        mAddLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLabelActivity.start(getContext(), null);
            }
        });


        mAdapter = new LabelsAdapter(this, new ArrayList<>(), this);

        mLabelListView.setAdapter(mAdapter);
        mLabelListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mSelectedLabel = (Label) getIntent().getSerializableExtra("label");
        // Without an extra the empty label is selected, which matches the row update appends last.
        if (mSelectedLabel == null) {
            mSelectedLabel = Label.createEmptyLabel();
        }

        mOriginalLabel = mSelectedLabel;

        update();

    }

    private void update() {
        mAdapter.getItems().clear();

        List<Label> labels = LabelsManager.getInstance().getLabels(false);
        // The empty label is appended last so a no-label choice is always offered.
        labels.add(Label.createEmptyLabel());
        mAdapter.getItems().addAll(labels);
        mAdapter.notifyDataSetChanged();

        // Matching is by id; if none matches, no row is checked and confirm does nothing until the
        // user taps one.
        for (int i = 0; i < labels.size(); i++) {
            if (mSelectedLabel.getId() == labels.get(i).getId()) {
                mLabelListView.setItemChecked(i, true);
                break;
            }
        }
    }

    @Override
    public void onReceiveRemote(Remote request) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result with request code 2 carries a label in the "label" extra; it becomes
        // the selection, and the list is rebuilt so that label is shown and checked.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Label label = (Label) data.getSerializableExtra("label");
                mSelectedLabel = label;
                update();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses LabelViewHolder, so one view type is enough.
        return 1;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        return LabelViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }
}
