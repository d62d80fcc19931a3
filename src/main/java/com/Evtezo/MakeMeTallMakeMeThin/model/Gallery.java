/*
 * Holds one gallery image: a numeric id, a file path, a last-modified time and a public selection
 * flag. It can be passed between Android components as a Parcel: writeToParcel flattens the fields
 * and CREATOR rebuilds them through the Parcel constructor.
 */
package com.Evtezo.MakeMeTallMakeMeThin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Gallery implements Parcelable {

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
    /**
     * Left out of the public constructor, so it starts false; it is still written to and read from
     * the Parcel.
     */
    public boolean isSelected;
    private int imgId;
    private String imgPath;
    private long lastModified;

    public Gallery(int imgId, long lastModified, String imgPath) {
        this.imgId = imgId;
        this.imgPath = imgPath;
        this.lastModified = lastModified;
    }

    /**
     * Reads int, String, long, then a byte. This must stay in the same order as writeToParcel, or
     * the fields are read from the wrong positions.
     */
    protected Gallery(Parcel in) {
        this.imgId = in.readInt();
        this.imgPath = in.readString();
        this.lastModified = in.readLong();
        this.isSelected = in.readByte() != 0;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }


    public long getLastModified() {
        return lastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imgId);
        dest.writeString(this.imgPath);
        dest.writeLong(this.lastModified);
        // A boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }
}
