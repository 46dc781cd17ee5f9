// Stand-in for Matisse's Item (not served): one image the picker lists.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    public final String mimeType;
    public final long size;
    public final String path;
    private final Uri uri;

    /**
     * Built from a type, size, URI and path, where the library's Item takes a media id and a
     * duration and derives the URI.
     */
    public Item(String mimeType, long size, Uri uri, String path) {
        this.mimeType = mimeType;
        this.size = size;
        this.uri = uri;
        this.path = path;
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(uri.toString());
        dest.writeString(path);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readString(), in.readLong(), Uri.parse(in.readString()), in.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
