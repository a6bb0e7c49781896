/*
 * Defines a fixed set of non-person conversation partners. Each constant holds a guid code, a user
 * id taken from helper classes when the enum is first initialised, a display name, a description
 * string resolved once from resources, two drawable ids and an input-support flag. The static
 * lookups scan values() in declaration order and return the first match, or null. Each lookup
 * first overwrites FILE_ASSISTANT's user id with the current user's id plus "_", so that
 * constant's id is global mutable state that follows the signed-in user. The application context
 * must be available before the enum is first touched, because the constructor reads strings
 * through it.
 */
package im.yixin.b.qiye.module.contact.card;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.module.session.helper.AppAssistantHelper;
import im.yixin.qiye.module.session.helper.BizNewsHelper;
import im.yixin.qiye.module.session.helper.PbxAssistantHelper;
import im.yixin.qiye.module.session.helper.SessionHelper;
import im.yixin.qiye.module.session.helper.SystemNoticeHelper;
import im.yixin.qiye.module.session.helper.WorkflowHelper;
import im.yixin.b.qiye.module.work.email.EmailHelper;
import im.yixin.qiye.R;

public enum SpecialContactEnum {

    APP_ASSISTANT("1", AppAssistantHelper.getUid(), AppAssistantHelper.getName(), R.string.card_tip_app_assert, R.drawable.app_aide_avator, R.drawable.app_aide_avator, false),
    SYSTEM_NOTIFY("3", SystemNoticeHelper.getSystemNoticeSessionId(), SystemNoticeHelper.getSystemNoticeTitle(), R.string.card_tip_system_notice, R.drawable.system_notice_icon, R.drawable.system_notice_icon, false),
    EMAIL("4",EmailHelper.getUID(), EmailHelper.NAME, R.string.card_tip_email, R.drawable.icon_mail, R.drawable.icon_mail, false),
    BIZ_NEWS("5",BizNewsHelper.getUid(), BizNewsHelper.getName(), R.string.card_tip_biz_news, R.drawable.biz_news_icon_message, R.drawable.biz_news_icon_message,false),
    /**
     * The user id given here is only a starting value; every lookup below replaces it with the
     * current user's id plus "_".
     */
    FILE_ASSISTANT("6", RecentFileAssist.recentKeyPrefix, RecentFileAssist.fileAssistTitle, R.string.card_tip_file_assert, R.drawable.file_assist_head,R.drawable.file_assist_head, true),
    YX_ASSIST("7",SessionHelper.getUid(), SessionHelper.getName(), R.string.card_tip_yx_assist,R.drawable.ic_yx_assist_msg,R.drawable.ic_yx_assist_msg, false),
    /**
     * Uses the literal "10" both as guid and as user id, so a lookup by either key with "10" finds
     * this constant.
     */
    WORK_FLOW("10", "10", WorkflowHelper.NAME, R.string.receive_workflow_message_tobe_process, R.drawable.icon_workflow, R.drawable.icon_workflow, false),
    PBX_ASSISTANT("12",PbxAssistantHelper.getUid(), PbxAssistantHelper.getName(), R.string.sip_contact_desc, R.drawable.ic_meeting_assistant,R.drawable.ic_meeting_assistant, false);

    private String guid;
    private String name;
    private String desc;
    private String userId;
    private int icon;
    private int bigIcon;
    private boolean supprtInput;

    SpecialContactEnum(String guid, String userId, String name, int descResId, int icon, int bigIcon, boolean support) {
        this.guid = guid;
        this.userId = userId;
        this.name = name;
        // A resource id of -1 means no description and yields an empty string; any other id is
        // resolved once here, so the text is fixed after initialisation.
        this.desc = descResId == -1 ? "" : AppContextHolder.getContext().getString(descResId);
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.supprtInput = support;
    }

    public String getGuid() {
        return guid;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes a shared enum constant, so the new id is seen by every caller for the rest of the
     * process.
     */
    public void setUserId(String id){
        userId = id;
    }

    /**
     * Matches on user id, not guid, so an id such as "1" is not found here unless some constant's
     * user id is "1".
     */
    public static final boolean isSpecialAccount(String id) {
        return getSpecialContactByUid(id) != null;
    }

    /**
     * For example, if the current user id is "u1", then uid "u1_" returns FILE_ASSISTANT because
     * its id was just reset to that value. A null uid returns null, because equals(null) is false.
     */
    public static SpecialContactEnum getSpecialContactByUid(String uid) {
        FILE_ASSISTANT.setUserId(AppContextHolder.getUserId() + "_");//动态改变文件助手用户关系id
        SpecialContactEnum[] sces = SpecialContactEnum.values();
        for (int i = 0; i < sces.length; i++)
            if (sces[i].getUserId().equals(uid))
                return sces[i];
        return null;
    }

    public static SpecialContactEnum getSpecialContactByGuid(String guid) {
        FILE_ASSISTANT.setUserId(AppContextHolder.getUserId() + "_");//动态改变文件助手用户关系id
        SpecialContactEnum[] sces = SpecialContactEnum.values();
        for (int i = 0; i < sces.length; i++)
            if (sces[i].getGuid().equals(guid))
                return sces[i];
        return null;
    }


    /**
     * Compares wid against each guid, so it gives the same answer as getSpecialContactByGuid(wid)
     * != null.
     */
    public static boolean isSpecialContact(String wid) {
        FILE_ASSISTANT.setUserId(AppContextHolder.getUserId() + "_");//动态改变文件助手用户关系id
        SpecialContactEnum[] sces = SpecialContactEnum.values();
        for (int i = 0; i < sces.length; i++)
            if (sces[i].getGuid().equals(wid))
                return true;
        return false;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSupprtInput() {
        return supprtInput;
    }
}
