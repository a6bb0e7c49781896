/*
 * Returns the same fixed end-of-call hint text for every code.
 */
package im.yixin.b.qiye.sip;

public class SipCode {

    public static String findCodeHintText(int code) {
        return "通话结束";
    }
}
