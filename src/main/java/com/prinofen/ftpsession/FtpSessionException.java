package com.prinofen.ftpsession;

import java.io.IOException;

/**
 * A failure of an FTP session: no connection, a refused login or a refused command.
 */
public class FtpSessionException extends IOException {
	private static final long serialVersionUID = 1L;

	public FtpSessionException(String message) {
		super(message);
	}
}
