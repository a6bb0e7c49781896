package im.yixin.b.qiye.module.work.email.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * The enterprise mailbox entry of the work panel: how many mails are unread; a tap opens the
 * inbox (or binding the mailbox first). It refreshes when the panel shows and when the inbox changes (3011, 3012).
 */
public class EmailContainerFragment extends TFragment {
    private TextView entryView;

    public EmailContainerFragment() {
        setContainerId(R.id.work_panel_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entryView = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        entryView.setPadding(pad, pad, pad, pad);
        entryView.setOnClickListener(v -> AppHelper.openInlineMail(v.getContext()));
        refresh();
        return entryView;
    }

    public void refresh() {
        if (entryView == null) {
            return;
        }
        int unread = EmailTableHelper.getUnreadCount();
        entryView.setText(unread > 0 ? getString(R.string.work_panel_inline_email_unread, unread)
                : getString(R.string.work_panel_inline_email));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getAction() == 3011 || remote.getAction() == 3012) {
            refresh();
        }
    }
}
