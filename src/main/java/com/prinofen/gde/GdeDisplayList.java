package com.prinofen.gde;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.ftpsession.FTPSession;
import com.prinofen.ftpsession.FtpSessionException;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.misc.TextFiles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.util.Locale;

public class GdeDisplayList {

    private static final String GDT_DIR = "/gdt";
    private static final String EXTENSION = ".gdt";
    private String host;
    private Locale locale;
    private TextFiles textFiles;
    private ICustomPageIntegrator webDesignerSimu;
    private FileInputStream fin=null;
    private FileOutputStream fout=null;
    private File textFile = null;
    private boolean m_isATV = false;
    
    private URL m_url;

    GdeDisplayList(Locale locale) {
	this.locale = locale;
    }
    public void InterfaceWD(ICustomPageIntegrator WD)
    {
    	webDesignerSimu = WD;
    }

    void connect(String host) throws IOException {
	this.host = host;
	if(GdeApplet.m_isApplet)
	{
		textFiles = new TextFiles(host, locale);
	}
    }

    void disconnect() {
	if (textFiles != null)
	    textFiles = null;
    }

    //______________________________________________________________________
    /**
     *  Password file loading.
     */
	public String getPassword() throws IOException
	{
		String password;
		if (m_isATV)
		{
			password = getATVPassword();
		}
		else
		{
			String file[] = textFiles.get(GlobalConfig.getPasswordFile());
			password = (file.length > 0 ? file[0] : null);
		}	
		return password;
	}
	

	public void setATV(boolean isATV)
	{
		m_isATV = isATV;
	}
	
	
	
	private String getATVPassword()
	{
	   	try
		{
			byte bPassWord[] = new byte [20];
			
	   		/* Fetch the password file */
	   		URL url = new URL("http", host,"/WPassWord");
	   	
	   		InputStream Stream = url.openStream();
			int cr;
			try {
				cr = Stream.read(bPassWord);
			} finally {
				Stream.close();
			}
			if ((cr == 0) || (cr == -1))
				return null;
			String sPassWord = new String();
			int i;
			for (i = 0; i < 20; i++)
			{
				// each byte is XOR-masked; a zero byte ends the password
				bPassWord[i] = (byte)( bPassWord[i] ^ 0x55);
				if (bPassWord[i] == 0x00)
					break;
				sPassWord = sPassWord + (char)bPassWord[i];
			}
			if (i >= 20)
				return null;
			return sPassWord;
		}
	   	catch(IOException e)
	   	{
	   		System.out.println("Could not load password: " + e.getMessage());
	   		return null;
	   	}
	}
	
	

    //______________________________________________________________________
    /**
     *  List the contents of the GDT directory.
     *  In applet mode a GDT file's name is determined only by looking for
     *  ".gdt" at the end of filenames; otherwise every file in the local
     *  GDT directory is listed with its extension stripped.
     */
    String[] list() throws IOException {

    	if(!(GdeApplet.m_isApplet)){

    		File path = new File(webDesignerSimu.getFilePathGDT());
        	
        	String[] list = path.list();

        	String[] listName = new String[list.length];
        	for (int i=0; i<list.length;i++)
        	{
        		
        		int index = list[i].lastIndexOf(".");
        		String slist = (index < 0 ? list[i] : list[i].substring(0,index)).trim();
        		
        		listName[i]=slist;
        	}
        	
        	return listName ;
    	}
    	return textFiles.list(GDT_DIR, EXTENSION);

    }

    void delete(String gdtName) throws IOException {
    	if(!(GdeApplet.m_isApplet))
    	{
    		textFile=new File(webDesignerSimu.getFilePathGDT()+"/"+ gdtName+EXTENSION);
            textFile.delete();	    		
	    	
    	}
    	else
    	{
	    	textFiles.delete(makeFileName(gdtName));	    		
    	}
    }

    //______________________________________________________________________
    /**
     *  Read a GDT file (over FTP in applet mode, otherwise from the local
     *  GDT directory) and create its corresponding BeanBox instance.
     *  Here the directory name is prepended to form the full path name that
     *  is required for accessing the file.
     */
    BeanBox get(String gdtName) throws IOException {
		
	BeanBox display = null;
	BufferedInputStream input = null;

	try {
			FTPSession ftp = null;
			if(GdeApplet.m_isApplet)
			{
				ftp = new FTPSession(locale,GlobalConfig.getFtpRoot());
				ftp.connectHost(host);
			}		
				try {
					if(GdeApplet.m_isApplet)
					{
						ftp.login(GlobalConfig.getFtpUser(), GlobalConfig.getFtpPassword());
						ftp.setTransferMode(1);
						
						input = ftp.getFile(makeFileName(gdtName));												
					}
					else
					{
						String Path  = webDesignerSimu.getFilePathGDT()+"/"+ gdtName+EXTENSION;
						fin = new FileInputStream(Path);	
						input = new BufferedInputStream(fin);
					}
			    
					try {	        	            	
						
						ObjectInputStream reader = new ObjectInputStream(input);
						display = (BeanBox)reader.readObject();
			    }        
					finally {//this is for the gdt input       	
							try {input.close();} catch (Exception e) {}
		        	
							try {if(GdeApplet.m_isApplet)ftp.readComplete();} catch (Exception e) {}
					}
			}
			finally{ //this is for the ftp session    	    	    	
					try {if(GdeApplet.m_isApplet)ftp.quit();} catch (Exception e) {} 	
			}
		}
		catch(FtpSessionException e) {throw new IOException(e.getMessage()); }			
		catch(StreamCorruptedException e) {throw new IOException(e.getMessage()); }
		catch(InvalidClassException e) {throw new IOException(e.getMessage()); }
		catch(OptionalDataException e) {throw new IOException(e.getMessage()); }
		catch(ClassNotFoundException e) {throw new IOException(e.getMessage()); }

    return display;		

    }

    //______________________________________________________________________
    /**
     *  Save a BeanBox instance in a user specified GDT file.
     *  Here the directory name is prepended to form the full path name that
     *  is required for accessing the file.
     */
    void put(String gdtName, BeanBox display) throws IOException {
		
	BufferedOutputStream output = null;

	try {
			FTPSession ftp = null;
			if(GdeApplet.m_isApplet)
			{
				ftp = new FTPSession(locale,GlobalConfig.getFtpRoot());
				ftp.connectHost(host);
			}	

			try {
				if(GdeApplet.m_isApplet)
				{
					ftp.login(GlobalConfig.getFtpUser(), GlobalConfig.getFtpPassword());
					
					ftp.setTransferMode(1);
				}
				
				if(!(GdeApplet.m_isApplet))
				{
						String Path  = webDesignerSimu.getFilePathGDT()+"/"+ gdtName+EXTENSION;																		
						fout=new FileOutputStream(Path);
						output = new BufferedOutputStream(fout);
						
						webDesignerSimu.refreshTreeView();
					}
					else
					{
						output = ftp.putFile(makeFileName(gdtName));		
					}    	
				try {	        	            

					ObjectOutputStream writer = new ObjectOutputStream(output);
					writer.writeObject(display);
					}        			
				finally {//this is for the gdt output											    	

						try {output.close();} catch (Exception e) {}	
		        	
		        		try{if(GdeApplet.m_isApplet)ftp.writeComplete();} catch (Exception e) {}
					}
			}finally{ //this is for ftp session
					try{if(GdeApplet.m_isApplet)ftp.quit();}catch (Exception e) {}
				}
	    }
		
	catch(FtpSessionException e) {throw new IOException(e.getMessage()); }			
	catch(InvalidClassException e) {throw new IOException(e.getMessage()); }
	catch(NotSerializableException e) {throw new IOException(e.getMessage()); }

    }






    //______________________________________________________________________
    /**
     *  Construct the name of the GDT file.
     *  Prepends the "/gdt" directory (or the local GDT path outside applet
     *  mode) and adds the ".gdt" extension.
     */
    private final String makeFileName(String gdtName) {
    	if(GdeApplet.m_isApplet)
    	{
    		return GDT_DIR + "/" + gdtName + EXTENSION;
    	}
    	else
    	{
    		return webDesignerSimu.getFilePathGDT()+"/"+ gdtName+EXTENSION;
    	}
    }
}
