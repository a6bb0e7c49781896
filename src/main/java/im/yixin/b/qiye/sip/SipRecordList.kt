/*
 * Serializable wrapper whose mutable list of SipRecord stays null until assigned.
 */
package im.yixin.b.qiye.sip

import java.io.Serializable

class SipRecordList : Serializable {
    var list: MutableList<SipRecord>? = null
}
