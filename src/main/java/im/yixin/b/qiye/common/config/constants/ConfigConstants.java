package im.yixin.b.qiye.common.config.constants;

public class ConfigConstants {
}
