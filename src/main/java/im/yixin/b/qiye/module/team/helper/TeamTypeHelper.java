package im.yixin.b.qiye.module.team.helper;

import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;

/**
 * The small label naming a team's kind next to its name. The IM teams of this app carry no kind
 * (they are all ordinary member teams), so the label stays hidden.
 */
public class TeamTypeHelper {

    public static void showTeamType(Team team, TextView typeView) {
        if (typeView != null) {
            typeView.setVisibility(View.GONE);
        }
    }

    public static void setTeamType(Team team, TextView typeView) {
        showTeamType(team, typeView);
    }
}
