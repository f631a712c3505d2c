/*
 * Test helper shared by the GDE tests. Its static initializer runs once per JVM on first use. It
 * creates a temporary PLC folder with gdt and conf subfolders, serves it over FTP to one user with
 * write permission on localhost port 21 and over HTTP on port 80, and writes the version file and
 * the password file. saveDisplays, page, waitFor, enterPassword and find let tests put displays on
 * that PLC, run applets on one page, wait for background results and drive the password dialog.
 * Ports 21 and 80 must be free for it to start.
 */
package com.prinofen.gde;

import com.prinofen.stubs.host.PageHost;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

import static org.junit.Assert.fail;

/**
 * Test helper: a PLC on this machine's loopback, an FTP server on port 21
 * (user plc, password plcpass) and a web server on port 80 over one folder,
 * and the page host that runs the applets.
 */
class Plc {
	/**
	 * Both servers serve this folder, and tests also write files into it directly.
	 */
	static final File root;

	static {
		try {
			root = Files.createTempDirectory("plc").toFile();
			new File(root, "gdt").mkdir();
			new File(root, "conf").mkdir();
			FtpServerFactory ftp = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("localhost");
			listener.setPort(21);
			ftp.addListener("default", listener.createListener());
			UserManager users = new PropertiesUserManagerFactory().createUserManager();
			BaseUser user = new BaseUser();
			user.setName("plc");
			user.setPassword("plcpass");
			user.setHomeDirectory(root.getPath());
			// WritePermission lets the GDE save and delete displays over FTP.
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			users.save(user);
			ftp.setUserManager(users);
			ftp.createServer().start();
			HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 80), 0);
			http.createContext("/", exchange -> {
				// The request path is resolved under root. A missing file gives 404 and an empty
				// file gives 200; in both cases -1 means no response body is sent.
				File f = new File(root, exchange.getRequestURI().getPath());
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			http.start();
			// The two versions differ, which GdeAppletTest relies on for its mismatch message.
			write("conf/plc.properties", "program=Line;2;2026-01-02\nsymbols=Line;1;2026-01-01\n");
			write("conf/password.txt", "operator\n");
		} catch (Exception e) {
			// Any failure becomes ExceptionInInitializerError, so every test that uses Plc fails
			// and shows the cause.
			throw new ExceptionInInitializerError(e);
		}
	}

	static void write(String path, String text) throws Exception {
		// ISO-8859-1 matches the charset TextFiles uses to read these files.
		Files.write(new File(root, path).toPath(), text.getBytes("ISO-8859-1"));
	}

	/** Saves the displays index and second, as the WebDesigner does, then over FTP as the GDE does. */
	static void saveDisplays() throws Exception {
		// index is written straight into the gdt folder in WebDesigner mode, and second goes over
		// FTP after connect; both must end up in the same folder.
		WebDesignerStandIn wd = new WebDesignerStandIn(root.getPath() + "/gdt");
		GdeDisplayList gdtFiles = new GdeDisplayList(java.util.Locale.ENGLISH);
		gdtFiles.InterfaceWD(wd);
		GdeApplet.m_isApplet = false;
		gdtFiles.put("index", wd.makeDisplay("Index", java.awt.Color.white, "second"));
		GdeApplet.m_isApplet = true;
		// GlobalConfig is static, so these FTP settings stay in force for later tests in the same
		// JVM.
		com.prinofen.misc.GlobalConfig.setFtpUser("plc");
		com.prinofen.misc.GlobalConfig.setFtpPassword("plcpass");
		gdtFiles.connect("localhost");
		gdtFiles.put("second", wd.makeDisplay("Second", java.awt.Color.yellow, "index"));
	}

	/** Runs applets on one page, as the page host does: {code, width, height, params...} each. */
	static PageHost page(Object[]... applets) throws Exception {
		PageHost host = new PageHost(new URL("http://localhost/page.html"));
		for (Object[] a : applets) {
			// Each applet gets FTP_USER and FTP_PASSWORD for the server's user; its own pairs,
			// read from index 3, are put afterwards and override them.
			Map<String, String> params = new HashMap<>();
			params.put("FTP_USER", "plc");
			params.put("FTP_PASSWORD", "plcpass");
			for (int i = 3; i < a.length; i += 2)
				params.put((String)a[i], (String)a[i + 1]);
			host.addApplet((String)a[0], (Integer)a[1], (Integer)a[2], params);
		}
		// startAll is called only after every applet has been added.
		host.startAll();
		return host;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 200 tries 50 ms apart allow about ten seconds before the test fails.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the password dialog on another thread, as a click does, and enters the password. */
	static PasswordDialog enterPassword(Runnable opener, String password) throws InterruptedException {
		// The opener runs on its own thread, because the modal dialog it opens blocks that thread
		// until the dialog is disposed.
		Thread click = new Thread(opener);
		click.start();
		waitFor("dialog", () -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof PasswordDialog && w.isShowing()));
		PasswordDialog dlg = (PasswordDialog)java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w instanceof PasswordDialog && w.isShowing()).findFirst().get();
		java.awt.TextField entry = find(dlg, java.awt.TextField.class, t -> true);
		entry.setText(password);
		// An action event from the text field acts like Enter: the dialog checks the text and
		// disposes itself, which lets the opener thread finish.
		dlg.actionPerformed(new java.awt.event.ActionEvent(entry, 0, ""));
		// The join waits at most five seconds, and the dialog is returned even if the opener is
		// still running.
		click.join(5000);
		return dlg;
	}

	/** The first component of a class under a container that passes the test, or null. */
	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		// The search is depth first in component order, so a child is tested before its own
		// children.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
