// Stand-in for PoiPhoto's Photo (com.xiaopo.flying.poiphoto): a picked picture, by its file path.
package com.xiaopo.flying.poiphoto.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only the path, the one value it writes to a Parcel.
 */
public class Photo implements Parcelable {

    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in.readString());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
