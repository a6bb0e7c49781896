/*
 * Identifies the workflow service account by a fixed account id and holds its display name.
 */
package im.yixin.qiye.module.session.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

/**
 * The workflow service account (approvals waiting for the user).
 */
public class WorkflowHelper {

    public static final String UID = "10";

    /**
     * NAME is read from resources when the class first loads, so the app context must be ready by
     * then, and a later language change does not update it.
     */
    public static final String NAME = AppContextHolder.getString(R.string.workflow_name);

    public static boolean isWorkflow(String account) {
        return TextUtils.equals(UID, account);
    }
}
