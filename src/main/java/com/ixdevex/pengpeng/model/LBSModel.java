/*
 * Holds one location fix with its address parts and persists it as a JSON string in the "lbs"
 * preferences. toJson and parseJson use plain field names and round-trip each other. The fastjson
 * annotations shape a different form: uid, time and state are left out, and nation and streetNo
 * appear as country and name, matching the keys getAddress builds for the server. LBSManager fills
 * this model from each fix and saves it; the state field carries 0 for an unconfirmed fix and 1
 * once the server has accepted it.
 */
package com.ixdevex.pengpeng.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.ppim.im.utils.Json;

public class LBSModel extends BaseModel {
	@JSONField(serialize = false)
	public String	uid;
	public double	lon;
	public double	lat;
	@JSONField(serialize = false)
	public long		time;
	@JSONField(serialize = false)
	public int		state;
	public float	accuracy;
	public String	city;
	public String	district;
	@JSONField(name = "country")
	public String	nation;
	public String	province;
	public String	town;
	public String	village;
	public String	street;
	@JSONField(name = "name")
	public String	streetNo;
	public String	provider;

	public LBSModel() {
	}

	@Override
	public void parseJson(Json json) {
		// A null argument leaves every field unchanged; absent keys other than lon and lat keep
		// their previous values.
		if (json != null) {
			if (json.containsKey("uid")) {
				this.uid = json.getString("uid");
			}
			if (json.containsKey("lon")) {
				this.lon = json.getDouble("lon");
			} else {
				// A missing coordinate becomes Long.MAX_VALUE, about 9.22e18, far outside any real
				// degree value.
				this.lon = Long.MAX_VALUE;
			}
			if (json.containsKey("lat")) {
				this.lat = json.getDouble("lat");
			} else {
				this.lat = Long.MAX_VALUE;
			}
			if (json.containsKey("time")) {
				this.time = json.getLong("time");
			}
			if (json.containsKey("state")) {
				this.state = json.getInt("state");
			}
			if (json.containsKey("accuracy")) {
				this.accuracy = (float) json.getDouble("accuracy");
			}
			if (json.containsKey("provider")) {
				this.provider = json.getString("provider");
			}
			if (json.containsKey("nation")) {
				this.nation = json.getString("nation");
			}
			if (json.containsKey("province")) {
				this.province = json.getString("province");
			}
			if (json.containsKey("city")) {
				this.city = json.getString("city");
			}
			if (json.containsKey("district")) {
				this.district = json.getString("district");
			}
			if (json.containsKey("town")) {
				this.town = json.getString("town");
			}
			if (json.containsKey("village")) {
				this.village = json.getString("village");
			}
			if (json.containsKey("street")) {
				this.street = json.getString("street");
			}
			if (json.containsKey("streetNo")) {
				this.streetNo = json.getString("streetNo");
			}
		}
	}

	@Override
	public Json toJson() {
		Json json = new Json();
		// Writes nation and streetNo under their field names, which are the keys parseJson
		// expects.
		json.putObject("uid", uid);
		json.putDouble("lon", lon);
		json.putDouble("lat", lat);
		json.putLong("time", time);
		json.putInt("state", state);
		json.putDouble("accuracy", (double) accuracy);
		json.putObject("provider", provider);
		json.putObject("nation", nation);
		json.putObject("province", province);
		json.putObject("city", city);
		json.putObject("district", district);
		json.putObject("town", town);
		json.putObject("village", village);
		json.putObject("street", street);
		json.putObject("streetNo", streetNo);
		return json;
	}

	@JSONField(serialize = false)
	public Json getAddress() {
		Json address = new Json();
		address.putObject("country", nation);
		address.putObject("province", province);
		address.putObject("city", city);
		address.putObject("district", district);
		address.putObject("town", town);
		address.putObject("village", village);
		address.putObject("street", street);
		address.putObject("name", streetNo);
		return address;
	}

	public void readFromFile() {
		// Reads the entry under the plain "uid" key, which is the one saveToFile writes when uid
		// is empty.
		parseJson(new Json(UserConfigs.getPreferences("lbs").getString("uid", null)));
	}

	public void readFromFile(Context context, String uid) {
		readFromFile();
	}

	public void saveToFile(Context context) {
		SharedPreferences.Editor e = UserConfigs.getPreferences("lbs").edit();
		// The key is "uid" followed by the uid, so an empty uid gives "uid" and a null one gives
		// "uidnull"; commit writes synchronously before returning.
		e.putString("uid" + getUid(), toJson().toString());
		e.commit();
	}

	public float getAccuracy() {
		return accuracy;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getNation() {
		return nation;
	}

	public String getProvider() {
		return provider;
	}

	public String getProvince() {
		return province;
	}

	public int getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNo() {
		return streetNo;
	}

	public long getTime() {
		return time;
	}

	public String getTown() {
		return town;
	}

	public String getUid() {
		return uid;
	}

	public String getVillage() {
		return village;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVillage(String village) {
		this.village = village;
	}
}
