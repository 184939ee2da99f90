/*
 * Serializable holder for one splash ad: a startTime to endTime window, a show time, an image and
 * a jump target.
 */
package com.ixdevex.pengpeng.model.advert;

import java.io.Serializable;

public class SplashAdModel implements Serializable {
	public String title;
	public long startTime;
	public long endTime;
	public int showTime; // 显示时间
	public String image;
	public String jumpTarget;
	public int jumpName;
}
