package com.prinofen.misc;

import java.util.Locale;

/**
 * Settings shared by the applets of one JVM: the FTP access to the PLC
 * and the language.
 */
public class GlobalConfig {
	private static final String PASSWORD_FILE = "/conf/password.txt";

	private static String ftpRoot = "";
	private static String ftpUser = "anonymous";
	private static String ftpPassword = "";
	private static Locale locale = Locale.getDefault();

	public static void setFtpRoot(String root) {
		ftpRoot = root != null ? root : "";
	}

	public static String getFtpRoot() {
		return ftpRoot;
	}

	public static void setFtpUser(String user) {
		ftpUser = user != null ? user : "anonymous";
	}

	public static String getFtpUser() {
		return ftpUser;
	}

	public static void setFtpPassword(String password) {
		ftpPassword = password != null ? password : "";
	}

	public static String getFtpPassword() {
		return ftpPassword;
	}

	/** Sets the locale from a language code such as "en"; null keeps the default locale. */
	public static void setLanguage(String language) {
		locale = language != null ? new Locale(language) : Locale.getDefault();
	}

	public static Locale getLocale() {
		return locale;
	}

	public static String getPasswordFile() {
		return PASSWORD_FILE;
	}
}
