package com.cylalia.lib_core.bean.palying;

import java.util.List;

/**
 * The playing page's banner data as the server sends it: the banners in one list.
 */
public class PalyingInfo {
    private List<BannerPalying> list;

    public List<BannerPalying> getList() {
        return list;
    }
}
