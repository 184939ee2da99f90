/*
 * Holds three location strings and can travel in intents or bundles as a Parcelable. writeToParcel
 * writes province, city and district in that order, and the Parcel constructor reads them back in
 * the same order, so the two must change together.
 */
package com.ixdevex.pengpeng.model.feed.feedtype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Structured location of a feed (lbs): province, city and district.
 */
public class LocationModel implements Parcelable {

    /**
     * Android finds this field by the name CREATOR and uses it to rebuild instances from a Parcel.
     */
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
    public String province;
    public String city;
    public String district;

    public LocationModel() {
    }

    /**
     * Package-private, so outside code reaches it only through CREATOR. Null strings survive the
     * round trip, since readString returns the null that writeString wrote.
     */
    LocationModel(Parcel in) {
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
