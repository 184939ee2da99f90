/*
 * Carries the options for a request that may be served from or written to a local database. These
 * cover the table type and name, paging by limit and offset, and flags for reading from the
 * database, reading from it without network, clearing the table and handling the database at all.
 */
package com.ixdevex.pengpeng.model;

public class RequestDBModel {

	public boolean	isFromDb;
	public boolean	isNoNetFromDb	= false;
	/**
	 * By default the table is cleared and the database is handled, but there is no fallback to it
	 * without network.
	 */
	public boolean	isCleanTable	= true;
	public boolean	isDealDb		= true;
	public int		limit;
	public int		offset;
	public String	type;
	public String	dbName;

	public RequestDBModel() {
	}

	public RequestDBModel(boolean isFromDb, int limit, int offset, String type, String dbName) {
		super();
		this.isFromDb = isFromDb;
		this.limit = limit;
		this.offset = offset;
		this.type = type;
		this.dbName = dbName;
	}

	public String getDbName() {
		return dbName;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public String getType() {
		return type;
	}

	public boolean isCleanTable() {
		return isCleanTable;
	}

	public boolean isDealDb() {
		return isDealDb;
	}

	public boolean isFromDb() {
		return isFromDb;
	}

	public boolean isNoNetFromDb() {
		return isNoNetFromDb;
	}

	/**
	 * isUpdateDb and setUpdateDb read and write the same isCleanTable flag, so both names always
	 * agree.
	 */
	public boolean isUpdateDb() {
		return isCleanTable;
	}

	public void setCleanTable(boolean isCleanTable) {
		this.isCleanTable = isCleanTable;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setDealDb(boolean isDealDb) {
		this.isDealDb = isDealDb;
	}

	public void setFromDb(boolean isFromDb) {
		this.isFromDb = isFromDb;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setNoNetFromDb(boolean isNoNetFromDb) {
		this.isNoNetFromDb = isNoNetFromDb;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdateDb(boolean isUpdateDb) {
		this.isCleanTable = isUpdateDb;
	}
	
}
