/*
 * Shows the mailboxes bound for inline mail, which are kept as a JSON string array in a
 * preference, and unbinds them one at a time. A tap sends an unbind request for the first address.
 * Each successful reply drops that address from the stored list and, if any remain, sends the
 * request for the next one, so the list empties in order. When none remain, the stored list is
 * reset and the local mail table and provider are cleared before a UI event with action 3012 is
 * sent, the action the mail entry fragment refreshes on. A failed reply stops the chain with a
 * toast.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.b.qiye.module.work.email.EmailProvider;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.List;

/**
 * The bound enterprise mailboxes, and unbinding them (ACT_INLINE_EMAIL_UNBIND, reply 2065):
 * the local inbox and sign-in go with it.
 */
public class InlineEmailSettingActivity extends TActionBarActivity {
    /**
     * Action code of the unbind request; onReceiveRemote uses it to pick out its own replies from
     * all remotes.
     */
    static final int ACTION_UNBIND = 2065;

    private TextView boundView;
    /**
     * The request in flight, so a reply belonging to any other transaction, such as an earlier
     * one, is ignored.
     */
    private FNHttpsTrans unbindTrans;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InlineEmailSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("邮箱设置");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        boundView = new TextView(this);
        Button unbind = new Button(this);
        unbind.setText("解除绑定");
        unbind.setOnClickListener(v -> unbind());
        root.addView(boundView);
        root.addView(unbind);
        setContentView(root);
        showBound();
    }

    /**
     * An empty preference value is read as "[]", and a null parse result becomes a new empty list,
     * so callers never get null and can call isEmpty and remove directly.
     */
    private List<String> bound() {
        String json = FNPreferences.BIND_INLINE_MAIL.getString("[]");
        List<String> list = JSON.parseArray(TextUtils.isEmpty(json) ? "[]" : json, String.class);
        return list == null ? new java.util.ArrayList<String>() : list;
    }

    private void showBound() {
        List<String> mails = bound();
        boundView.setText(mails.isEmpty() ? "未绑定企业邮箱" : "已绑定：" + TextUtils.join("、", mails));
    }

    private void unbind() {
        List<String> mails = bound();
        // Nothing is bound, so no request is sent.
        if (mails.isEmpty()) {
            return;
        }
        // Only the head of the list is sent; the other addresses follow one by one from
        // onReceiveRemote after each success.
        unbindTrans = FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_UNBIND, FNHttpsPolicy.CMD.ACT_INLINE_EMAIL_UNBIND,
                new JSONObject().fluentPut("email", mails.get(0)), null));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Both checks are needed: the action filters out other kinds of remote, and same() drops
        // replies to any transaction but the latest.
        if (remote.getAction() != ACTION_UNBIND || !((FNHttpsTrans) remote.getData()).same(unbindTrans)) {
            return;
        }
        if (((FNHttpsTrans) remote.getData()).isSuccess()) {
            List<String> mails = bound();
            if (!mails.isEmpty()) {
                // The list is read again from preferences, so the address removed is the head,
                // which matches the request unbind() sent; for example, [a, b] becomes [b] after a
                // succeeds, and [b] is saved and then unbound.
                mails.remove(0);
            }
            if (!mails.isEmpty()) {
                FNPreferences.BIND_INLINE_MAIL.put(JSON.toJSONString(mails));
                showBound();
                unbind();
                return;
            }
            // The last address is gone: the stored list is reset and the local mail data is
            // cleared with it.
            FNPreferences.BIND_INLINE_MAIL.put("[]");
            EmailTableHelper.deleteAll();
            EmailProvider.clear();
            notifyUI(3000, 3012, null);
            showBound();
        } else {
            Toast.makeText(this, "解除绑定失败", Toast.LENGTH_SHORT).show();
        }
    }
}
