/*
 * Loads DISA resource settings from a UTF-8 properties file in the DISA home directory given by
 * CommonProperties. The file is read once at class initialization and again on each reload call.
 * Lookups go through a shared Properties table, and enum lookups first map the constant to its
 * key.
 */
package com.seldatix.disa;

import com.seldatix.jiana.CommonProperties;
import com.seldatix.jiana.DicResourceType;
import com.seldatix.jiana.util.prop.PropertiesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Properties;

public class DISAProperties extends CommonProperties {

	/**
	 * Resolved once, when the class is initialized.
	 */
	public static final String settingFilePath = (CommonProperties.getProperty(DicResourceType.DIR_RSC_DISA_HOME) + File.separator + "resources.disa.properties");
	private static Properties props = new Properties();
	
	static{
		// An IOException here surfaces as an ExceptionInInitializerError, since reload wraps it
		// unchecked.
		reload();
	}
	
	public static String getKey(DISADicResourceType myRsc) {
		for (DISADicResourceType rsc: DISADicResourceType.values()) {
			// Returns null only when myRsc is null.
			if (rsc == myRsc) return rsc.rscKey;
		}
		return null;
	}
	
	public static String getProperty(DISADicResourceType myRsc) {
		return getProperty(getKey(myRsc));
	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}
	
	public static void reload() {
		register(DISAProperties.class);
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(settingFilePath)), Charset.forName("UTF-8"))) {
			// load adds to or overwrites the shared entries and does not clear them first.
			props.load(reader);
			Properties defaults = new Properties();
			// Every resource key is checked against a default of the empty string.
			for (DISADicResourceType rsc: DISADicResourceType.values()) defaults.put(rsc.rscKey, "");
			PropertiesUtils.checkProperties(props, defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch(IllegalArgumentException e) {
			throw e;
		} 
	}

}
