package im.yixin.b.qiye.common.config.switches;

public class FeedbackSwitch {
}
