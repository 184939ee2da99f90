/*
 * Holds a display name plus pinyin forms derived from it, used for search and alphabetic indexing;
 * all are marked @Transient, so the xUtils database layer does not store them. Each pinyin getter
 * computes its value on first use and caches it. setfName does not clear the caches, so a name set
 * after a pinyin getter has run keeps the old pinyin unless the pinyin setters overwrite it.
 */
package com.ixdevex.pengpeng.model;

import android.text.TextUtils;

import com.ixdevex.pengpeng.utils.Utils;

import java.util.Locale;

import org.xutils.db.annotation.Transient;

public class SearchabelModel {
	@Transient
	private String	fName;
	// 全拼
	@Transient
	private String	fPinyin;
	// 简拼
	@Transient
	private String	fPinyinHeader;
	@Transient
	private String	fPinyinInitial;
	@Transient
	public String	alias;
	
	public String getAlias() {
		return alias;
	}

	public String getfName() {
		// Null or empty is normalized to "" on read, as setfName does for blank input.
		if (TextUtils.isEmpty(fName)) {
			fName = "";
		}
		return fName;
	}

	public String getfPinyin() {
		if (fPinyin == null) {
			if (!TextUtils.isEmpty(fName) && fName.trim().length() > 0) {
				fPinyin = Utils.getPinyinFull(fName);
			} else {
				fPinyin = "";
			}
		}
		return fPinyin;
	}

	public String getfPinyinHeader() {
		if (fPinyinHeader == null) {
			if (!TextUtils.isEmpty(fName) && fName.trim().length() > 0) {
				fPinyinHeader = Utils.getPinyinInitials(fName);
			} else {
				fPinyinHeader = "";
			}
		}
		return fPinyinHeader;
	}

	public String getfPinyinInitial() {
		if (fPinyinInitial == null) {
			if (fPinyinHeader == null) {
				getfPinyinHeader();
			}
			// The index letter is the first initial uppercased, "#" when that character is not
			// alphabetic, and "@" when the name is empty; a header of "zs" gives "Z".
			if (fPinyinHeader.length() > 0) {
				fPinyinInitial = fPinyinHeader.substring(0, 1);
				if (Utils.isAlphabetic(fPinyinInitial)) {
					fPinyinInitial = fPinyinInitial.toUpperCase(Locale.ROOT);
				} else {
					fPinyinInitial = "#";
				}
			} else {
				fPinyinInitial = "@";
			}
		}
		return fPinyinInitial;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setfName(String fName) {
		this.fName = fName;
		if (fName == null || fName.trim().length() <= 0) {
			this.fName = "";
		}
	}

	public void setfPinyin(String fPinyin) {
		this.fPinyin = fPinyin;
	}

	public void setfPinyinHeader(String fPinyinHeader) {
		this.fPinyinHeader = fPinyinHeader;
	}

	public void setfPinyinInitial(String fPinyinInitial) {
		this.fPinyinInitial = fPinyinInitial;
	}
}
