/*
 * Holds five optional text fields of a notification and packs them with unPack into one byte
 * frame. Each field becomes a two-byte little-endian length followed by its bytes, in the fixed
 * order mainTitle, title, quoto, version, id. A null field is written as length zero with no
 * payload, so the frame always carries five length prefixes. Getters, setters and toString only
 * read or replace the fields, and unPack encodes whatever values are set when it is called.
 */
package com.cylalia.lib_core.bean.alexa;

public class Notification {
    private String mainTitle;
    private String title;
    private String quoto;
    private String version;
    private String id;
    public String getId() {
        return id;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getQuoto() {
        return quoto;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setQuoto(String quoto) {
        this.quoto = quoto;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "mainTitle='" + mainTitle + '\'' +
                ", title='" + title + '\'' +
                ", quoto='" + quoto + '\'' +
                ", version='" + version + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Each field is converted with String.getBytes(), so lengths count bytes in the platform
     * default charset rather than characters, and a reader must decode with the same charset.
     */
    public byte[] unPack() {
        byte[] mainByte = null;
        if (this.mainTitle != null) mainByte = this.mainTitle.getBytes();
        else mainByte = new byte[0];

        byte[] titleByte = null;
        if (this.title != null) titleByte = this.title.getBytes();
        else titleByte = new byte[0];

        byte[] quotoByte = null;
        if (this.quoto != null) quotoByte = this.quoto.getBytes();
        else quotoByte = new byte[0];

        byte[] versionByte = null;
        if (this.version != null) versionByte = this.version.getBytes();
        else versionByte = new byte[0];

        byte[] idByte = null;
        if (this.id != null) idByte = this.id.getBytes();
        else idByte = new byte[0];

        int mainLen = mainByte.length;
        int titleLen = titleByte.length;
        int quoteLen = quotoByte.length;
        int versionLen = versionByte.length;
        int idLen = idByte.length;


        // The ten extra bytes are the five two-byte length prefixes; for example mainTitle "Hi"
        // with every other field null gives 10 + 2 = 12 bytes: 02 00 'H' 'i' followed by four 00
        // 00 prefixes.
        int dataLen = 10 + mainLen + titleLen + quoteLen + versionLen + idLen;
        int index = 0;
        byte[] data = new byte[dataLen];

        // The low byte comes first, then the high byte, so a prefix covers lengths 0 to 65535 and
        // each encoded field must stay within that range for a reader to find the next prefix.
        data[index++] = (byte) (mainLen & 0xFF);
        data[index++] = (byte) ((mainLen >> 8) & 0xFF);
        System.arraycopy(mainByte, 0, data, index, mainLen);
        index += mainLen;

        data[index++] = (byte) (titleLen & 0xFF);
        data[index++] = (byte) ((titleLen >> 8) & 0xFF);
        System.arraycopy(titleByte, 0, data, index, titleLen);
        index += titleLen;

        data[index++] = (byte) (quoteLen & 0xFF);
        data[index++] = (byte) ((quoteLen >> 8) & 0xFF);
        System.arraycopy(quotoByte, 0, data, index, quoteLen);
        index += quoteLen;

        data[index++] = (byte) (versionLen & 0xFF);
        data[index++] = (byte) ((versionLen >> 8) & 0xFF);
        System.arraycopy(versionByte, 0, data, index, versionLen);
        index += versionLen;

        data[index++] = (byte) (idLen & 0xFF);
        data[index++] = (byte) ((idLen >> 8) & 0xFF);
        System.arraycopy(idByte, 0, data, index, idLen);
        index += idLen;


        return data;
    }


}
