package com.cylalia.lib_core.bean.shortcuts;

/**
 * A shortcut on the home screen: a built-in one (type, icon and title resources) or one the server
 * configures (name, icon URL and link).
 */
public class HomeOpt {

    private int id;
    private int type;
    private int imgId;
    private int nameId;
    private String name;
    private String icon;
    private String url;

    public HomeOpt(int type, int imgId, int nameId) {
        this.type = type;
        this.imgId = imgId;
        this.nameId = nameId;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getImgId() {
        return imgId;
    }

    public int getNameId() {
        return nameId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
