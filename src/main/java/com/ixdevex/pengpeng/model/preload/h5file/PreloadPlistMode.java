/*
 * Builds a list of preloadable file entries from a JSON array. parse turns each array element into
 * a PreloadPitemMode and appends it to the list that getList returns.
 */
package com.ixdevex.pengpeng.model.preload.h5file;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预加载手机文件列表
 *
 */
public class PreloadPlistMode extends BaseModel{
	
	private List<PreloadPitemMode> list=new ArrayList<PreloadPitemMode>();
		
	public List<PreloadPitemMode> getList() {
		return list;
	}

	@Override
	public void parseJson(Json gson) {
		
	}

	@Override
	public Json toJson() {
		return null;
	}
	
	/**
	 * A null argument leaves the list as it is. Any other value must be a JSONArray, because the
	 * cast sits outside the try. Repeated calls append rather than replace.
	 */
	public void parse(Object object) {
		if(object!=null){
			JSONArray array=(JSONArray)object;
			for(int i=0;i<array.length();i++){
				// An element that is not an object, or that lacks one of the four keys, is logged
				// and skipped, and the remaining elements are still read.
				try {
					JSONObject json=(JSONObject)(array.get(i));
					PreloadPitemMode pmode=new PreloadPitemMode();
					pmode.name=(String)json.get("name");
					pmode.tag=(String)json.get("tag");
					pmode.url=(String)json.get("url");
					// The JSON key is hyphenated, ios-version, although the field name uses an
					// underscore.
					pmode.ios_version=(String)json.get("ios-version");
					list.add(pmode);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setList(List<PreloadPitemMode> list) {
		this.list = list;
	}
	
	
}
