package im.yixin.b.qiye.network.http.trans;

import im.yixin.b.qiye.network.http.req.SendSmsCodeReqInfo;

/**
 * Sends a verification code to a new mobile number of a signed-in user.
 */
public class SendSmsCodeLoginedTrans extends SendSmsCodeTrans {

    public SendSmsCodeLoginedTrans(SendSmsCodeReqInfo param) {
        super(419, param);
    }
}
