/*
 * Wraps an Apache Commons Net FTPClient for one PLC session: connectHost, then login, then
 * transfers, listings and deletes, and quit at the end. Each getFile or putFile must be followed,
 * once its stream is closed, by readComplete or writeComplete before the next command. Every I/O
 * error and refused reply becomes an FtpSessionException carrying the server's reply text. The
 * root is joined to each path by plain concatenation, so with root "/a" the path "/b.htm" becomes
 * "/a/b.htm"; a null root adds nothing.
 */
package com.prinofen.ftpsession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP session with the PLC (port 21). Every path is taken under the root
 * given at construction. Failures throw FtpSessionException.
 */
public class FTPSession {
	private static final int FTP_PORT = 21;

	private FTPClient ftp = new FTPClient();
	private String root;

	public FTPSession(Locale locale, String root) {
		this.root = root != null ? root : "";
	}

	public void connectHost(String host) throws FtpSessionException {
		try {
			ftp.connect(host, FTP_PORT);
		} catch (IOException | IllegalArgumentException e) {
			throw new FtpSessionException("FTP connection to " + host + " failed: " + e.getMessage());
		}
		// connect returns normally even when the server's greeting is a refusal, so the reply code
		// is checked here and anything but a 2xx reply fails.
		check(ftp.getReplyCode());
	}

	public void login(String user, String password) throws FtpSessionException {
		try {
			if (!ftp.login(user, password))
				throw new FtpSessionException("FTP login refused: " + ftp.getReplyString().trim());
		} catch (FtpSessionException e) {
			// FtpSessionException is an IOException, so it is rethrown here before the IOException
			// branch could wrap it again and lose the reply text.
			throw e;
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
		// From here on the client opens each data connection, to a port the server names, for
		// every later transfer and listing.
		ftp.enterLocalPassiveMode();
	}

	/** 1: binary, else ASCII. */
	public void setTransferMode(int mode) throws FtpSessionException {
		try {
			ftp.setFileType(mode == 1 ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
		check(ftp.getReplyCode());
	}

	/** Opens a file for reading; readComplete() ends the transfer. */
	public BufferedInputStream getFile(String path) throws FtpSessionException {
		InputStream in;
		try {
			in = ftp.retrieveFileStream(root + path);
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
		// retrieveFileStream gives null when the server refuses the file, and the reply string
		// then holds the reason.
		if (in == null)
			throw new FtpSessionException(path + ": " + ftp.getReplyString().trim());
		return new BufferedInputStream(in);
	}

	public void readComplete() throws FtpSessionException {
		complete();
	}

	/** Opens a file for writing; writeComplete() ends the transfer. */
	public BufferedOutputStream putFile(String path) throws FtpSessionException {
		OutputStream out;
		try {
			out = ftp.storeFileStream(root + path);
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
		if (out == null)
			throw new FtpSessionException(path + ": " + ftp.getReplyString().trim());
		return new BufferedOutputStream(out);
	}

	public void writeComplete() throws FtpSessionException {
		complete();
	}

	/** The names of the files in a directory. */
	public String[] list(String dir) throws FtpSessionException {
		String[] names;
		try {
			names = ftp.listNames(root + dir);
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
		if (names == null)
			throw new FtpSessionException(dir + ": " + ftp.getReplyString().trim());
		return names;
	}

	public void delete(String path) throws FtpSessionException {
		try {
			if (!ftp.deleteFile(root + path))
				throw new FtpSessionException(path + ": " + ftp.getReplyString().trim());
		} catch (FtpSessionException e) {
			throw e;
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
	}

	public void quit() throws FtpSessionException {
		try {
			ftp.logout();
			ftp.disconnect();
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
	}

	private void complete() throws FtpSessionException {
		try {
			// Reads the final reply of the transfer just ended; the transfer's stream must be
			// closed first, or this waits for it.
			if (!ftp.completePendingCommand())
				throw new FtpSessionException(ftp.getReplyString().trim());
		} catch (FtpSessionException e) {
			throw e;
		} catch (IOException e) {
			throw new FtpSessionException(e.getMessage());
		}
	}

	private void check(int reply) throws FtpSessionException {
		if (!FTPReply.isPositiveCompletion(reply))
			throw new FtpSessionException(ftp.getReplyString().trim());
	}
}
