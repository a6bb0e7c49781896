/*
 * Searches one chat's messages through the IM SDK's message search and lists the hits, one row
 * each with time and content. Every edit of the query box runs a new search, which replaces both
 * the hit list and the adapter rows. Tapping a row opens the chat at that message. Team chats use
 * the team launcher; every other session type uses the one-to-one launcher.
 */
package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * Search in one chat's text messages; tapping a hit opens the chat at that message.
 */
public class SearchMessageActivity extends TActionBarActivity {

    public static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";
    public static final String EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE";

    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * Kept in step with the adapter rows: row position i shows records.get(i), which the click
     * listener relies on.
     */
    private final List<MsgIndexRecord> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        // Stored as a Serializable extra by start; it chooses both the search scope and the
        // launcher used for a hit.
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint(R.string.search_chat_history);
        root.addView(query);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches after every change, including deletions; an emptied box runs a search
                // with an empty query.
                search(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position as the adapter row, which holds because search fills
                // records and adapter from one list in the same order.
                MsgIndexRecord record = records.get(position);
                // Only Team sessions go through the team launcher; P2P and every other type use
                // the plain session launcher.
                if (sessionType == SessionTypeEnum.Team) {
                    SessionLauncher.openTeamSessionWithMessage(SearchMessageActivity.this, sessionId, record.getMessage());
                } else {
                    SessionLauncher.openSessionWithMessage(SearchMessageActivity.this, sessionId, record.getMessage());
                }
            }
        });
    }

    private void search(String query) {
        // Both lists are cleared together, so no rows from an older query stay behind when the new
        // search finds nothing.
        records.clear();
        adapter.clear();
        // Called synchronously on the UI thread; a null result is treated like no hits.
        List<MsgIndexRecord> found = NIMClient.getService(MsgService.class).searchSessionBlock(query, sessionType, sessionId);
        if (found != null) {
            records.addAll(found);
            for (MsgIndexRecord record : found) {
                // Each row is the formatted message time, a line break, then the message content.
                adapter.add(TimeFormatUtil.formatTime(record.getMessage().getTime()) + "\n" + record.getMessage().getContent());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onReceiveRemote(Remote remote) {
    }
}
