/*
 * Exposes the account service by forwarding getAccountInfo over the "account" channel and wrapping
 * the reply in a ResultCallback.
 */
package app.meeting.sdk;

import com.netease.meetinglib.sdk.NEAccountInfo;
import com.netease.meetinglib.sdk.NEAccountService;
import com.netease.meetinglib.sdk.NECallback;

public class AccountServiceImpl extends BaseService implements NEAccountService {

    @Override
    public String serviceName() {
        return "account";
    }

    @Override
    public void getAccountInfo(NECallback<NEAccountInfo> callback) {
        // Sends no arguments; ResultCallback maps the reply key getAccountInfo to an
        // AccountInfoJson.
        invoke("getAccountInfo", null, new ResultCallback<>(callback));
    }

}
