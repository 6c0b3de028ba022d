/*
 * String keys shared across the package; only their literal values are defined here.
 */
package com.evrotia.goscreenlock.theme.arc;

public class PublicDefine {
	public static final String INSTALL_GOLOCKER = "INSTALL_GOLOCKER";
	public static final String DOWNLOAD_FILENAME_KEY = "downloadFileName";
	public static final String DOWNLOAD_URL_KEY = "downloadUrl";
		
}
