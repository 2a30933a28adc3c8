package com.cylalia.lib_core.bean.theme;

import java.util.List;

/**
 * One page of the themes the user owns.
 */
public class ThemeMineData {

    private int pageNum;
    private String isNextPage;
    private List<ThemeInfo> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<ThemeInfo> getList() {
        return list;
    }
}
