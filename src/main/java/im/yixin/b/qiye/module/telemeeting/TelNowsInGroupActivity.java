/*
 * Lists a group's conferences and offers a button to create one. Each onResume sends
 * TEL_GET_NOW_LIST for the group id from the intent, so the list is fresh on first show and after
 * returning from TelCreateNowActivity. onReceiveRemote takes only the latest reply, parsed as
 * NowList, and replaces the rows. While there are no rows, the ListView shows the empty text
 * instead.
 */
package im.yixin.b.qiye.module.telemeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.telemeeting.adapter.TelNowListAdapter;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.module.telemeeting.telbean.TelNowInfo;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.tel.TelGetNowItemResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone conferences of one group (from the chat's "+" panel): the list of conferences held
 * before, each opening its detail, and a button to start a new one.
 */
public class TelNowsInGroupActivity extends TActionBarActivity {
    private static final String EXTRA_TEAM_ID = "team_id";
    private static final String EXTRA_ROOM_ID = "room_id";
    static final int ACTION_NOW_LIST = 2091;

    private String teamId;
    /**
     * Rows backing the adapter; refilled in place on each reply.
     */
    private final List<TelGetNowItemResInfo> items = new ArrayList<>();
    private TelNowListAdapter adapter;
    private TextView emptyView;
    /**
     * Latest list request; replies to older ones are ignored.
     */
    private FNHttpsTrans listTrans;

    public static void start(Context context, String teamId, String roomId) {
        Intent intent = new Intent(context, TelNowsInGroupActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        setTitle("电话会议");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button create = new Button(this);
        create.setText("发起电话会议");
        create.setOnClickListener(v -> TelCreateNowActivity.start(this, teamId));
        emptyView = new TextView(this);
        emptyView.setText("暂无电话会议");
        ListView list = new ListView(this);
        adapter = new TelNowListAdapter(items, this);
        list.setAdapter(adapter);
        // AdapterView hides the list and shows emptyView while the adapter has no items, and swaps
        // back once it has some, which is why the text is also placed in the layout.
        list.setEmptyView(emptyView);
        root.addView(create, -1, -2);
        root.addView(emptyView, -1, -2);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TelNowInfo req = new TelNowInfo();
        req.setTeamId(teamId);
        // Sent on every resume, not only in onCreate; a second resume before the first reply makes
        // the earlier reply stale.
        listTrans = FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_NOW_LIST, FNHttpsPolicy.CMD.TEL_GET_NOW_LIST,
                req, NowList.class, "list"));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getAction() != ACTION_NOW_LIST) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        // Stale replies, failures and other data types leave the current rows as they are.
        if (trans.same(listTrans) && trans.isSuccess() && trans.getResData() instanceof NowList) {
            items.clear();
            List<TelGetNowItemResInfo> list = ((NowList) trans.getResData()).getList();
            // A null list clears the rows, which brings back the empty text.
            if (list != null) {
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serializable holder the list reply is parsed into; getList may return null.
     */
    public static class NowList implements java.io.Serializable {
        private List<TelGetNowItemResInfo> list;

        public List<TelGetNowItemResInfo> getList() { return list; }
        public void setList(List<TelGetNowItemResInfo> list) { this.list = list; }
    }
}
