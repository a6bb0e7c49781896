package im.yixin.b.qiye.module.teamsns.adapter;

/**
 * Kinds shared by the team feed's post rows.
 */
public final class TeamsnsViewHolder {

    /**
     * Where a post is forwarded: into a chat with a person, or into a team's chat.
     */
    public enum ForwardType {
        SESSION, TEAM
    }

    private TeamsnsViewHolder() {
    }
}
