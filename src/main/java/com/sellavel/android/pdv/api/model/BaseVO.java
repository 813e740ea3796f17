/*
 * Abstract serializable holder of one DATATYPE value, set at construction and replaceable via
 * setData; serialization succeeds only if that value is serializable or null.
 */
package com.sellavel.android.pdv.api.model;

import java.io.Serializable;

public abstract class BaseVO<DATATYPE extends Object> implements Serializable {

	private DATATYPE data = null;

	public BaseVO(DATATYPE data) {
		this.data = data;
	}

	public DATATYPE getData() {
		return data;
	}

	public void setData(DATATYPE data) {
		this.data = data;
	}

}
