/*
 * Room entity for medalTable whose instances can also be passed through Android Parcels. Each row
 * holds a mid number, type, iconId, sportType and unitType codes, a dateTime string, a long
 * recordTime and an upload flag. writeToParcel, the Parcel constructor used by CREATOR and
 * readFromParcel all walk the fields in one fixed order. A field added to one of them must
 * therefore be added at the same position in the other two.
 */
package com.cylalia.lib_core.bean.dao;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "medalTable")
public class MedalData implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "type")
    private int type;
    @ColumnInfo(name = "iconId")
    private int iconId;
    @ColumnInfo(name = "sportType")
    private int sportType;
    @ColumnInfo(name = "unitType")
    private int unitType;
    @ColumnInfo(name = "dateTime")
    private String dateTime;
    @ColumnInfo(name = "recordTime")
    private long recordTime;
    /**
     * No getUpload exists here, so Room reads this column through isUpload.
     */
    @ColumnInfo(name = "upload")
    private boolean upload;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading in another order would
     * shift every later value.
     */
    protected MedalData(Parcel in) {
        // readValue pairs with writeValue, which records a type tag ahead of the value, so a null
        // id survives the round trip where readLong could not carry null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mid = in.readInt();
        type = in.readInt();
        iconId = in.readInt();
        sportType = in.readInt();
        unitType = in.readInt();
        dateTime = in.readString();
        recordTime = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        upload = in.readByte() != 0;
    }

    /**
     * Static fields are not columns in Room; Android uses this creator to rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<MedalData> CREATOR = new Creator<MedalData>() {
        @Override
        public MedalData createFromParcel(Parcel in) {
            return new MedalData(in);
        }

        @Override
        public MedalData[] newArray(int size) {
            return new MedalData[size];
        }
    };

    /**
     * Ignored by Room, which builds rows through the nine-argument constructor.
     */
    @Ignore
    public MedalData() {
    }

    public MedalData(Long id, int mid, int type, int iconId, int sportType, int unitType, String dateTime, long recordTime, boolean upload) {
        this.id = id;
        this.mid = mid;
        this.type = type;
        this.iconId = iconId;
        this.sportType = sportType;
        this.unitType = unitType;
        this.dateTime = dateTime;
        this.recordTime = recordTime;
        this.upload = upload;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public int getIconId() {
        return this.iconId;
    }

    public Long getId() {
        return this.id;
    }

    public int getMid() {
        return this.mid;
    }

    public long getRecordTime() {
        return this.recordTime;
    }

    public int getSportType() {
        return this.sportType;
    }

    public int getType() {
        return this.type;
    }

    public int getUnitType() {
        return this.unitType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * Returns 0 because no field puts a file descriptor or other special object into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(mid);
        dest.writeInt(type);
        dest.writeInt(iconId);
        dest.writeInt(sportType);
        dest.writeInt(unitType);
        dest.writeString(dateTime);
        dest.writeLong(recordTime);
        dest.writeByte((byte) (upload ? 1 : 0));
    }

    /**
     * Fills an existing instance from a Parcel with the same read sequence as the Parcel
     * constructor; CREATOR does not call it, so it runs only when other code invokes it directly.
     */
    public void readFromParcel(Parcel source) {
        id = (Long) source.readValue(Long.class.getClassLoader());
        mid = source.readInt();
        type = source.readInt();
        iconId = source.readInt();
        sportType = source.readInt();
        unitType = source.readInt();
        dateTime = source.readString();
        recordTime = source.readLong();
        upload = source.readByte() != 0;
    }

    @Override
    public String toString() {
        return "MedalData{" +
                "id=" + id +
                ", mid=" + mid +
                ", type=" + type +
                ", iconId=" + iconId +
                ", sportType=" + sportType +
                ", unitType=" + unitType +
                ", dateTime=" + dateTime +
                ", recordTime=" + recordTime +
                ", upload=" + upload +
                '}';
    }
}
