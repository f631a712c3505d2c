/*
 * Unit tests for what palette beans rely on: error reports to System.err and the GdeTopPanel flag,
 * image loading from resources or from a zip in the GDT folder, the colour, font and string
 * property editors, customizer lookup through a BeanInfo, and saving, listing, reading and
 * deleting displays through a GdeDisplayList wired to a WebDesignerStandIn. The constructor gives
 * each test instance its own temporary GDT folder and English strings. Several tests set static
 * GdeApplet fields, whose values carry over to later tests in the same JVM.
 */
package com.prinofen.gde;

import com.prinofen.factorycast.SetRef;
import com.prinofen.stubs.palette.DisplayButton;
import com.prinofen.stubs.palette.PlcLabel;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * What the beans rest on: their error reports, images, property editors,
 * and the WebDesigner's GDT folder.
 */
public class BeanSupportTest {
	private final WebDesignerStandIn wd;

	public BeanSupportTest() throws Exception {
		// JUnit makes a new instance for each test method, so every test gets a fresh folder and
		// saved displays never collide.
		wd = new WebDesignerStandIn(Files.createTempDirectory("gdt").toString());
		GdeStrings.init(Locale.ENGLISH);
	}

	@Test
	public void beanStatusAndErrorsReachTheirWrapper() throws Exception {
		BeanBox bb = wd.makeDisplay("Caption", Color.white, "index");
		PlcLabel label = (PlcLabel)((Wrapper)bb.getComponent(0)).getBean();
		DisplayButton button = (DisplayButton)((Wrapper)bb.getComponent(1)).getBean();
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		java.io.PrintStream console = System.err;
		// System.err is redirected so the reports can be compared, and the finally block restores
		// it even when a step inside throws.
		System.setErr(new java.io.PrintStream(err, true));
		try {
			GdeTopPanel.bWidgeterror = false;
			// A null server argument must be reported as no answer from the PLC and must raise the
			// widget error flag.
			label.serverChanged(null);
			assertTrue(GdeTopPanel.bWidgeterror);
			WriteSupport ws = new WriteSupport(new SetRef("%MW4"), button);
			// Repeating a status prints it again, and a null message prints as ???. The ids 1 and
			// 2 come from the order in which makeDisplay creates the label and then the button.
			ws.setStatus(true, "refused");
			ws.setStatus(true, "refused");
			ws.setStatus(true, null);
		} finally {
			System.setErr(console);
		}
		assertEquals("PlcLabel 1 the PLC does not answer\n"
				+ "Write error DisplayButton 2 (%MW4): refused\n"
				+ "Write error DisplayButton 2 (%MW4): ???\n", err.toString());
	}

	@Test
	public void imagesComeFromResourcesThenWebFolderZip() throws Exception {
		GdeApplet.m_applet = new GdeApplet();
		GdeApplet.m_applet.sPathWeb = wd.getFilePathGDT();
		// The zip holds a copy of a resource image under a path that is not a class resource.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(wd.getFilePathGDT(), "images.zip")))) {
			zip.putNextEntry(new ZipEntry("img/pic.gif"));
			zip.write(Files.readAllBytes(new File("src/main/resources/key.gif").toPath()));
		}
		// In applet mode only class resources are found, so the zip path gives null. Outside
		// applet mode the zip in sPathWeb is searched as well, and a name found in neither place
		// gives null.
		GdeApplet.m_isApplet = true;
		assertNotNull(GdeBeanSupport.loadImage(this, "/key.gif"));
		assertNull(GdeBeanSupport.loadImage(this, "/img/pic.gif"));
		GdeApplet.m_isApplet = false;
		assertNotNull(GdeBeanSupport.loadImage(this, "/img/pic.gif"));
		assertNull(GdeBeanSupport.loadImage(this, "/img/none.gif"));
	}

	@Test
	public void colorAndFontEditorsTakeTextAndRefuseBadText() {
		ColorEditor color = new ColorEditor();
		color.setAsText("Magenta");
		assertEquals(Color.magenta, color.getValue());
		color.setAsText("#00ff80");
		assertEquals("#00FF80", color.getAsText());
		FontEditor font = new FontEditor();
		font.setAsText("Serif-BOLD-14");
		assertEquals(new Font("Serif", Font.BOLD, 14), font.getValue());
		assertEquals("Serif-BOLD-14", font.getAsText());
		// Each text must throw IllegalArgumentException: a five-digit hex colour, an unknown
		// colour name and an unknown font family.
		String[][] bad = { { "color", "#12345" }, { "color", "purple" }, { "font", "NoSuchFont-BOLD-12" } };
		for (String[] b : bad) {
			try {
				(b[0].equals("color") ? color : font).setAsText(b[1]);
				fail(b[1]);
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
	}

	@Test
	public void stringEditorWritesJavaLiterals() {
		StringEditor string = new StringEditor();
		assertEquals("null", string.getJavaInitializationString());
		string.setAsText("say \"hi\"\\\n");
		// Quotes and backslashes are escaped and the newline becomes an octal escape; before any
		// value is set, the initializer is null.
		assertEquals("\"say \\\"hi\\\"\\\\\\012\"", string.getJavaInitializationString());
	}

	public static class Knob extends java.awt.Canvas {
	}

	public static class KnobCustomizer extends java.awt.Panel implements java.beans.Customizer {
		public void setObject(Object bean) {
		}
	}

	/**
	 * The Introspector finds this class by the bean name plus "BeanInfo", and its descriptor names
	 * KnobCustomizer. PlcLabel declares no customizer, so its lookup gives null.
	 */
	public static class KnobBeanInfo extends java.beans.SimpleBeanInfo {
		public java.beans.BeanDescriptor getBeanDescriptor() {
			return new java.beans.BeanDescriptor(Knob.class, KnobCustomizer.class);
		}
	}

	@Test
	public void customizerClassComesFromBeanInfo() {
		assertEquals(KnobCustomizer.class, BeanLoader.getCustomizerClass(Knob.class));
		assertNull(BeanLoader.getCustomizerClass(PlcLabel.class));
	}

	@Test
	public void webDesignerModeListsReadsWritesAndDeletes() throws Exception {
		// With m_isApplet false, the list reads and writes the folder handed over by InterfaceWD
		// instead of using FTP.
		GdeApplet.m_isApplet = false;
		GdeDisplayList gdtFiles = new GdeDisplayList(Locale.ENGLISH);
		gdtFiles.InterfaceWD(wd);
		gdtFiles.put("panel", wd.makeDisplay("Panel", Color.cyan, "index"));
		assertEquals("panel", String.join(",", gdtFiles.list()));
		BeanBox bb = gdtFiles.get("panel");
		assertEquals(Color.cyan, bb.getBackground());
		// With no PLC connection the label shows its caption followed by "?".
		assertEquals("Panel: ?", ((PlcLabel)((Wrapper)bb.getComponent(0)).getBean()).getText());
		gdtFiles.delete("panel");
		assertEquals(0, gdtFiles.list().length);
	}
}
