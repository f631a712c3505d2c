/*
 * Loads a bean image by name, first as a class resource next to the given beaninfo object's class,
 * read fully into bytes. When the resource is missing it returns null in an applet; otherwise it
 * tries a file under the applet's sPathWeb, then images.zip, then classes/user.jar. Any exception
 * yields null.
 */
package com.prinofen.gde;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class GdeBeanSupport {
	
	

  private final static Toolkit toolkit = Toolkit.getDefaultToolkit();

  public static synchronized Image loadImage(Object beaninfo, String imageName) {
    try {
      InputStream input = beaninfo.getClass().getResourceAsStream(imageName);

      if (input != null) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int c;

        try {
          // Reads one byte at a time until read returns -1; the stream is closed even if reading
          // fails.
          while ((c = input.read()) >= 0) {
            output.write(c);
          }
        } finally {
          input.close();
        }
        return toolkit.createImage(output.toByteArray());
      } else {
      	// Only the non-applet case looks outside the classpath, using sPathWeb from the stored
      	// instance.
      	if (GdeApplet.m_isApplet)
          return null;
      	
      	
      	GdeApplet applet = GdeApplet.m_applet;
      	
      	String fName = applet.sPathWeb + imageName;
      	File f = new File(fName);
      	Image img = f.exists() ? toolkit.getImage(fName) : null; 
      	
      	
      	if (img != null)
      	  return img;
      	 
      	JarResources jr = new JarResources(applet.sPathWeb + "/images.zip");
			byte[] buf = jr.getResource(imageName);
			if (buf != null)
				img = toolkit.createImage(buf);
				
      	
      	if (img != null)
      	  return img;
      	
      	
      	jr = new JarResources(applet.sPathWeb + "/classes/user.jar");
			buf = jr.getResource(imageName);
			if (buf != null)
				img = toolkit.createImage(buf);
				
					  
			return img;
      }
    } catch (Exception e) {
    	e.printStackTrace();
      return null;
    }
  }
}
