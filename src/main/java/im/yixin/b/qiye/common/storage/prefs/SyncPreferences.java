package im.yixin.b.qiye.common.storage.prefs;

public class SyncPreferences {
}
