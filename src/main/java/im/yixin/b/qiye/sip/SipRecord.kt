/*
 * Serializable call record holding caller and callee details, timing, a call type and a call
 * state. The companion constants name the codes used by callType and callState.
 */
package im.yixin.b.qiye.sip

import java.io.Serializable

class SipRecord : Serializable {

    var id: Int = 0
    var companyId: Long = 0
    var callNum: String? = null //主叫账号
    var answerNum: String? = null
    var callGuid: Long = 0 //主叫guid
    var answerGuid: Long = 0
    var callName: String? = null //主叫名字
    var answerName: String? = null //被叫名字
    var duration: Int = 0
    var startTime: Long = 0 //开始拨打呼叫时间
    var endTime: Long = 0 //通话结束时间
    /**
     * The default of 3 equals CALL_TYPE_NORMAL.
     */
    var callType: Int = 3//通话类型 1-话机会议 2-话机约见 3-正常通话 4-转接电话
    var pbxConfId: String? = null
    /**
     * The default of 1 equals CALL_STATE_ANSWER, so a new record counts as answered until this is
     * set.
     */
    var callState: Int = 1//通话状态 1-通话成功 2-通话失败
    var confId: Long = 0
    var subject: String? = null

    companion object {
        const val CALL_TYPE_PHONE_MEETING = 1
        const val CALL_TYPE_PHONE_APPOINMENT = 2
        const val CALL_TYPE_NORMAL = 3
        const val CALL_TYPE_FORWARD = 4

        const val CALL_STATE_ANSWER = 1
        const val CALL_STATE_UNANSWER = 2
    }
}
