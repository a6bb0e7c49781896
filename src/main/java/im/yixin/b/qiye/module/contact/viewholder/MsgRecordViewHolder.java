/*
 * Binds a message-search result row. The header shows either the session, with its team or user
 * avatar and name, or the sender of the matched message when the global search option asks for
 * local search. The content line shows the matched text with the keyword colored and a leading
 * "..." when it is cut, or a count line when the record covers several messages. The search option
 * is read from the hosting GlobalSearchActivity on each refresh.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.search.GlobalSearchActivity;
import im.yixin.b.qiye.module.contact.search.SearchOption;
import im.yixin.b.qiye.module.session.history.ChatHistoryProvider;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.R;

public class MsgRecordViewHolder extends BaseContactViewHolder<ChatHistoryProvider.RecentRecordItem> {

    private static int COLOR_SELECTED = Color.parseColor("#00CC69");

    private HeadImageView mHeadImageView;
    private TextView mSessionNameText;
    private TextView mSessionContentText;
    private View mDivLine;

    /**
     * Stays null when the holder's context is not a GlobalSearchActivity, so those rows take the
     * session branch in refresh.
     */
    private SearchOption mSearchOption;

    private void ensureGlobalSearchOption() {
        if (context != null && context instanceof GlobalSearchActivity) {
            mSearchOption = ((GlobalSearchActivity) context).getOption();
        }
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, final int position, ChatHistoryProvider.RecentRecordItem t) {

        // Rows with no item or no record are left exactly as last bound.
        if (t == null || t.getRecord() == null) {
            return;
        }

        MsgIndexRecord mRecord = t.getRecord();
        String sessionId = mRecord.getSessionId();
        //判断是否在会话内部搜索
        ensureGlobalSearchOption();
        // The session branch handles Team and P2P only; for any other session type the name is set
        // and the avatar is left unchanged.
        if (mSearchOption == null || !mSearchOption.localSearch || mRecord.getMessage() == null) {
            String sessionName = SessionNames.getSessionName(sessionId, mRecord.getSessionType());
            mSessionNameText.setText(sessionName);
            if (mRecord.getSessionType() == SessionTypeEnum.Team) {
                mHeadImageView.setTeamId(sessionId);
            } else if (mRecord.getSessionType() == SessionTypeEnum.P2P) {
                //兼容文件传输助手
                if (TextUtils.equals(NimKit.getAccount(),sessionId)) {
                    mHeadImageView.setImageResource(SpecialContactEnum.FILE_ASSISTANT.getIcon());
                    mSessionNameText.setText(RecentFileAssist.fileAssistTitle);
                }else {
                    mHeadImageView.loadAccountAvatar(sessionId, -1);
                }
            }
        } else {
            if (TextUtils.equals(NimKit.getAccount(),sessionId)) {
                mHeadImageView.setImageResource(SpecialContactEnum.FILE_ASSISTANT.getIcon());
                mSessionNameText.setText(RecentFileAssist.fileAssistTitle);
            } else {
                // In local search the row shows who sent the matched message, named as a P2P
                // session.
                mHeadImageView.loadAccountAvatar(mRecord.getMessage().getFromAccount(), -1);
                mSessionNameText.setText(SessionNames.getSessionName(mRecord.getMessage().getFromAccount(),SessionTypeEnum.P2P));
            }
        }

        mDivLine.setVisibility(View.VISIBLE);
        handleContent(t);
    }

    private void handleContent (ChatHistoryProvider.RecentRecordItem recentRecordItem) {
        MsgIndexRecord record = recentRecordItem.getRecord();
        if (record == null) {
            return;
        }

        // With a count of at most 1 the matched text is shown; larger counts show a summary string
        // built from the count.
        if (record.getCount() <= 1) {
            // Query and text are both lowercased, so the match ignores case and the text is shown
            // lowercased.
            String content = calculateAdjustText(record.getQuery().toLowerCase(), record.getText().toLowerCase());
            //高亮显示关键词 当count只为1时显示
            SpannableString contentStr = new SpannableString(content);

            // The keyword is searched in the adjusted text, so its offset already includes any
            // "..." prefix.
            int postion = content.indexOf(record.getQuery().toLowerCase());
            int end = postion + record.getQuery().length();
            if (postion >= 0) {
                contentStr.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.color_3275EE)), postion, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            mSessionContentText.setText(contentStr);
        } else {
            mSessionContentText.setText(context.getString(R.string.global_search_more_msg, record.getCount()));
        }
    }

    /**
     * Only trims when the full text is wider than the view, keeping up to 5 characters before the
     * keyword. Example: keyword at index 12 gives start 7 and "..." plus the text from 7, with the
     * keyword now at index 8. At index 3 the start clamps to 0, so no "..." is added.
     */
    private String calculateAdjustText(String query, String sessionContentTxt) {

        // An empty query or one not found in the text returns the text unchanged.
        if (TextUtils.isEmpty(query)) {
            return sessionContentTxt;
        }
        int startIndex = sessionContentTxt.indexOf(query);

        if (startIndex < 0) {
            return sessionContentTxt;
        }

        int queryLength = query.length();

        int viewWidth = mSessionContentText.getMeasuredWidth();
        // A view that has not been laid out measures 0, so a 315 dp width is assumed instead.
        if (viewWidth == 0) {
            viewWidth = DensityUtils.dpToPx(315);
        }

        //文字显示的长度
        int textWidth = (int) (mSessionContentText.getPaint().measureText(sessionContentTxt));

        if (textWidth > viewWidth) {
            //关键词前保留5个字符
            startIndex = Math.max(0, startIndex - 5);
            String frontIndicator = startIndex == 0 ? "" : "...";
            sessionContentTxt = frontIndicator + sessionContentTxt.substring(startIndex);
        }

        return sessionContentTxt;
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(getLayoutId(), null);
        mHeadImageView = (HeadImageView) view.findViewById(R.id.contacts_item_head);
        mSessionNameText = (TextView) view.findViewById(R.id.session_name);
        mSessionContentText = (TextView) view.findViewById(R.id.session_content);
        mDivLine = view.findViewById(R.id.margin_divider);
        return view;
    }

    protected int getLayoutId() {
        return R.layout.nim_msg_history_item;
    }
}
