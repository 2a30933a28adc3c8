/*
 * Holds one music track's metadata plus two boolean flags, read and written through plain
 * accessors with no checks.
 */
package com.cylalia.lib_core.http.bean;

public class MusicInfo {
    private int id;
    private String songName;
    private String author;
    /**
     * Stored as given; nothing in this class computes it or checks it against the file.
     */
    private String md5;
    private String file;
    /**
     * Declared as an int, so it cannot hold values above Integer.MAX_VALUE (about 2 GB).
     */
    private int fileSize;
    /**
     * Both flags default to false until set and are read through is-prefixed getters rather than
     * get-prefixed ones.
     */
    private boolean downFlag;
    private boolean syncFlag;

    public String getAuthor() {
        return author;
    }

    public String getFile() {
        return file;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getSongName() {
        return songName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean isDownFlag() {
        return downFlag;
    }

    public void setDownFlag(boolean downFlag) {
        this.downFlag = downFlag;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    @Override
    public String toString() {
        // Only six fields appear in this text; downFlag and syncFlag are not printed, so they do
        // not show in logs built from it.
        return "MusicInfo{" +
                "id=" + id +
                ", songName='" + songName + '\'' +
                ", author='" + author + '\'' +
                ", md5='" + md5 + '\'' +
                ", file='" + file + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
