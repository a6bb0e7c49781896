/*
 * Serializable parameter object with three numeric fields, all starting at zero, plus two named
 * integer constants.
 */
package im.yixin.b.qiye.sip

import java.io.Serializable

class ConversationListParam : Serializable {
    var currentTime: Long = 0
    var increment: Int = 0
    var timetag: Long = 0

    /**
     * These give the values 0 and 1 names; none of the fields here is typed to them.
     */
    companion object {
        const val DATA_ALL = 0
        const val DATA_APPEND = 1
    }
}
