// Stands in for the IM SDK: relayed HTTP requests go to the app's server (ServerConfig's address) and its answer comes back; pushes reach the observers.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.passthrough.PassthroughService;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;
import com.netease.nimlib.sdk.passthrough.model.PassthroughProxyData;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import im.yixin.b.qiye.common.config.server.ServerConfig;

public final class PassImpl implements PassthroughService, PassthroughServiceObserve {
    /** A request's method by its number: 1 GET, 2 POST, 3 PUT, 4 DELETE. */
    private static final String[] METHODS = {null, "GET", "POST", "PUT", "DELETE"};

    private final OkHttpClient http = new OkHttpClient();
    private final Observers<PassthroughNotifyData> notifies = new Observers<>();

    /** The app server's side pushes an event to the signed-in account. */
    public void push(String fromAccid, String body) {
        notifies.fire(new PassthroughNotifyData(fromAccid, body, System.currentTimeMillis()));
    }

    /** Sends the request (header: a JSON object of names and values) to the app server; its headers and body come back alike. */
    @Override
    public InvocationFuture<PassthroughProxyData> httpProxy(final PassthroughProxyData request) {
        return Call.later(new Call.Job<PassthroughProxyData>() {
            @Override
            public PassthroughProxyData run() throws Call.Failure {
                synchronized (Store.LOCK) {
                    if (Store.account() == null) {
                        throw new Call.Failure(Store.NO_PERMISSION);
                    }
                }
                int m = request.getMethod();
                if (m < 1 || m >= METHODS.length) {
                    throw new Call.Failure(Store.BAD_PARAM);
                }
                try {
                    Request.Builder out = new Request.Builder().url(ServerConfig.getBaseUrl() + request.getPath());
                    JSONObject sent = new JSONObject(request.getHeader() != null ? request.getHeader() : "{}");
                    for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                        String name = names.next();
                        out.addHeader(name, sent.getString(name));
                    }
                    String body = request.getBody() != null ? request.getBody() : "";
                    out.method(METHODS[m], m == 1 ? null : RequestBody.create(null, body));
                    Response answer = http.newCall(out.build()).execute();
                    Headers headers = answer.headers();
                    JSONObject got = new JSONObject();
                    for (String name : headers.names()) {
                        // OkHttp-* are okhttp's own timings, not the server's.
                        if (!name.startsWith("OkHttp-")) {
                            got.put(name, String.join(", ", headers.values(name)));
                        }
                    }
                    return new PassthroughProxyData(request.getZone(), request.getPath(), m, got.toString(), answer.body().string());
                } catch (JSONException e) {
                    throw new Call.Failure(Store.BAD_PARAM);
                } catch (IOException e) {
                    throw new Call.Failure(Store.NOT_FOUND);
                }
            }
        }, null);
    }

    @Override
    public void observePassthroughNotify(Observer<PassthroughNotifyData> observer, boolean register) {
        notifies.observe(observer, register);
    }
}
