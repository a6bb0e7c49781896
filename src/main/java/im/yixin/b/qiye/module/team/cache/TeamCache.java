package im.yixin.b.qiye.module.team.cache;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Teams the signed-in account has lost (left, removed from, or dismissed) in this session; their
 * chats can no longer be opened.
 */
public class TeamCache {

    private static final TeamCache INSTANCE = new TeamCache();

    private final Set<String> invalid = Collections.synchronizedSet(new HashSet<String>());

    public static TeamCache getInstance() {
        return INSTANCE;
    }

    private TeamCache() {
    }

    public boolean isInvalid(String teamId) {
        return !TextUtils.isEmpty(teamId) && invalid.contains(teamId);
    }

    void setInvalid(String teamId, boolean isInvalid) {
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        if (isInvalid) {
            invalid.add(teamId);
        } else {
            invalid.remove(teamId);
        }
    }

    void clear() {
        invalid.clear();
    }
}
