/*
 * Turns a finished selection into a network check, then into the matching team action.
 * handleSelectedContacts stores the contacts in a static pending list, shows a loading dialog and
 * fires the check. handleRemoteResult later receives the reply, shows hints and, on success, adds
 * admins, adds members or opens team creation with the pending list, then clears it. The 10013 and
 * 10014 results close the dialog and finish the activity with RESULT_OK when their payload is
 * true. Because the pending list is static, a second request sent before the first reply
 * overwrites it.
 */
package im.yixin.contact.qiye.module.selector;

import android.app.Activity;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.activity.TeamCreateActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.CheckAddAdminsTrans;
import im.yixin.b.qiye.network.http.trans.CheckAddMemberToGroupTrans;
import im.yixin.b.qiye.network.http.trans.CheckCreateGroupTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorResultHandler {

    /**
     * Set by each send*Check method and consumed by the matching reply; null means no request is
     * waiting for a reply.
     */
    private static List<IContact> pendingContacts;
    /**
     * Set outside this class; added to the accounts when a request-105 create check succeeds.
     */
    public static String ownerAccount;

    public static boolean handleSelectedContacts(Activity activity, SelectorParams params, List<IContact> contacts) {
        switch (params.requestCode) {
            case 101:
                // A single pick opens a one-to-one session. Two or more picks, or an empty list,
                // fall through into the 105 branch with requestCode still 101.
                if (contacts.size() == 1) {
                    SessionLauncher.openSession(activity, contacts.get(0).getContactId());
                    activity.finish();
                    return true;
                }
                // 多人时按建群处理
            case 105:
                sendCreateGroupCheck(activity, params, contacts);
                return true;
            case 100:
                sendAddAdminsCheck(activity, params, contacts);
                return true;
            case 103:
                sendAddMemberCheck(activity, params, contacts);
                return true;
            default:
                return false;
        }
    }

    private static void sendAddMemberCheck(Activity activity, SelectorParams params, List<IContact> contacts) {
        pendingContacts = contacts;
        DialogManager.showDialog(activity, activity.getString(R.string.loading), false);
        FNHttpClient.checkAddMemberToGroup(params.teamId, contacts.size(), 2);
    }

    private static void sendCreateGroupCheck(Activity activity, SelectorParams params, List<IContact> contacts) {
        pendingContacts = contacts;
        DialogManager.showDialog(activity, activity.getString(R.string.loading), false);
        // Request 105 asks for size + 2 and any other code (101 falling through) asks for size +
        // 1, so three picks check 5 or 4. On success the 105 case also appends ownerAccount to the
        // accounts.
        if (params.requestCode == 105) {
            FNHttpClient.checkCreateGroup(contacts.size()+2);
        } else {
            FNHttpClient.checkCreateGroup(contacts.size()+1);
        }
    }

    private static void sendAddAdminsCheck(Activity activity, SelectorParams params, List<IContact> contacts) {
        pendingContacts = contacts;
        DialogManager.showDialog(activity, activity.getString(R.string.loading), false);
        FNHttpClient.checkAddAdmins(params.teamId, contacts.size());
    }

    public static boolean handleRemoteResult(Activity activity, Remote result, SelectorParams params) {
        switch (result.getAction()) {
            case 2020:
                // On success the loading dialog stays open for the next step; only a failed check
                // dismisses it here.
                CheckAddAdminsTrans checkAdmins = (CheckAddAdminsTrans) result.getData();
                HttpResHintUtils.showHint(activity, checkAdmins);
                if (checkAdmins.isSuccess()) {
                    // A reply that arrives with no pending request returns at once.
                    if (pendingContacts == null) return true;
                    TeamActions.addAdmins(activity, params.teamId, extractContactIds(pendingContacts), true);
                } else {
                    DialogManager.dismissDialog();
                }
                pendingContacts = null;
                return true;
            case 10013:
                DialogManager.dismissDialog();
                // The payload is unboxed as Boolean. True finishes the activity with RESULT_OK;
                // false only closes the dialog.
                if ((Boolean)result.getData()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return true;
            case 2019:
                CheckAddMemberToGroupTrans checkMember = (CheckAddMemberToGroupTrans) result.getData();
                // Result code 405 shows the server message in an alert instead of the standard
                // hint.
                if (checkMember.getResCode() == 405) {
                    ConfirmDialog.showAlert(activity, checkMember.getResMsg(), null);
                } else {
                    HttpResHintUtils.showHint(activity, checkMember);
                }
                if (checkMember.isSuccess()) {
                    if (pendingContacts == null) return true;
                    TeamActions.addMembers(activity, params.teamId, extractContactIds(pendingContacts));
                } else {
                    DialogManager.dismissDialog();
                }
                pendingContacts = null;
                return true;
            case 10014:
                DialogManager.dismissDialog();
                if ((Boolean)result.getData()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                return true;
            case 2017:
                CheckCreateGroupTrans checkCreate = (CheckCreateGroupTrans) result.getData();

                if (checkCreate.getResCode() == 405) {
                    ConfirmDialog.showAlert(activity, checkCreate.getResMsg(), null);
                } else {
                    HttpResHintUtils.showHint(activity, checkCreate);
                }
                // Unlike the admin and member checks, the dialog is dismissed on success and
                // failure alike, after TeamCreateActivity has been started.
                if (checkCreate.isSuccess() && pendingContacts != null) {
                    List<String> selectedAccounts = extractContactIds(pendingContacts);
                    if (params.requestCode == 105) {
                        selectedAccounts.add(ownerAccount);
                    }
                    // Raw cast to ArrayList; it holds because extractContactIds always builds an
                    // ArrayList.
                    TeamCreateActivity.start(activity, (ArrayList) selectedAccounts);
                }
                DialogManager.dismissDialog();
                pendingContacts = null;
                return true;
            default:
                return false; 
        }
    }

    /**
     * Maps contacts to their ids in order, keeping duplicates. It always returns a new mutable
     * list, which the 2017 branch appends to.
     */
    private static List<String> extractContactIds(List<IContact> contacts) {
        List<String> ids = new ArrayList<>();
        for (IContact c : contacts) {
            ids.add(c.getContactId());
        }
        return ids;
    }
}
