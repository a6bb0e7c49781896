/*
 * Wraps the IM SDK's TeamService calls for the team screens. A typical action opens the loading
 * dialog and starts its call through call. That dismisses the dialog and reduces success, a
 * failure code or an exception to a single Done callback. The action then toasts on failure and
 * dispatches an event. Quitting, dismissing and transferring with quit instead return to the main
 * screen on success. Teams returned by create and join are stored in TeamDataCache before their
 * event goes out.
 */
package im.yixin.b.qiye.module.team.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.main.activity.MainActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.helper.TeamNoticeParser;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * What the team screens ask of the IM service. Each action shows the loading dialog while it runs
 * and reports its outcome as a team event (what 10000): 10008 announcement, 10009 (or the code
 * given) a team field, 10010 own nickname, 10013 managers added, 10014 members added (data: true
 * on success), 10012 team created, 10016 team joined (data: the Team, null on failure).
 */
public class TeamActions {

    // ------------------------------ team ------------------------------

    public static void createTeam(final Activity activity, String name, List<String> accounts) {
        showLoading(activity);
        // The SDK hands back the created Team; the event carries it on success and null otherwise,
        // so listeners tell outcomes apart by data alone.
        call(service().createTeam(name, accounts), new Done<Team>() {
            @Override
            void onDone(boolean success, Team team) {
                if (success && team != null) {
                    TeamDataCache.getInstance().saveTeam(team);
                } else {
                    fail(activity);
                }
                // A success that returns no Team still shows the failure toast, and the event
                // carries that null.
                post(10012, success ? team : null);
            }
        });
    }

    public static void joinTeam(final Activity activity, String teamId) {
        showLoading(activity);
        // The Team given to onSuccess is what gets cached and posted; a failure posts null.
        call(service().applyJoinTeam(teamId), new Done<Team>() {
            @Override
            void onDone(boolean success, Team team) {
                if (success && team != null) {
                    TeamDataCache.getInstance().saveTeam(team);
                } else {
                    fail(activity);
                }
                post(10016, success ? team : null);
            }
        });
    }

    /**
     * Changes one field of the team (e.g. its name); the outcome goes out under remoteCode.
     */
    public static void updateTeamField(final Activity activity, String teamId, String value, TeamFieldEnum field,
                                       final int remoteCode) {
        showLoading(activity);
        // remoteCode lets each screen pick the event it listens for; the data is the success flag.
        call(service().updateTeam(teamId, field, value), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
                post(remoteCode, success);
            }
        });
    }

    /**
     * Publishes a new announcement (by the signed-in account, now); an unchanged text is not sent
     * again.
     */
    public static void updateAnnouncement(final Activity activity, String teamId, String oldAnnouncement,
                                          String content) {
        // Empty or whitespace-only text, e.g. "   ", is refused with a toast, and no request or
        // event follows.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            Toast.makeText(activity, R.string.team_announce_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The old announcement is decoded for this team and only its text is compared; an
        // identical text posts success without a request or a dialog.
        if (TeamNoticeParser.parse(teamId, oldAnnouncement) != null
                && TextUtils.equals(TeamNoticeParser.parse(teamId, oldAnnouncement).getContent(), content)) {
            post(10008, true);
            return;
        }
        // The stored announcement bundles the signed-in account, the time in whole seconds and the
        // text through TeamNoticeParser.build.
        String announcement = TeamNoticeParser.build(NimKit.getAccount(), System.currentTimeMillis() / 1000L, content);
        showLoading(activity);
        call(service().updateTeam(teamId, TeamFieldEnum.Announcement, announcement), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
                post(10008, success);
            }
        });
    }

    public static void updateNickName(final Activity activity, String teamId, String nickName) {
        showLoading(activity);
        // Changes the signed-in account's own nickname in this team.
        call(service().updateMemberNick(teamId, NimKit.getAccount(), nickName), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
                post(10010, success);
            }
        });
    }

    /**
     * Notifications for every message when on, none when off.
     */
    public static void setMessageNotify(String teamId, boolean notifyAll) {
        // No loading dialog is opened, and the empty callback means the outcome is neither shown
        // nor posted.
        call(service().muteTeam(teamId, notifyAll ? TeamMessageNotifyTypeEnum.All : TeamMessageNotifyTypeEnum.Mute),
                new Done<Void>() {
                    @Override
                    void onDone(boolean success, Void result) {
                    }
                });
    }

    public static void quitTeam(final Activity activity, final String teamId) {
        showLoading(activity);
        call(service().quitTeam(teamId), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                leave(activity, success);
            }
        });
    }

    public static void dismissTeam(final Activity activity, final String teamId) {
        showLoading(activity);
        call(service().dismissTeam(teamId), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                leave(activity, success);
            }
        });
    }

    /**
     * Hands the team to newOwner; with quit the old owner (self) leaves it at once.
     */
    public static void transferOwner(final Activity activity, String teamId, String newOwner, String self,
                                     final boolean quit, boolean showLoading) {
        // With showLoading false no dialog opens, though call still dismisses the shared dialog
        // when the answer arrives.
        if (showLoading) {
            showLoading(activity);
        }
        call(service().transferTeam(teamId, newOwner, quit), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                // Without quit, success is silent: no toast and no event.
                if (quit) {
                    leave(activity, success);
                } else if (!success) {
                    fail(activity);
                }
            }
        });
    }

    // ------------------------------ members ------------------------------

    public static void addMembers(final Activity activity, String teamId, List<String> accounts) {
        showLoading(activity);
        // The accounts are copied into a new list before being handed over, so later changes to
        // the caller's list do not touch it.
        call(service().addMembers(teamId, new ArrayList<>(accounts)), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
                post(10014, success);
            }
        });
    }

    public static void removeMember(final Activity activity, String teamId, String account) {
        showLoading(activity);
        // Only a failure is visible; success posts no event.
        call(service().removeMember(teamId, account), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
            }
        });
    }

    /**
     * Makes the accounts managers; with tip a short confirmation shows.
     */
    public static void addManagers(final Activity activity, String teamId, List<String> accounts, final boolean tip) {
        showLoading(activity);
        call(service().addManagers(teamId, new ArrayList<>(accounts)), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                } else if (tip) {
                    Toast.makeText(activity, R.string.team_set_done, Toast.LENGTH_SHORT).show();
                }
                post(10013, success);
            }
        });
    }

    public static void addAdmins(Activity activity, String teamId, List<String> accounts, boolean tip) {
        // Same request, toast and event as addManagers.
        addManagers(activity, teamId, accounts, tip);
    }

    public static void removeManagers(final Activity activity, String teamId, List<String> accounts) {
        showLoading(activity);
        call(service().removeManagers(teamId, new ArrayList<>(accounts)), new Done<Void>() {
            @Override
            void onDone(boolean success, Void result) {
                if (!success) {
                    fail(activity);
                }
            }
        });
    }

    public static void removeAdmins(Activity activity, String teamId, List<String> accounts) {
        // Same request as removeManagers.
        removeManagers(activity, teamId, accounts);
    }

    // ------------------------------ plumbing ------------------------------

    /**
     * After leaving or dismissing: back to the main screen, whose chat list no longer has the team.
     */
    private static void leave(Activity activity, boolean success) {
        // A failed quit or dismiss only toasts, and the user stays on the current screen.
        if (!success) {
            fail(activity);
            return;
        }
        // Skipped when the activity is missing or already finishing, since the answer can arrive
        // after the screen closed.
        if (activity != null && !activity.isFinishing()) {
            MainActivity.start(activity);
            activity.finish();
        }
    }

    private static void showLoading(Context context) {
        if (context != null) {
            DialogManager.showDialog(context, context.getString(R.string.loading), false);
        }
    }

    private static void fail(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.team_action_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private static void post(int action, Object data) {
        // Every team event goes out with what 10000; action picks the kind, and data is a Boolean
        // or a Team (or null).
        RemoteDispatcher.getInstance().handle(new Remote(10000, action, data));
    }

    private static TeamService service() {
        return NIMClient.getService(TeamService.class);
    }

    private static <T> void call(InvocationFuture<T> future, final Done<T> done) {
        // A null future counts as an immediate failure: the dialog closes and done runs
        // synchronously with false.
        if (future == null) {
            DialogManager.dismissDialog();
            done.onDone(false, null);
            return;
        }
        // Each of the three outcomes dismisses the dialog before done runs, so toasts and screen
        // changes happen with it closed; the failure code and the exception are dropped.
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                DialogManager.dismissDialog();
                done.onDone(true, param);
            }

            @Override
            public void onFailed(int code) {
                DialogManager.dismissDialog();
                done.onDone(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                DialogManager.dismissDialog();
                done.onDone(false, null);
            }
        });
    }

    /**
     * Callback each action gets once: success with the SDK result, or failure with null.
     */
    private abstract static class Done<T> {
        abstract void onDone(boolean success, T result);
    }
}
