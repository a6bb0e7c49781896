package im.yixin.qiye.module.session.helper;

import android.content.Context;

import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.req.GetAppListReqInfo;
import im.yixin.b.qiye.network.http.task.HttpTaskManager;
import im.yixin.b.qiye.network.http.trans.GetAppListTrans;
import im.yixin.qiye.R;

/**
 * Checks that a company app can be opened before a message row opens it. When the app is not
 * known yet, the app list is fetched once (answer 2025 carries the row position back to the chat,
 * which calls the row's onAppListLoaded and so check again).
 */
public class AppStatusChecker {

    public interface AppStatusListener {
        AppAssistantHelper.AppStatus appStatus();

        void onAppExist();

        void onAppNotExist(AppAssistantHelper.AppStatus appStatus);
    }

    private AppStatusListener listener;
    private boolean listRequested;

    public void check(AppStatusListener listener, Context context, int position) {
        this.listener = listener;
        AppAssistantHelper.AppStatus status = listener.appStatus();
        if (status == AppAssistantHelper.AppStatus.normal) {
            listener.onAppExist();
            return;
        }
        if (!listRequested && position >= 0) {
            listRequested = true;
            DialogManager.showDialog(context, context.getString(R.string.loading_hint), true);
            GetAppListReqInfo req = new GetAppListReqInfo();
            req.setCompanyId(AppContextHolder.getCompanyId());
            req.setPosition(position);
            HttpTaskManager.getInstance().execute(new GetAppListTrans(req));
            return;
        }
        listener.onAppNotExist(status);
    }

    /**
     * After the app list arrived: decide with the fresh list.
     */
    public void recheck() {
        if (listener == null) {
            return;
        }
        AppAssistantHelper.AppStatus status = listener.appStatus();
        if (status == AppAssistantHelper.AppStatus.normal) {
            listener.onAppExist();
        } else {
            listener.onAppNotExist(status);
        }
    }
}
