package im.yixin.b.qiye.common.track;

/**
 * Names of the tracked events that are not free text.
 */
public class EventTracker {

    public enum LaunchEvent {
        GetAppLaunchTime,
        EnterBossMode,
        EnterTodo,
        IntoEnterMailMobile,
        IntoWriteMailIM_mobile,
        IntoWriteMail,
        IntoBindMailWork,
        BINDMAIL_MM,
        DOWNLOADMM,
        UNBINDMAIL,
        WRITEMAIL,
        VIEWMAIL
    }
}
