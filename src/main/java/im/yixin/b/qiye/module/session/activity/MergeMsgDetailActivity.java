/*
 * Opens a forwarded-record message and lists the messages packed inside it. onCreate reads the
 * record's JSON from the CustomAttachment. It builds one text row per entry of "msgs" (name and
 * time, then the content on a second line) and shows the rows with a plain ArrayAdapter. A missing
 * message, or an attachment of another type, closes the screen at once.
 */
package im.yixin.b.qiye.module.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages inside a forwarded record: sender, time and text of each.
 */
public class MergeMsgDetailActivity extends TActionBarActivity {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, MergeMsgDetailActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Without an Activity context Android requires a new task to start the screen.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // The list is already set as content, so finishing here leaves no half-built state.
        if (message == null || !(message.getAttachment() instanceof CustomAttachment)) {
            finish();
            return;
        }
        JSONObject record = ((CustomAttachment) message.getAttachment()).getMergeJson();
        String title = record.getString("title");
        // The record's title with a fixed suffix appended; a missing title leaves just the suffix.
        setTitle((title == null ? "" : title) + AppContextHolder.getString(R.string.message_history_of));
        List<String> rows = new ArrayList<>();
        JSONArray msgs = record.getJSONArray("msgs");
        // A record without "msgs" shows an empty list.
        if (msgs != null) {
            for (int i = 0; i < msgs.size(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                // The nickname is preferred; an empty one falls back to the sender account in
                // "from".
                String name = m.getString("nick");
                if (TextUtils.isEmpty(name)) {
                    name = m.getString("from");
                }
                // For example nick "Li", a formatted time and content "ok" give the two-line row
                // "Li  <time>" then "ok"; a missing content shows an empty second line.
                rows.add(name + "  " + TimeFormatUtil.formatTime(m.getLongValue("time")) + "\n"
                        + (m.getString("content") == null ? "" : m.getString("content")));
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public void onReceiveRemote(Remote remote) {
    }
}
