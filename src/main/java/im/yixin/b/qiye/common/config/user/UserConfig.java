package im.yixin.b.qiye.common.config.user;

public class UserConfig {
}
