/*
 * Integration tests that run GdeApplet in a PageHost against the FTP and web servers that Plc
 * starts on this machine. The displays index and second are saved once before the class runs. Each
 * test starts the applet with its own parameters and uses Plc.waitFor until the background loading
 * has finished. It then drives buttons, lists, password entry and life-cycle calls, and checks
 * status messages, panel visibility and bean state. The host is stopped after each test so the
 * next one starts on a fresh page.
 */
package com.prinofen.gde;

import com.prinofen.stubs.host.PageHost;
import com.prinofen.stubs.palette.DisplayButton;
import com.prinofen.stubs.palette.PlcLabel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The GDE applet as its host runs it, against the PLC on this machine.
 */
public class GdeAppletTest {
	private PageHost host;
	private GdeApplet applet;

	@BeforeClass
	public static void displays() throws Exception {
		Plc.saveDisplays();
	}

	@After
	public void close() {
		if (host != null)
			host.stopAll();
	}

	/**
	 * Packs the class name, an 800 by 500 size and the parameters into the array form Plc.page
	 * takes. Parameters must come as name and value pairs, and the first applet of the host is the
	 * one under test.
	 */
	private GdeApplet start(String... params) throws Exception {
		Object[] a = new Object[3 + params.length];
		a[0] = "com.prinofen.gde.GdeApplet";
		a[1] = 800;
		a[2] = 500;
		System.arraycopy(params, 0, a, 3, params.length);
		host = Plc.page(a);
		applet = (GdeApplet)host.getApplets().nextElement();
		return applet;
	}

	/**
	 * The status text is the first JTextArea found under statusOut.
	 */
	private String messages() {
		return Plc.find(applet.statusOut, JTextArea.class, t -> true).getText();
	}

	private PlcLabel label() {
		return Plc.find(applet.editorPanel.bb, PlcLabel.class, l -> true);
	}

	private DisplayButton button() {
		return Plc.find(applet.editorPanel.bb, DisplayButton.class, b -> true);
	}

	@Test
	public void connectShowsProgramSymbolsListPalettesAndIndex() throws Exception {
		start("PALETTES", "gde-palette");
		// plc.properties gives the program and the symbols different versions, so the applet must
		// show the program version and also report the mismatch.
		Plc.waitFor("index", () -> label() != null && label().getText().startsWith("Index: Line V2"));
		assertNotNull(Plc.find(applet.topPanel, JLabel.class, l -> l.getText().equals("Program: Line V2 (2026-01-02)")));
		assertTrue(messages().contains("The symbol table does not match the program: Line V1 (2026-01-01)"));
		// Only the contents are checked, after sorting: the two saved displays plus the <new>
		// entry.
		String[] items = new String[GdeTopPanel.topCard.gdtList.getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = GdeTopPanel.topCard.gdtList.getItem(i);
		Arrays.sort(items);
		assertEquals(Arrays.asList("<new>", "index", "second"), Arrays.asList(items));
		assertFalse(applet.topPanel.isVisible());
		Plc.waitFor("palette", () -> applet.palettes.size() == 1);
		Vector palette = (Vector)applet.palettes.elementAt(0);
		assertEquals("PlcLabel", ((ObjectDescriptor)palette.elementAt(0)).label);
		// The palette named by PALETTES loads in the background, hence the wait; it holds two
		// beans, with PlcLabel first.
		assertEquals(2, palette.size());
	}

	@Test
	public void deadPlcGivesConnectError() throws Exception {
		// The .invalid top-level domain never resolves, so the connection must fail.
		start("HOST", "no-plc.invalid");
		Plc.waitFor("error", () -> messages().contains("Cannot connect to the PLC: no-plc.invalid"));
		// The pause gives any later load attempt time to show up; after a connect error, none may
		// be reported.
		Thread.sleep(500);
		assertFalse(messages().contains("Cannot load display"));
	}

	@Test
	public void displaysOpenFromListAndBeanAndFailuresShowTopPanel() throws Exception {
		start("AUTO_LOGIN", "TRUE");
		Plc.waitFor("index", () -> label() != null && button().isEnabled() && button().isShowing());
		// The button of index links to second, which has a yellow background.
		button().dispatchEvent(new java.awt.event.ActionEvent(button(), java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(Color.yellow, applet.editorPanel.bb.getBackground());
		assertTrue(label().getText().startsWith("Second: Line"));
		// A display that does not exist empties the editor and brings the top panel back.
		applet.loadDisplay("missing");
		assertTrue(messages().contains("Cannot load display missing"));
		assertTrue(applet.topPanel.isVisible());
		assertEquals(0, applet.editorPanel.bb.getComponentCount());
		GdeTopPanel.topCard.gdtList.select("index");
		// AWT List.select fires no item event, so the handler is called directly.
		GdeTopPanel.topCard.itemStateChanged(new java.awt.event.ItemEvent(GdeTopPanel.topCard.gdtList, 0, "index", java.awt.event.ItemEvent.SELECTED));
		assertEquals(2, applet.editorPanel.bb.getComponentCount());
		applet.loadDisplay("<new>");
		assertEquals(0, applet.editorPanel.bb.getComponentCount());
	}

	@Test
	public void passwordCardDecidesInput() throws Exception {
		start();
		Plc.waitFor("index", () -> label() != null);
		JPasswordField field = Plc.find(applet.topPanel, JPasswordField.class, f -> true);
		Plc.waitFor("password button", () -> GdeTopPanel.topCard.pwordButton.isEnabled());
		// Each case posts Enter in the password field: a wrong text, an empty text, and then the
		// text of conf/password.txt. fPasswordOK must be true only after the last case.
		String[][] cases = { { "wrong", "Invalid password." }, { "", "Password entry cancelled." },
				{ "operator", "Password accepted." } };
		for (String[] c : cases) {
			field.setText(c[0]);
			field.postActionEvent();
			assertTrue(messages().endsWith(c[1] + "\n"));
			assertEquals(c[0].equals("operator"), applet.fPasswordOK);
		}
		// The grant must still hold after loading another display, so its button comes up enabled.
		applet.loadDisplay("second");
		assertTrue(button().isEnabled());
	}

	@Test
	public void viewOnlyShowsLoadDisplayWithoutTopPanel() throws Exception {
		// VIEW_RO with LOAD shows only the named display: there is no top panel and input stays
		// disabled.
		start("MODE", "VIEW_RO", "LOAD", "second");
		Plc.waitFor("second", () -> label() != null && label().getText().startsWith("Second: Line"));
		// The pause checks that nothing replaces the display loaded by LOAD.
		Thread.sleep(500);
		assertTrue(label().getText().startsWith("Second"));
		assertNull(applet.topPanel);
		assertFalse(button().isEnabled());
	}

	@Test
	public void keyIconPasswordDialogGrantsInput() throws Exception {
		start("MODE", "VIEW_RW", "LOAD", "index");
		Plc.waitFor("index", () -> label() != null && applet.getMouseListeners().length > 0);
		// The click lands 8 pixels into the bottom inset, at x 8, where the applet takes a click
		// to open the password dialog.
		int y = applet.getHeight() - applet.getInsets().bottom + 8;
		// The click has to run on another thread, because the modal dialog it opens blocks that
		// thread until the dialog is disposed.
		PasswordDialog dlg = Plc.enterPassword(() -> applet.mouseClicked(new MouseEvent(applet, 0, 0, 0, 8, y, 1, false)), "operator");
		assertEquals(3, dlg.getResult());
		assertTrue(applet.fPasswordOK);
		assertTrue(button().isEnabled());
	}

	@Test
	public void atvPasswordIsReadXorMasked() throws Exception {
		// Each byte is XORed with a fixed mask and the text ends with a masked zero byte, so the
		// applet must unmask the bytes and stop at that zero.
		byte[] masked = { 's' ^ 0x55, 'e' ^ 0x55, 'c' ^ 0x55, 0 ^ 0x55 };
		java.nio.file.Files.write(new java.io.File(Plc.root, "WPassWord").toPath(), masked);
		start("ISATV", "TRUE");
		Plc.waitFor("index", () -> label() != null);
		assertEquals("sec", applet.gdtFiles.getPassword());
	}

	@Test
	public void controlPanelFollowsCommBean() throws Exception {
		start("CPNL", "TRUE");
		JButton start = Plc.find(applet, JButton.class, b -> b.getText().equals("Start"));
		JButton stop = Plc.find(applet, JButton.class, b -> b.getText().equals("Stop"));
		JButton suspend = Plc.find(applet, JButton.class, b -> b.getText().equals("Suspend"));
		JButton resume = Plc.find(applet, JButton.class, b -> b.getText().equals("Resume"));
		JButton connect = Plc.find(applet, JButton.class, b -> b.getText().equals("Connect"));
		Plc.waitFor("index", () -> label() != null && stop.isEnabled());
		// Right after connecting the PLC runs: Stop and Suspend are enabled, Start and Resume are
		// not.
		assertTrue(stop.isEnabled() && !start.isEnabled() && suspend.isEnabled() && !resume.isEnabled());
		stop.doClick();
		assertTrue(start.isEnabled() && !stop.isEnabled());
		suspend.doClick();
		assertTrue(resume.isEnabled() && !suspend.isEnabled());
		resume.doClick();
		// After Disconnect only Connect is usable, beans end in "?" and a no-answer message
		// appears; Connect then reconnects.
		Plc.find(applet, JButton.class, b -> b.getText().equals("Disconnect")).doClick();
		assertTrue(connect.isEnabled() && !start.isEnabled() && !stop.isEnabled() && !resume.isEnabled());
		assertTrue(label().getText().endsWith("?"));
		assertTrue(messages().endsWith(" the PLC does not answer\n"));
		connect.doClick();
		assertTrue(applet.comm.isConnected());
	}

	@Test
	public void lifeCycleSuspendsResumesAndDisconnects() throws Exception {
		start();
		Plc.waitFor("index", () -> label() != null);
		// The applet's stop and start suspend and resume the comm bean, and destroy disconnects
		// it.
		applet.stop();
		assertTrue(applet.comm.isSuspended());
		applet.start();
		assertFalse(applet.comm.isSuspended());
		applet.destroy();
		assertFalse(applet.comm.isConnected());
		assertTrue(label().getText().endsWith("?"));
	}
}
