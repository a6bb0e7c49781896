/*
 * Renders a question-form message with a heading and the last entry of its form list. On tap it
 * checks the linked app's status before opening the question's mobile URL. onItemClick stores a
 * new AppStatusChecker in the inherited statusChecker field and gives it a listener. The listener
 * reads the status from AppAssistantHelper for the attachment's app id and opens the URL in the
 * web view when the app exists. When the app is missing, it shows a confirm dialog chosen by the
 * reported status.
 */
package im.yixin.b.qiye.module.session.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.module.session.attachment.QuestionAttachment;
import im.yixin.qiye.module.session.helper.AppAssistantHelper;
import im.yixin.qiye.module.session.helper.AppStatusChecker;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.qiye.R;

import java.util.List;

public class QuestionMessageItem extends BaseMessageItem {

    private TextView titleText;
    private TextView timeText;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_question;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.file_transport_right;
    }

    @Override
    protected void onItemClick() {
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof QuestionAttachment) {
            final QuestionAttachment questionAttachment = ((QuestionAttachment) message.getAttachment());
            // A missing or empty mobile URL ends the tap before any app check is made.
            if (questionAttachment == null || TextUtils.isEmpty(questionAttachment.getMobileUrl())) {
                return;
            }
            // Each tap replaces the previous checker; the item's position is passed along with the
            // context.
            statusChecker = new AppStatusChecker();
            statusChecker.check(new AppStatusChecker.AppStatusListener() {
                @Override
                public AppAssistantHelper.AppStatus appStatus() {
                    return AppAssistantHelper.getAppStatus(questionAttachment.getAppId());
                }

                @Override
                public void onAppExist() {
                    WebViewActivity.startApp(context, questionAttachment.getMobileUrl());
                }

                @Override
                public void onAppNotExist(AppAssistantHelper.AppStatus appStatus) {
                    // Only the none and invisible statuses show a dialog, each with its own
                    // message string. Any other status reported as not existing does nothing.
                    if (appStatus == AppAssistantHelper.AppStatus.none) {
                        ConfirmDialog.show(context, null, context.getString(R.string.app_unsale), context
                                .getString(R.string.confirm2), true, null);
                    } else if (appStatus == AppAssistantHelper.AppStatus.invisible) {
                        ConfirmDialog.show(context, null, context.getString(R.string.open_in_pc), context
                                .getString(R.string.confirm2), true, null);
                    }
                }
            }, context, position);
        }
    }

    @Override
    protected void findViews() {
        titleText = (TextView)view.findViewById(R.id.head_title);
        timeText = (TextView) view.findViewById(R.id.time_text);
    }

    @Override
    protected void bindData() {
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof QuestionAttachment) {
            QuestionAttachment questionAttachment = ((QuestionAttachment) message.getAttachment());

            // The head title wins when it is non-empty; otherwise the plain title is shown.
            String title = TextUtils.isEmpty(questionAttachment.getHeadTitle()) ? questionAttachment.getTitle() :
                    questionAttachment.getHeadTitle();
            titleText.setText(title);

            List<String> timeComps = questionAttachment.getForm();
            // For a form list of ["A", "B", "C"] the time line shows "C"; a null or empty list
            // hides the line.
            if (null != timeComps && timeComps.size() > 0 ) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(timeComps.get(timeComps.size() - 1));
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }

}
