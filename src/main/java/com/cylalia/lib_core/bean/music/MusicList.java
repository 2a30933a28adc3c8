/*
 * Holds one music track's fields and converts them to and from device byte frames: pack parses a
 * received frame, and unPack builds one to send. Both use UTF-16 little-endian without a
 * byte-order mark on API level 27 and up, and the charset named Unicode below that. unPack's
 * 4-byte header puts index at byte 4, which is where pack reads it.
 */
package com.cylalia.lib_core.bean.music;

import android.os.Build;

import com.cylalia.lib_core.tool.NumberUtils;

public class MusicList {
    private int index; //歌曲序号
    private int id; //音乐的ID，4个字节
    private String name;//音乐名称
    private String singer;//歌手名称
    private int duration; //时长
    private int fileSize;

    public int getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public String toString() {
        return "UpdateMusic{" +
                "index=" + index +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", duration=" + duration +
                '}';
    }

    /**
     * byte 0-3 头部
     * char Index (1 byte)
     * int Id (4 bytes, 小端)
     * char name_length (1 byte)
     * string name (len)
     * char singer_length (1 byte)
     * string singer (len)
     * duration
     */
    public void pack(byte[] bs) {
        // 17 is the smallest accepted frame, and shorter input leaves every field unchanged. Name
        // and singer lengths are not checked against the array, so a frame too short for them
        // fails inside the try and is only printed.
        if (bs.length < 17) {
            return;
        }
        try {
            index = bs[4] & 0xFF;
            // Four bytes at 5 to 8, least significant first; each masked shift drops the sign bits
            // a byte picks up when widened to int.
            id = bs[5] & 0xFF | (bs[6] << 8 & 0x0000FF00) | (bs[7] << (8 * 2) & 0x00FF0000) | (bs[8] << (8 * 3) & 0xFF000000);
            int name_length = bs[9] & 0x00FF;
            String encoding = "Unicode";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                encoding = "UnicodeLittleUnmarked";
            }
            byte[] bName = new byte[name_length];
            System.arraycopy(bs, 9 + 1, bName, 0, name_length);
            name = new String(bName, encoding);
            // Offsets follow the name. With name_length 4, the singer length sits at byte 14 and
            // its text starts at 15; with singer_length 6, the duration then occupies bytes 21 and
            // 22.
            int singer_length = bs[9 + 1 + name_length] & 0x00FF;
            byte[] bSinger = new byte[singer_length];
            System.arraycopy(bs, 9 + 2 + name_length, bSinger, 0, singer_length);
            singer = new String(bSinger, encoding);
            int fileSize_index = 9 + 2 + name_length + singer_length;
            int MUSIC_DURATION_index = fileSize_index;
            // Duration is read as two bytes, low byte first; fileSize is not read from the frame.
            duration = ((bs[MUSIC_DURATION_index + 1] << 8 ) & 0x0000FF00)|(bs[MUSIC_DURATION_index] & 0xFF) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * short 头部 (2 bytes)
     * short length (2 bytes)
     * char Index (1 byte)
     * int Id (4 bytes)
     * char name_length (1 byte)
     * string name (len)
     * char singer_length (1 byte)
     * string singer (len)
     * short duration （2 bytes）
     * int fileSize (4 bytes)
     */

    public byte[] unPack() {
        try {
            String encoding = "Unicode";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                encoding = "UnicodeLittleUnmarked";
            }
            byte[] bName = name.getBytes(encoding);
            byte[] bSinger = singer.getBytes(encoding);

            // 11 covers header, length, index, id and the two length bytes, and 6 covers duration
            // and fileSize. For a 4-byte name and 2-byte singer, length is 4+11+2+6 = 23.
            int length = bName.length + 11 + bSinger.length + 6;
            byte[] bs = new byte[length];
            // Each NumberUtils put returns the next write offset, which is chained through the
            // local index; the field is reached as this.index.
            int index = NumberUtils.putShort(bs, 0, (short) 0xAA66);
            index = NumberUtils.putShort(bs, index, (short) length);
            index = NumberUtils.putByte(bs, index, (byte) this.index);
            index = NumberUtils.putInt(bs, index, (int) id);
            index = NumberUtils.putByte(bs, index, (byte) bName.length);
            System.arraycopy(bName, 0, bs, index, bName.length);
            index += bName.length;
            index = NumberUtils.putByte(bs, index, (byte) bSinger.length);
            System.arraycopy(bSinger, 0, bs, index, bSinger.length);
            index += bSinger.length;
            index = NumberUtils.putShort(bs, index, (short) duration);
            NumberUtils.putInt(bs, index, (int) fileSize);
            return bs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
