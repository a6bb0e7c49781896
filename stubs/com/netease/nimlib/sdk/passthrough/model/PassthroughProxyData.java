// Stands in for the IM SDK: a relayed HTTP request or its answer.
package com.netease.nimlib.sdk.passthrough.model;

import java.io.Serializable;

public class PassthroughProxyData implements Serializable {
    private final String zone;
    private final String path;
    private final int method;
    private final String header;
    private final String body;

    public PassthroughProxyData(String zone, String path, int method, String header, String body) {
        this.zone = zone;
        this.path = path;
        this.method = method;
        this.header = header;
        this.body = body;
    }

    public String getZone() {
        return zone;
    }

    public String getPath() {
        return path;
    }

    public int getMethod() {
        return method;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
