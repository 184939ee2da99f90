package com.ixdevex.pengpeng.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of the phone's gallery (AlbumHelper), as picked for a feed or an avatar.
 * selectOrder is 0 when not picked, else its place in the pick. Parcelable for the picked lists
 * that the feed screens pass in intents and arguments.
 */
public class ImageItem implements Serializable, Parcelable {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    /** The later of the dates the picture was added and modified. */
    public long lasttime;
    public int selectOrder;

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            ImageItem item = new ImageItem();
            item.imageId = in.readString();
            item.imagePath = in.readString();
            item.thumbnailPath = in.readString();
            item.lasttime = in.readLong();
            item.selectOrder = in.readInt();
            return item;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
        dest.writeLong(lasttime);
        dest.writeInt(selectOrder);
    }
}
