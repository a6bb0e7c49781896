/*
 * Serializable wrapper whose mutable list of SipMeetingUser stays null until assigned.
 */
package im.yixin.b.qiye.sip

import java.io.Serializable

class SipMeetingUserListResp : Serializable {
    var list: MutableList<SipMeetingUser>? = null
}
