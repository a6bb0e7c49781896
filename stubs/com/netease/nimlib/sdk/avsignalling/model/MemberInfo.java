// Stands in for the IM SDK: one member of a signalling channel; its text form is JSON.
package com.netease.nimlib.sdk.avsignalling.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private final String accountId;
    private final long uid;
    private final long joinTime;
    private final long expireTime;

    public MemberInfo(String accountId, long uid, long joinTime, long expireTime) {
        this.accountId = accountId;
        this.uid = uid;
        this.joinTime = joinTime;
        this.expireTime = expireTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getUid() {
        return uid;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("accountId", accountId).put("uid", uid).put("joinTime", joinTime)
                    .put("expireTime", expireTime).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
