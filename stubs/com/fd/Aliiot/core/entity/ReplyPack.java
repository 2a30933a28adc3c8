// Stand-in for the Ali IoT SDK's message bean com.fd.Aliiot.core.entity.ReplyPack (not served)
package com.fd.Aliiot.core.entity;

public class ReplyPack {
    private int id;
    private String version;
    private String method;
    private Object params;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
