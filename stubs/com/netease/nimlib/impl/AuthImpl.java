// Stands in for the IM SDK: who is signed in on this client, its sign-in state and the account's other devices.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AuthImpl implements AuthService, AuthServiceObserver {
    private volatile String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private final List<OnlineClient> others = new ArrayList<>();
    private final Observers<StatusCode> statusObservers = new Observers<>();
    private final Observers<List<OnlineClient>> clientObservers = new Observers<>();

    void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        others.clear();
    }

    String account() {
        return account;
    }

    public StatusCode status() {
        return status;
    }

    private void setStatus(StatusCode code) {
        status = code;
        statusObservers.fire(code);
    }

    /** Signs in on the main thread: an account and a token must be given; signing in as someone else signs the last account out. */
    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        synchronized (Store.LOCK) {
            setStatus(StatusCode.LOGINING);
        }
        return Call.later(new Call.Job<LoginInfo>() {
            @Override
            public LoginInfo run() throws Call.Failure {
                synchronized (Store.LOCK) {
                    // Any non-empty account and token are accepted here, whereas the real IM SDK
                    // checks them against its server and fails the login on a wrong token.
                    if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                        setStatus(account != null ? StatusCode.LOGINED : StatusCode.UNLOGIN);
                        throw new Call.Failure(Store.LOGIN_REFUSED);
                    }
                    if (!info.getAccount().equals(account)) {
                        others.clear();
                    }
                    account = info.getAccount();
                    setStatus(StatusCode.LOGINED);
                }
                Store.signal.signedIn(info.getAccount());
                return info;
            }
        }, new Runnable() {
            @Override
            public void run() {
                synchronized (Store.LOCK) {
                    setStatus(account != null ? StatusCode.LOGINED : StatusCode.UNLOGIN);
                }
            }
        });
    }

    @Override
    public void logout() {
        synchronized (Store.LOCK) {
            account = null;
            others.clear();
            setStatus(StatusCode.UNLOGIN);
        }
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        // Kicking another device only drops it from this local list, whereas the real SDK asks the
        // server to sign that device out.
        synchronized (Store.LOCK) {
            for (Iterator<OnlineClient> it = others.iterator(); it.hasNext(); ) {
                OnlineClient c = it.next();
                if (c.getClientType() == client.getClientType() && TextUtils.equals(c.getClientIp(), client.getClientIp())
                        && c.getLoginTime() == client.getLoginTime()) {
                    it.remove();
                    clientObservers.fire(new ArrayList<>(others));
                    return Call.ok(null);
                }
            }
            return Call.fail(Store.NOT_FOUND);
        }
    }

    /** The signed-in account has just signed in on another device too (client type 1, 2, 4, 16: the app's kinds). */
    public void otherClientSignedIn(int clientType, String os, String ip) {
        synchronized (Store.LOCK) {
            if (account != null) {
                others.add(new OnlineClient(clientType, os, ip, System.currentTimeMillis()));
                clientObservers.fire(new ArrayList<>(others));
            }
        }
    }

    /** The signed-in account is put out by the server or by its other device (KICKOUT, KICK_BY_OTHER_CLIENT, FORBIDDEN). */
    public void kickedOut(StatusCode why) {
        synchronized (Store.LOCK) {
            if (account != null) {
                account = null;
                others.clear();
                setStatus(why);
            }
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.observe(observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        clientObservers.observe(observer, register);
    }
}
