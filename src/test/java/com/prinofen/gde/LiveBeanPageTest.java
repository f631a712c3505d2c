/*
 * Tests pages that hold a LiveBeanMgrApplet and a LiveBeanApplet, or a LiveBeanApplet alone, run
 * by PageHost against the PLC that Plc serves. page() builds each page and captures what the
 * applets print to System.err while starting. The tests then check the bean's properties, its link
 * to the PLC and its enabling by password through the manager. They also check the messages for a
 * missing manager, an unknown bean and bad property settings.
 */
package com.prinofen.gde;

import com.prinofen.stubs.host.PageHost;
import com.prinofen.stubs.palette.PlcLabel;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A live bean page as the page host runs it: a manager and live bean applets.
 */
public class LiveBeanPageTest {
	/**
	 * The manager applet with its palette; page() puts it before the live bean, which makes the
	 * live applet component 1 of their parent.
	 */
	private static final Object[] MGR = { "com.prinofen.gde.LiveBeanMgrApplet", 100, 40, "PALETTES", "gde-palette" };

	private PageHost host;
	private ByteArrayOutputStream err = new ByteArrayOutputStream();

	@After
	public void close() {
		if (host != null)
			host.stopAll();
	}

	private LiveBeanApplet page(boolean withMgr, String bean, String properties) throws Exception {
		// PROPERTIES lists name=value settings separated by "|"; null gives none.
		Object[] live = { "com.prinofen.gde.LiveBeanApplet", 300, 50, "LIBRARY", "gde-palette", "BEAN", bean,
				"BACKGRND", "yellow", "PROPERTIES", properties };
		PrintStream console = System.err;
		// Only output printed while the page starts is captured, and the finally block restores
		// the console.
		System.setErr(new PrintStream(err, true));
		try {
			host = withMgr ? Plc.page(MGR, live) : Plc.page(live);
		} finally {
			System.setErr(console);
		}
		// The live applet is reached through the parent of the first applet: index 1 after the
		// manager, otherwise 0.
		return (LiveBeanApplet)host.getApplets().nextElement().getParent().getComponent(withMgr ? 1 : 0);
	}

	@Test
	public void beanShowsWithPropertiesConnectedAndFollowsPassword() throws Exception {
		LiveBeanApplet live = page(true, "PlcLabel", "caption=Live|foreground=blue|font=Serif-BOLD-14");
		PlcLabel label = Plc.find(live, PlcLabel.class, l -> true);
		// Once connected, the label shows the caption followed by the program version from
		// plc.properties.
		Plc.waitFor("program", () -> label.getText().equals("Live: Line V2 (2026-01-02)"));
		assertEquals(Color.blue, label.getForeground());
		assertEquals(new Font("Serif", Font.BOLD, 14), label.getFont());
		assertEquals(Color.yellow, live.getBackground());
		// The bean stays disabled until a password is accepted through the manager.
		assertFalse(label.isEnabled());
		LiveBeanMgrApplet mgr = (LiveBeanMgrApplet)host.getApplets().nextElement();
		Plc.enterPassword(mgr::askPassword, "operator");
		assertTrue(mgr.isPasswordOK());
		assertTrue(label.isEnabled());
	}

	@Test
	public void noManagerGivesMagentaAndMessage() throws Exception {
		LiveBeanApplet live = page(false, "PlcLabel", null);
		// Without a manager the applet turns magenta and prints one line prefixed with
		// library/bean.
		assertEquals(Color.magenta, live.getBackground());
		assertEquals("gde-palette/PlcLabel: No LiveBeanMgrApplet on this page.\n", err.toString());
	}

	@Test
	public void unknownBeanAndBadPropertiesAreReported() throws Exception {
		page(true, "NoSuchBean", null);
		assertTrue(err.toString().contains("Cannot create bean NoSuchBean of library gde-palette."));
		LiveBeanMgrApplet mgr = (LiveBeanMgrApplet)host.getApplets().nextElement();
		Plc.enterPassword(mgr::askPassword, "operator");
		// The manager's button turns green when the password is accepted, even though no bean was
		// created.
		assertEquals(Color.green, Plc.find(mgr, java.awt.Button.class, b -> true).getBackground());
		// The first page is stopped and err is cleared, so the second page's messages are compared
		// on their own.
		host.stopAll();
		err.reset();
		page(true, "PlcLabel", "caption|colour=red|foreground=purple");
		// Each bad setting gives its own line and later settings are still tried: a part without
		// "=", an unknown property name and a value the editor refuses.
		assertEquals("gde-palette/PlcLabel: Invalid property setting: caption\n"
				+ "gde-palette/PlcLabel: No property colour.\n"
				+ "gde-palette/PlcLabel: Illegal value purple for property foreground.\n", err.toString());
	}
}
