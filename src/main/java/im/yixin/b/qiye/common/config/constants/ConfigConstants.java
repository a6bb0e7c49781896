package im.yixin.b.qiye.common.config.constants;

/**
 * Values from the company config that apply for this run.
 */
public class ConfigConstants {
    // Days a sent file stays downloadable; 0 for no limit.
    public static int fileExpire;
    // fileExpire + 1 (0 for no limit): the day count at which a file counts as expired.
    public static int fileExpireLimit;
}
