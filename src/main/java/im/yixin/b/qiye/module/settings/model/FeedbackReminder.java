package im.yixin.b.qiye.module.settings.model;

import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;

/**
 * Whether a feedback has an answer the user has not read (the settings row's red dot).
 */
public class FeedbackReminder {
    private static final FeedbackReminder INSTANCE = new FeedbackReminder();

    public static FeedbackReminder getInstance() {
        return INSTANCE;
    }

    public boolean hasUnread() {
        return SettingsPrefs.getInstance().isFeedbackRedDotVisible();
    }
}
