/*
 * Holds the phone number, module and optional SMS code for an SMS-code request; values come from
 * one of three constructors or from the setters.
 */
package com.ixdevex.pengpeng.model.dao.request;

public class SendcodeRequest {

	private String module;
	private String mobilePhone;
	private String smsCode;


	/**
	 * Leaves smsCode null; use the three-argument form or setSmsCode to supply it.
	 */
	public SendcodeRequest(String mobilePhone, String module) {
		super();
		this.mobilePhone = mobilePhone;
		this.module = module;
	}

	public SendcodeRequest(String mobilePhone, String module, String smsCode) {
		super();
		this.mobilePhone = mobilePhone;
		this.module = module;
		this.smsCode = smsCode;
	}

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public SendcodeRequest() {
		super();
	}

	/* --------------------Getters-------------------- */
	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getModule() {
		return module;
	}

	public String getSmsCode() {
		return smsCode;
	}

	/*---------------------Setters--------------------*/
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

}
