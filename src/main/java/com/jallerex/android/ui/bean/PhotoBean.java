/*
 * Holds two mutable strings, localFile and uploadFile; the no-argument constructor leaves both
 * null.
 */
package com.jallerex.android.ui.bean;

public class PhotoBean {
	public String localFile;
	public String uploadFile;
	public PhotoBean(String localFile, String uploadFile) {
		super();
		this.localFile = localFile;
		this.uploadFile = uploadFile;
	}
	public PhotoBean() {
		super();
	}
}
