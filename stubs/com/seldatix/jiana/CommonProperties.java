/*
 * Stand-in for the maker's jiana CommonProperties (com.seldatix.jiana, not available): the
 * settings of the resource folders, read from resources.properties in a home folder. The home
 * is named by a system property, else an environment variable, of the name setHomeEnv gives
 * (DISA_NE unless set); with neither, ./resouces_info/ of the working folder.
 */
package com.seldatix.jiana;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CommonProperties {
	public static final String SETTING_FILE_NAME = "resources.properties";
	private static final String DEFAULT_HOME = "./resouces_info/";

	private static String homeEnv = "DISA_NE";
	private static Properties props;

	public static synchronized void setHomeEnv(String envName) {
		homeEnv = envName;
		props = null;
	}

	public static String getHome() {
		String home = System.getProperty(homeEnv);
		if (home == null) home = System.getenv(homeEnv);
		return home == null ? DEFAULT_HOME : home;
	}

	protected static synchronized String getProperty(String key) {
		if (props == null) {
			Properties loaded = new Properties();
			File file = new File(getHome(), SETTING_FILE_NAME);
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				loaded.load(in);
			} catch (IOException e) {
				System.err.println("[CommonProperties] cannot read " + file + ": " + e.getMessage());
			}
			props = loaded;
		}
		return props.getProperty(key);
	}

	public static String getProperty(DicResourceType type) {
		return getProperty(type.rscKey);
	}

	/**
	 * Registers a settings class built on these settings; this stand-in reads its settings on
	 * first use, so it has nothing to do here.
	 */
	public static void register(Class<?> propertiesClass) {
	}
}
