package im.yixin.b.qiye.common.config.prefs;

public class AppConfig {
}
