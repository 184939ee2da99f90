package com.ixdevex.pengpeng.model.preload.h5file;

/**
 * One file of the preload list: its name, tag, address and the version it belongs to.
 */
public class PreloadPitemMode {

	public String name;

	public String tag;

	public String url;

	public String ios_version;
}
