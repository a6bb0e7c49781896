package im.yixin.b.qiye.module.work;

/**
 * Work panel constants.
 */
public class WorkConfig {

    /**
     * How an app's red dot shows: none, a plain dot, or a number.
     */
    public enum RedDotType {
        NO_RED_DOT,
        SIGLE_RED_DOT,
        NUMB_RED_DOT
    }
}
