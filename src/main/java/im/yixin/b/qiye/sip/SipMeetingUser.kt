/*
 * Serializable model of one SIP conference participant. Its state codes live in the companion,
 * isOnline reads userState, and createSipConfUser copies identity fields into a new SipConfUser.
 */
package im.yixin.b.qiye.sip

import java.io.Serializable

class SipMeetingUser : Serializable {
    /**
     * Defaults to 1, the same value as UI_TYPE_NORMAL.
     */
    var uiType: Int = 1
    var id: Long = 0
    var companyId: Long = 0
    var confId: Long = 0
    var pbxConfId: String? = null
    var userType: Int = 0
    var userId: Long = 0
    var userName: String? = null
    var extraNum: String? = null
    var userState: Int = 0
    var duration: Long = 0
    var creator: Long = 0
    var createTime: Long = 0
    var updator: Long = 0
    var state: Int = 1

    /**
     * True for codes 0, 1, 2 and 4. Hangup (3), refuse (5) and any other value count as offline.
     */
    fun isOnline(): Boolean = userState == USER_STATE_INIT || userState == USER_STATE_RINGING || userState == USER_STATE_ANSWER || userState == USER_STATE_MUTE

    /**
     * Inside apply, unqualified names resolve to the new SipConfUser, so this@SipMeetingUser is
     * needed; without it each line would assign a field to itself. contactId gets userId as a
     * decimal string, so 42 becomes "42".
     */
    fun createSipConfUser(): SipConfUser = SipConfUser().apply {
        userType = this@SipMeetingUser.userType
        contactId = this@SipMeetingUser.userId.toString()
        this.userId = this@SipMeetingUser.userId
        userName = this@SipMeetingUser.userName
        extraNum = this@SipMeetingUser.extraNum
    }

    companion object {
        const val USER_STATE_INIT = 0
        const val USER_STATE_RINGING = 1 //响铃中
        const val USER_STATE_ANSWER = 2 //已接听
        const val USER_STATE_HANGUP = 3 //已取消
        const val USER_STATE_MUTE = 4 //已静音
        const val USER_STATE_REFUSE = 5 //已拒绝

        /**
         * Negative, so it never equals the default uiType of 1.
         */
        const val UI_TYPE_ADD = -1
        const val UI_TYPE_NORMAL = 1

    }
}
