package com.cylalia.lib_core.bean.alexa;

import java.util.List;

public class ToDoList {
    private String mainTitle;
    private String subTitle;
    private int listNum;
    private List<ToDoInfo> infos;

    public List<ToDoInfo> getInfos() {
        return infos;
    }

    public int getListNum() {
        return listNum;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setInfos(List<ToDoInfo> infos) {
        this.infos = infos;
    }

    public void setListNum(int listNum) {
        this.listNum = listNum;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String toString() {
        return "ToDoList{" +
                "mainTitle='" + mainTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", listNum=" + listNum +
                ", infos=" + infos +
                '}';
    }

    public byte[] unPack() {
        int index = 0;
        // The empty branch writes the same header as the filled path; for example mainTitle "A"
        // and subTitle "BC" give 3 + 1 + 2 = 6 bytes: 01 'A' 02 'B' 'C' 00.
        if (this.infos == null || this.infos.size() <= 0) {//空list
           byte[] mainByte = this.mainTitle.getBytes();
           byte[] subByte = this.subTitle.getBytes();
           int mainLen = mainByte.length;
           int subLen = subByte.length;
            int totalLen = 3 + mainLen + subLen;
            byte[] data = new byte[totalLen];
            data[index++] = (byte) mainLen;
            System.arraycopy(mainByte, 0, data, index, mainLen);
            index += mainLen;
            data[index++] = (byte) subLen;
            System.arraycopy(subByte, 0, data, index, subLen);
            index += subLen;
            data[index++] = (byte) 0;//列表数量
            return data;
        }

        byte[] mainByte = this.mainTitle.getBytes();
        byte[] subByte = this.subTitle.getBytes();
        int mainLen = mainByte.length;
        int subLen = subByte.length;
        // The count byte is taken from infos.size() and must stay within 0 to 255 to survive the
        // byte cast, just as each title length must.
        int listNum = this.infos.size();
        int headerLen = 3 + mainLen + subLen;
        int totalLen = 0;
        // Each item is packed once here only to size the buffer and again below to copy it, so an
        // item's unPack must return the same length both times or the copies will not match the
        // allocated array.
        for (ToDoInfo info : this.infos) {
            int len = info.unPack().length;
            totalLen += len;
        }
        totalLen += headerLen;

        byte[] data = new byte[totalLen];
        //填充headerLen
        data[index++] = (byte) mainLen;
        System.arraycopy(mainByte, 0, data, index, mainLen);
        index += mainLen;
        data[index++] = (byte) subLen;
        System.arraycopy(subByte, 0, data, index, subLen);
        index += subLen;
        data[index++] = (byte) listNum;
        //填充其它数据
        for (ToDoInfo info : this.infos) {
            byte[] infoByte = info.unPack();
            System.arraycopy(infoByte, 0, data, index, infoByte.length);
            index += infoByte.length;
        }
        return data;
    }


}
