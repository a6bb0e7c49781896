/*
 * Questionnaire entry of the chat panel. A click requests questionnaire data for the session
 * account. When the reply arrives through onReceiveRemote, the mobile creation page it names is
 * opened in a WebView.
 */
package im.yixin.b.qiye.module.session.action;

import android.text.TextUtils;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.QuestionResInfo;
import im.yixin.b.qiye.network.http.trans.QuestionInfoTrans;
import im.yixin.qiye.R;

public class QuestionAction extends SessionAction {

    public QuestionAction() {
        super(R.drawable.selector_question_action, R.string.questionnaure);
    }

    @Override
    public void onClick() {
        super.onClick();
        removeNewIndicator();
        // 请求问卷数据，结果在 onReceiveRemote 中处理
        FNHttpClient.getQuestionInfo(getAccount());
        AnalyticsTracker.trackEvent("Plus menu-questionnaire", null);
    }

    private void removeNewIndicator() {
    }

    public boolean onReceiveRemote(Remote remote) {
        if (remote == null) {
            return false;
        }
        // 2163：问卷信息返回
        if (remote.getCommand() == 2163
                && remote.getData() != null && remote.getData() instanceof QuestionInfoTrans) {
            // Both the transaction and its response are checked by type before they are cast. If
            // either is missing or of another type, the reply is skipped.
            QuestionInfoTrans questionInfoTrans = (QuestionInfoTrans) remote.getData();
            if (questionInfoTrans.getResData() != null && questionInfoTrans.getResData() instanceof QuestionResInfo) {
                QuestionResInfo resInfo = (QuestionResInfo) questionInfoTrans.getResData();
                // The page opens only when the response has a non-empty creation URL. Otherwise
                // nothing is shown.
                if (!TextUtils.isEmpty(resInfo.getCreatePageMobile())) {
                    WebViewActivity.start(getActivity(), resInfo.getCreatePageMobile());
                }
            }
        }
        // Every path returns false, including one where the page was opened.
        return  false;
    }

}
