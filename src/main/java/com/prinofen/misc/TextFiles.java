/*
 * Reads, lists and deletes files on the PLC over FTP. Each public call opens its own session to
 * the host with the root, user and password that GlobalConfig holds at that moment, does one
 * operation and quits in a finally block. No session is kept between calls, so a change in
 * GlobalConfig applies from the next call on.
 */
package com.prinofen.misc;

import com.prinofen.ftpsession.FTPSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

/**
 * Text files and directories of the PLC, over FTP with the settings of GlobalConfig.
 */
public class TextFiles {
	private String host;
	private Locale locale;

	public TextFiles(String host, Locale locale) {
		this.host = host;
		this.locale = locale;
	}

	/** The lines of a file. */
	public String[] get(String path) throws IOException {
		FTPSession ftp = open();
		try {
			ftp.setTransferMode(0);
			// ISO-8859-1 maps each byte to one char, so any byte sequence decodes without error.
			BufferedReader reader = new BufferedReader(new InputStreamReader(ftp.getFile(path), "ISO-8859-1"));
			Vector lines = new Vector();
			try {
				for (String line; (line = reader.readLine()) != null;)
					lines.addElement(line);
			} finally {
				// The reader is closed before readComplete; if reading throws, readComplete is
				// skipped but the session still quits.
				reader.close();
			}
			ftp.readComplete();
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		} finally {
			quit(ftp);
		}
	}

	/** The names of the files of a directory that end with the extension, the extension cut. */
	public String[] list(String dir, String extension) throws IOException {
		FTPSession ftp = open();
		try {
			String[] names = ftp.list(dir);
			Vector found = new Vector();
			for (int i = 0; i < names.length; i++) {
				// An entry may carry a path, and only the part after the last '/' is kept; for
				// example, "gdt/index.gdt" with extension ".gdt" becomes "index.gdt" and then
				// "index". An empty extension matches every name.
				String name = names[i].substring(names[i].lastIndexOf('/') + 1);
				if (name.endsWith(extension))
					found.addElement(name.substring(0, name.length() - extension.length()));
			}
			String[] result = new String[found.size()];
			found.copyInto(result);
			return result;
		} finally {
			quit(ftp);
		}
	}

	public void delete(String path) throws IOException {
		FTPSession ftp = open();
		try {
			ftp.delete(path);
		} finally {
			quit(ftp);
		}
	}

	private FTPSession open() throws IOException {
		FTPSession ftp = new FTPSession(locale, GlobalConfig.getFtpRoot());
		ftp.connectHost(host);
		// If login fails, the connected session is quit before rethrowing, because the caller
		// never receives it to close.
		try {
			ftp.login(GlobalConfig.getFtpUser(), GlobalConfig.getFtpPassword());
		} catch (IOException e) {
			quit(ftp);
			throw e;
		}
		return ftp;
	}

	private static void quit(FTPSession ftp) {
		try {
			// Errors on quit are swallowed so they cannot hide the result or exception of the
			// operation.
			ftp.quit();
		} catch (IOException e) {
			// the session is over anyway
		}
	}
}
