/*
 * Starts one-to-one and team calls after checking that the microphone, and the camera for video,
 * are free. It also remembers in shared preferences whether the floating call window tip was
 * shown.
 */
package im.yixin.b.qiye.module.audiovideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.activity.AVChatActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

import java.util.ArrayList;

/**
 * Starting IM calls, and whether the floating call window was already explained to the user.
 */
public class AudioVideoHelper {

    private static final String PREFS = "audio_video";
    private static final String KEY_FLOAT_TIP = "float_tip_shown";

    /**
     * @param avType AVChatType value (1 voice, 2 video)
     * @param source where the call was started from (1 chat)
     */
    public static void startCall(Activity activity, String account, String name, int avType, int source) {
        // avType 2 is video, so the camera is checked too; when busy, checkAvailable has already
        // shown a toast and no call screen opens.
        if (activity == null || !AudioVideoChecker.checkAvailable(avType == 2)) {
            return;
        }
        AVChatActivity.startP2P(activity, account, name, avType, source);
    }

    public static void startTeamCall(Activity activity, String teamId, ArrayList<String> callees, int avType) {
        if (activity == null || !AudioVideoChecker.checkAvailable(avType == 2)) {
            return;
        }
        // The team name comes from TeamDataCache and becomes the name shown on the call screen.
        AVChatActivity.startTeam(activity, teamId, TeamDataCache.getInstance().getTeamName(teamId), callees, avType);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFloatTipShown() {
        // Defaults to false when nothing has been saved yet.
        return prefs().getBoolean(KEY_FLOAT_TIP, false);
    }

    public static void setFloatTipShown(boolean shown) {
        prefs().edit().putBoolean(KEY_FLOAT_TIP, shown).apply();
    }
}
