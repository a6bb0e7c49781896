/*
 * Serializable data class with thirteen mutable fields, each defaulting to null or zero, so an
 * empty instance can be built and filled field by field.
 */
package im.yixin.b.qiye.network.http.res

import java.io.Serializable

data class SimpleContactResInfo(
        var c: String? = null,
        var d: String? = null,
        var u: String? = null,
        var s: Int = 0,
        var n: String? = null,
        var e: String? = null,
        var p: Int = 0,
        var pt: Long = 0,
        var g: String? = null,
        var pos: String? = null,
        var r: String? = null,
        var j: String? = null,
        var rmk: String? = null
): Serializable
