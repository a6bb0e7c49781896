package im.yixin.b.qiye.module.session.adapter;

import android.graphics.Color;

/**
 * Colors shared by chat and search lists.
 */
public class SessionColors {
    /** Matched search text. */
    public static final int highlightColor = Color.parseColor("#3a7ce6");
}
