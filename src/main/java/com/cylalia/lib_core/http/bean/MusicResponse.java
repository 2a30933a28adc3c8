package com.cylalia.lib_core.http.bean;

import java.util.List;

/**
 * The online music the server offers for the watch.
 */
public class MusicResponse {

    private List<MusicInfo> list;

    public List<MusicInfo> getList() {
        return list;
    }
}
