package com.ixdevex.ppim.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdevex.ppim.im.utils.Json;

/**
 * Rebuilds a pack in exactly the order writeToParcel wrote it. Reordering either side shifts every
 * later field.
 */
final class ImMsgPack$1 implements Parcelable.Creator {
    public ImMsgPack createPack(Parcel source) {
        ImMsgPack pack = new ImMsgPack();
        pack.setSender(source.readString());
        pack.setType(source.readInt());
        pack.setMType(source.readString());
        pack.setExtra(source.readString());
        pack.setTo(source.readString());
        pack.setBody(source.readString());
        pack.setGid(source.readString());
        pack.setTimestamp(source.readLong());
        // json is restored only for a non-null body. Otherwise it stays null.
        if (pack.getBody() != null) {
            pack.json = new Json(pack.getBody());
        }
        return pack;
    }

    public ImMsgPack[] createArray(int size) {
        return new ImMsgPack[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createPack(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
