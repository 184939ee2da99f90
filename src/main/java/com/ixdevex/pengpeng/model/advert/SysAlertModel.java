/*
 * Describes a system alert with a time window, an image and a jump target, and decodes the
 * showLocation bit mask into one check per screen, which isShow combines.
 */
package com.ixdevex.pengpeng.model.advert;

public class SysAlertModel {
	public long startTime;
	public long endTime;
	public String image;
	public String jumpTarget;
	public int jumpName;
	public int showLocation;// int 显示位置 0x01，全部 0x02，主tab1 0x04，主tab2 0x08，主tab3 0x10，主tab4 0x20，
													// 群聊天页面 (可以叠加或单独)

	public boolean isAll() {
		return (showLocation & 0x01) == 0x01;
	}

	public boolean isChat() {
		return (showLocation & 0x20) == 0x20;
	}

	public boolean isMainTab1() {
		return (showLocation & 0x02) == 0x02;
	}

	public boolean isMainTab2() {
		return (showLocation & 0x04) == 0x04;
	}

	public boolean isMainTab3() {
		return (showLocation & 0x08) == 0x08;
	}

	public boolean isMainTab4() {
		return (showLocation & 0x10) == 0x10;
	}

	/**
	 * Maps tabTag 1 to 4 to the main tab bits and 5 to the chat bit, and each case also passes
	 * when the all bit is set. Any other tag returns false, even with the all bit set. Example:
	 * showLocation 0x06 shows on tags 1 and 2 but not on 3, while 0x01 shows on tags 1 to 5.
	 */
	public boolean isShow(int tabTag) {
		switch (tabTag) {
			case 1:
				return isAll() || isMainTab1();
			case 2:
				return isAll() || isMainTab2();
			case 3:
				return isAll() || isMainTab3();
			case 4:
				return isAll() || isMainTab4();
			case 5:
				return isAll() || isChat();
		}
		return false;
	}

}
