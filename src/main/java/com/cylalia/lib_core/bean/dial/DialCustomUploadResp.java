/*
 * Holds a file string and a numeric id with plain getters and setters; toString prints the id
 * first, then the file in quotes.
 */
package com.cylalia.lib_core.bean.dial;

public class DialCustomUploadResp {

    private String file;
    private long id;

    public String getFile() {
        return file;
    }

    public long getId() {
        return id;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DialCustomUploadResp{" +
                "id=" + id +
                ", file='" + file + '\'' +
                '}';
    }
}
