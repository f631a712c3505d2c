package com.prinofen.gde;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of a zip or jar file.
 */
public class JarResources {
	private String zipPath;

	public JarResources(String zipPath) {
		this.zipPath = zipPath;
	}

	/** The bytes of an entry ("/a.gif" and "a.gif" alike), or null when the file or entry is missing. */
	public byte[] getResource(String name) {
		if (name.startsWith("/"))
			name = name.substring(1);
		try (ZipFile zip = new ZipFile(zipPath)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null)
				return null;
			InputStream in = zip.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
