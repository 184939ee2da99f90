/*
 * Extends BasePack with an account and a password, stored through setters only.
 */
package com.ixdevex.pplib.im;

public class LoginPack extends BasePack {

	private String account;
	private String password;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
