/*
 * Holds one selectable entry with a type, title, count and checked flag. The 4-argument
 * constructor leaves position at 0, and the fields are public alongside the two getters.
 */
package com.ixdevex.pengpeng.search.global;

public class PpItem {
	public boolean checked;
	public String title;
	public int position;
	public int type;
	public int count;

	public PpItem() {
		super();
	}

	public PpItem(int type, boolean checked, String title, int count) {
		super();
		this.type = type;
		this.checked = checked;
		this.title = title;
		this.count = count;
	}

	public PpItem(int position, int type, boolean checked, String title, int count) {
		super();
		this.type = type;
		this.checked = checked;
		this.title = title;
		this.position = position;
		this.count = count;
	}

	public boolean getChecked() {
		return this.checked;
	}

	public String getTitle() {
		return this.title;
	}
	
}
