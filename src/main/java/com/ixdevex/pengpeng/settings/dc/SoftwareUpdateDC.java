/*
 * Only passes context and manager to BaseDC through the constructor that takes no container id,
 * and adds no behaviour of its own.
 */
package com.ixdevex.pengpeng.settings.dc;

import android.content.Context;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;

/**
 * 软件更新交互类
 */
public class SoftwareUpdateDC extends BaseDC {

	public SoftwareUpdateDC(Context context, BaseManager manager) {
		super(context, manager);
	}
}
