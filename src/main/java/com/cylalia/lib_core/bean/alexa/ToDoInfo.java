/*
 * Holds a left and right text pair and packs it with unPack into a byte frame: for each text, left
 * first, one length byte followed by its bytes.
 */
package com.cylalia.lib_core.bean.alexa;

public class ToDoInfo {
    private String leftText;
    private String rightText;

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    @Override
    public String toString() {
        return "ToDoInfo{" +
                "leftText='" + leftText + '\'' +
                ", rightText='" + rightText + '\'' +
                '}';
    }

    /**
     * Both texts must be non-null because getBytes is called on them directly, and each length
     * byte holds 0 to 255; for example "ab" and "c" give 5 bytes: 02 'a' 'b' 01 'c'.
     */
    public byte[] unPack(){
       byte[] leftByte = this.leftText.getBytes();
       byte[] rightByte = this.rightText.getBytes();
       int leftLen = leftByte.length;
       int rightLen = rightByte.length;
        int dataLen = 2 + leftLen + rightLen ;
        int index = 0;
        byte[] data = new byte[dataLen];
        data[index ++] = (byte)leftLen;
        System.arraycopy(leftByte,0,data,index,leftLen);
        index += leftLen;
        data[index ++] = (byte)rightLen;
        System.arraycopy(rightByte,0,data,index,rightLen);
        index += rightLen;
        return data;
    }
}
