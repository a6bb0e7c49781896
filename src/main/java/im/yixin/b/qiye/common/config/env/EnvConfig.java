package im.yixin.b.qiye.common.config.env;

public class EnvConfig {
}
