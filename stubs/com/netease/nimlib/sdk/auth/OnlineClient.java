// Stands in for the IM SDK: another device signed in to the same account.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class OnlineClient implements Serializable {
    private final int clientType;
    private final String os;
    private final String clientIp;
    private final long loginTime;

    public OnlineClient(int clientType, String os, String clientIp, long loginTime) {
        this.clientType = clientType;
        this.os = os;
        this.clientIp = clientIp;
        this.loginTime = loginTime;
    }

    public int getClientType() {
        return clientType;
    }

    public String getOs() {
        return os;
    }

    public String getClientIp() {
        return clientIp;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
