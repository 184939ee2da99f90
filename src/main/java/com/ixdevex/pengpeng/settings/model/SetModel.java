/*
 * Holder for one settings entry. Its fields are public and can be set directly; only a few of them
 * have accessors.
 */
package com.ixdevex.pengpeng.settings.model;

public class SetModel {

	public String title;
	public String summary;
	/**
	 * A new entry starts enabled, not hidden and unchecked until a caller changes these flags.
	 */
	public boolean enabled = true;
	public boolean hidden = false;
	public String subtitle;
	public Class<?> targetClass;
	public boolean checked = false;

	public String getTitle() {
		return title;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

}
