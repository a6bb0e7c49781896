/*
 * Shows the favourites as two-line text rows under a search box, all built in code. reload is the
 * only path that refills the list. It queries FavorHelper with the current keyword, keeps the
 * results in favors, and writes one summary string per favourite into the adapter. It runs on
 * create, on every change of the search text, and on a favourite changed or deleted event. A tap
 * either opens the detail screen or, from a chat with a target message, confirms and sends the
 * favourite there.
 */
package im.yixin.b.qiye.module.favor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.module.favor.model.TextAttach;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites, newest first, with a search box. From the "me" page a tap opens the
 * favourite; from a chat ("+" panel) a tap sends it into that chat.
 */
public class FavorListActivity extends TActionBarActivity {

    public enum ParentPage {
        Message, PersonnalCenter
    }

    public static final String EXTRA_PARENT = "EXTRA_PARENT";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * parent and target come from the extras written by start. Either is null when the intent
     * lacked it.
     */
    private ParentPage parent;
    private IMMessage target;
    /**
     * Holds the same favourites, in the same order, as the adapter's strings; the click handler
     * maps a list position back to a favourite through this.
     */
    private final List<FavorModel> favors = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Trimmed search text. It starts empty, and the first reload queries with that.
     */
    private String keyword = "";

    /**
     * @param message for a chat, an empty message naming the chat to send to
     */
    public static void start(Context context, ParentPage parent, IMMessage message) {
        Intent intent = new Intent(context, FavorListActivity.class);
        intent.putExtra(EXTRA_PARENT, parent);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves its field null. A null parent makes every tap open the detail
        // screen.
        parent = (ParentPage) getIntent().getSerializableExtra(EXTRA_PARENT);
        target = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        setTitle(R.string.favor);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setHint(R.string.search);
        root.addView(search);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the height left under the search box.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change re-queries at once. Surrounding spaces are trimmed, so "  a "
                // and "a" give the same list.
                keyword = s.toString().trim();
                reload();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long id) {
                // position indexes favors directly because reload fills favors and the adapter
                // together.
                onFavorClick(favors.get(position));
            }
        });
        reload();
        // The local list is shown before the sync is requested. After this, the screen redraws
        // only through a new search or the events handled in onReceiveRemote.
        FavorHelper.syncRequest(false, true);
    }

    private void reload() {
        // favors is refilled before the adapter so both keep the same length and order.
        favors.clear();
        favors.addAll(FavorHelper.queryFavors(keyword));
        adapter.clear();
        for (FavorModel favor : favors) {
            adapter.add(summaryOf(favor));
        }
        adapter.notifyDataSetChanged();
    }

    private String summaryOf(FavorModel favor) {
        // The first summary line is chosen in this order: a text attachment's message, a fixed
        // label for the image type, a fixed label for the audio type, a file's display name, then
        // a JSON card's title; anything else gives an empty line. The type checks come before the
        // FileAttachment check, so image and audio favourites always get their label.
        Object attach = FavorHelper.getAttach(favor);
        String text;
        if (attach instanceof TextAttach) {
            text = ((TextAttach) attach).getMsg();
        } else if (favor.getType() == FavorModel.TYPE_IMAGE) {
            text = AppContextHolder.getString(R.string.auto_gen_stringid215);
        } else if (favor.getType() == FavorModel.TYPE_AUDIO) {
            text = AppContextHolder.getString(R.string.auto_gen_stringid217);
        } else if (attach instanceof FileAttachment) {
            text = ((FileAttachment) attach).getDisplayName();
        } else if (attach instanceof JSONObject) {
            text = ((JSONObject) attach).getString("title");
        } else {
            text = "";
        }
        String from = ContactsDataCache.getInstance().getContactName(favor.getFromUid());
        // A null text becomes empty. The sender name and two spaces are added only when a name is
        // found. Example: text "hi" from sender S gives "hi\nS  " followed by the formatted
        // creation date.
        return (text == null ? "" : text) + "\n" + (TextUtils.isEmpty(from) ? "" : from + "  ")
                + TimeFormatUtil.formatDate(favor.getCreateTime());
    }

    private void onFavorClick(final FavorModel favor) {
        // Only the chat entry with a target message sends. The "me" page, a null parent or a
        // missing target opens the detail screen instead.
        if (parent != ParentPage.Message || target == null) {
            FavorDetailActivity.start(this, favor);
            return;
        }
        ConfirmDialog.createConfirmDialog(this, null, getString(R.string.favor_send_confirm), getString(R.string.send),
                getString(R.string.cancel), true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // The message is built for the target's session id and type. When
                        // toMessage returns null nothing is sent, yet finish still runs and the
                        // screen closes.
                        IMMessage message = FavorHelper.toMessage(favor, target.getSessionId(), target.getSessionType());
                        if (message != null) {
                            MessageHelper.sendMessage2(message, false);
                        }
                        finish();
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Only event 3000 with the favourite changed or deleted action triggers a reload; all
        // other remote events are ignored.
        if (remote != null && remote.getWhat() == 3000
                && (remote.getAction() == FavorHelper.ACTION_FAVOR_CHANGED || remote.getAction() == FavorHelper.ACTION_FAVOR_DELETED)) {
            reload();
        }
    }
}
