/*
 * Holds a dial group's boxed Long id and its cnName and enName strings, with accessors and a
 * toString that quotes both names.
 */
package com.cylalia.lib_core.http.bean;

public class ServerClockDialGroupBean {
    /**
     * Boxed, so it may be null. Compare ids with equals rather than ==, because == on Long
     * compares references outside the small cached range.
     */
    private Long id;
    private String cnName;
    private String enName;

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return enName;
    }

    public Long getId() {
        return id;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ServerClockDialGroupBean{");
        stringBuilder.append("id=").append(id);
        stringBuilder.append(", cnName='").append(cnName).append('\'');
        stringBuilder.append(", enName='").append(enName).append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
