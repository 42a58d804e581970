/*
 * Holds the program's runtime settings in a single eagerly built instance, ENV, which other
 * classes read through getters. Building ENV takes CW_HOME (default ".") and CW_ENV from JVM
 * system properties, loads the environment properties file and then the optional settings file
 * under the home's config folder, and reads each setting from system properties with a default.
 * Finally it logs the resolved values. Apart from setDatabasePath, nothing changes the fields
 * after construction.
 */
package com.mivalix.init;

import com.mivalix.common.BooleanUtility;
import com.mivalix.common.FileUtility;
import com.mivalix.common.NumberUtility;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;

public class InitializeEnvironment {
   private Logger mLogger = Logger.getLogger(InitializeEnvironment.class);

	public static final String CW_ENV_PROP = "CW_ENV";
	/**
	 * Joined with the platform separator; the second %s is "-" plus CW_ENV or empty, e.g. home
	 * "C:\cw" and env "dev" give "C:\cw\config\craigworks-dev.properties", and no env gives
	 * "craigworks.properties".
	 */
	private static final String CW_PROPERTIES = "%s" + File.separator + "config" + File.separator + "craigworks%s.properties";
	/**
	 * Optional per-install settings file; the single %s is the home directory, as filled in by
	 * getMySettingsPath.
	 */
	private static final String CW_MY_PROPERTIES = "%s" + File.separator + "config" + File.separator + "settings.properties";
	private static final String CW_HOME_PROP = "CW_HOME";
	private static final String CW_CONN_PROXY_PROP = "cw.conn.proxy";
	private static final String CW_CONN_PROXY_HOSTNAME_PROP = "cw.conn.proxy.hostname";
	private static final String CW_CONN_PROXY_PORT_PROP = "cw.conn.proxy.port";
	public static final String CW_URL_PORT_PROP = "cw.url.port";
	public static final String CW_URL_PORT_PROP_DEFAULT = "80";
	public static final String CW_URL_PATH_PROP = "cw.url.path";
	public static final String CW_URL_PATH_PROP_DEFAULT = "/MivaLix/movies";
	private static final String CW_SAVE_PLAY_STATUS_INTERVAL_PROP = "cw.movie.play.status.interval";
	private static final String CW_MOVIE_IMAGE_PATH_PROP = "cw.movie.image.path";
	private static final String CW_MOVIE_TRAILER_PATH_PROP = "cw.movie.trailer.path";
	private static final String CW_MOVIE_SUBTITLE_PATH_PROP = "cw.movie.subtitle.path";
	private static final String CW_MOVIE_INDEX_PATH_PROP = "cw.movie.index.path";
	private static final String CW_HTTPLIVE_PATH_PROP = "cw.movie.httplive.path";
	private static final String CW_HTTPLIVE_PATH_DEFAULT = ".." + File.separator + "httplive";
	private static final String CW_MOVIE_SUBTITLE_PATH_DEFAULT = ".." + File.separator + "subtitles";
	private static final String BROWSER_CMD = "cw.browser.cmd";
	private static final String CW_DATABASE_PATH_PROP = "cw.db.data.path";
	private static final String CW_OPT_COMBINED_PROP = "cw.opt.combined";
	private static final String CW_READ_IMAGE_TIMEOUT_PROP = "cw.movie.image.read.timeout";
	private static final String CW_READ_IMAGE_TIMEOUT_DEFAULT = "60000"; // 1 minute
	private static final String CW_COPYBUF_MULTIPLIER_PROP = "cw.movie.copybuf.multiplier";
	// Created after the constants above: those built with File.separator are not compile-time
	// constants and would still be null while the constructor runs.
	public static InitializeEnvironment ENV = new InitializeEnvironment();

	/**
	 * Null only when CW_HOME is set but blank, since stripToNull turns whitespace into null; the
	 * formatted paths then begin with the text "null".
	 */
	private String mHome;
	/**
	 * Null when CW_ENV is unset or blank, which selects the plain craigworks.properties file with
	 * no suffix.
	 */
	private String mEnv;
	private String mMovieImagePath;
	private String mMovieTrailerPath;
	private String mMovieIndexPath;
	private String mMovieSubtitlePath;
	private String mWebPath;
	private String mDatabasePath;
	private String mHttpLivePath;
	private Integer mURLPort;
	private Integer mPlayInterval;
	private boolean mProxyConnection;
	private String mProxyHostName;
	private Integer mProxyPort;
	private String mBrowserCommand;
	private boolean mOptCombined;
	private Integer mImageReadTimeout;
	private Integer mCopyBufMultiplier;

	/**
	 * Private, so ENV is the only instance and initialize runs once, during class initialization.
	 */
	private InitializeEnvironment() { initialize(); }

	/**
	 * Home and env are read first because both file paths are built from them. Both files are
	 * loaded before readProperties, and the values are logged last, once every field is set.
	 */
	private void initialize() {
		mHome = StringUtils.stripToNull(System.getProperty(CW_HOME_PROP, "."));
		mEnv = StringUtils.stripToNull(System.getProperty(CW_ENV_PROP));

		loadEnvironmentProperties();
		loadMySettingsProperties();
		readProperties();
		printProperties();
	}

	/**
	 * For env "dev" the suffix is "-dev"; otherwise it stays empty. Unlike the settings file, this
	 * file is loaded without first checking that it exists.
	 */
	private void loadEnvironmentProperties() {
		String aEnv = "";
		if (mEnv != null) {
			aEnv = "-" + mEnv;
		}
		FileUtility.loadProperties(String.format(CW_PROPERTIES, mHome, aEnv));
	}
	
	/**
	 * The settings file is optional: it is loaded only when present, always after the environment
	 * file, and its path is logged on success.
	 */
	private void loadMySettingsProperties() {
		String aMySettingsPath = getMySettingsPath();
		if (FileUtility.exists(aMySettingsPath)) {
			FileUtility.loadProperties(aMySettingsPath);	
			mLogger.info(String.format("Loaded my property settings from %s",aMySettingsPath));
		}
	}
	
	/**
	 * With home "." this gives ".\config\settings.properties" on Windows, "./config/settings.properties" elsewhere.
	 */
	public String getMySettingsPath() {
		return String.format(CW_MY_PROPERTIES, getHome());
	}

	public String getWebPath() { return mWebPath; }

	/**
	 * Every value comes from a JVM system property, and the default applies only when the key is
	 * absent. A path property set to "  " is returned as is, and stripToNull then makes the field
	 * null rather than falling back to its default.
	 */
	private void readProperties() {
		mMovieImagePath = StringUtils.stripToNull(System.getProperty(CW_MOVIE_IMAGE_PATH_PROP, ".." + File.separator + "images"));
		mMovieTrailerPath = StringUtils.stripToNull(System.getProperty(CW_MOVIE_TRAILER_PATH_PROP, ".." + File.separator + "trailers"));
		mMovieIndexPath = StringUtils.stripToNull(System.getProperty(CW_MOVIE_INDEX_PATH_PROP, ".." + File.separator + "index"));
		mDatabasePath = StringUtils.stripToNull(System.getProperty(CW_DATABASE_PATH_PROP, ".." + File.separator + "data"));
		mHttpLivePath = StringUtils.stripToNull(System.getProperty(CW_HTTPLIVE_PATH_PROP, CW_HTTPLIVE_PATH_DEFAULT));
		mMovieSubtitlePath = StringUtils.stripToNull(System.getProperty(CW_MOVIE_SUBTITLE_PATH_PROP, CW_MOVIE_SUBTITLE_PATH_DEFAULT));
		mURLPort = NumberUtility.toInt(System.getProperty(CW_URL_PORT_PROP, CW_URL_PORT_PROP_DEFAULT));
		mPlayInterval = NumberUtility.toInt(System.getProperty(CW_SAVE_PLAY_STATUS_INTERVAL_PROP, "120"));
		// Case-insensitive: "YES" or "True" enable the proxy, while any other text, such as "1" or
		// "on", leaves it off.
		String aTmp = System.getProperty(CW_CONN_PROXY_PROP, "no").toLowerCase();
		mProxyConnection = aTmp.equals("yes") || aTmp.equals("true");
		// There is no default, so the host name is null unless the property is set.
		mProxyHostName = System.getProperty(CW_CONN_PROXY_HOSTNAME_PROP);
		// NumberUtils.toInt returns 0 for a value that is not a number, so "abc" gives port 0
		// rather than 8080.
		mProxyPort = NumberUtils.toInt(System.getProperty(CW_CONN_PROXY_PORT_PROP, "8080"));
		mBrowserCommand = System.getProperty(BROWSER_CMD);
		mOptCombined = BooleanUtility.toBool(System.getProperty(CW_OPT_COMBINED_PROP, "Y"));
		// Derived from the home rather than a property; home "." gives "./web" on Unix.
		mWebPath = mHome + File.separator + "web";
		mImageReadTimeout = NumberUtility.toInt(System.getProperty(CW_READ_IMAGE_TIMEOUT_PROP, CW_READ_IMAGE_TIMEOUT_DEFAULT));
		// Same parsing as the proxy port: an unparseable value gives 0, not 8, and a missing key
		// gives 8.
		mCopyBufMultiplier = NumberUtils.toInt(System.getProperty(CW_COPYBUF_MULTIPLIER_PROP, "8"));
	}

	/**
	 * Only logs values. cw.db.url is read straight from system properties here and is not stored
	 * in any field.
	 */
	private void printProperties() {
      mLogger.info(String.format("%s = %s","CHARSET",Charset.defaultCharset().name()));
      mLogger.info(String.format("%s = %s",CW_HOME_PROP,mHome));
      mLogger.info(String.format("%s = %s",CW_ENV_PROP,mEnv));
      mLogger.info(String.format("%s = %d",CW_URL_PORT_PROP,mURLPort));
      mLogger.info(String.format("%s = %s",CW_MOVIE_IMAGE_PATH_PROP,mMovieImagePath));
      mLogger.info(String.format("%s = %s",CW_MOVIE_TRAILER_PATH_PROP,mMovieTrailerPath));
      mLogger.info(String.format("%s = %s",CW_MOVIE_SUBTITLE_PATH_PROP,mMovieSubtitlePath));
      mLogger.info(String.format("%s = %s",CW_HTTPLIVE_PATH_PROP,mHttpLivePath));
      mLogger.info(String.format("%s = %d",CW_SAVE_PLAY_STATUS_INTERVAL_PROP,mPlayInterval));
      mLogger.info(String.format("%s = %s",CW_CONN_PROXY_PROP,mProxyConnection ? "yes" : "no"));
      mLogger.info(String.format("%s = %s",CW_CONN_PROXY_HOSTNAME_PROP,mProxyHostName));
      mLogger.info(String.format("%s = %d",CW_CONN_PROXY_PORT_PROP,mProxyPort)); 
		mLogger.info(String.format("%s = %d", CW_READ_IMAGE_TIMEOUT_PROP, mImageReadTimeout));
		mLogger.info("cw.db.url = " + System.getProperty("cw.db.url"));
		mLogger.info(String.format("%s = %d", CW_COPYBUF_MULTIPLIER_PROP, mCopyBufMultiplier));
	}

	public String getDatabasePath() {
		return mDatabasePath;
	}

	/**
	 * The only setter, so this is the one field that can change after startup; it replaces the
	 * value readProperties took from cw.db.data.path.
	 */
	public void setDatabasePath(String aDataPath) {
		mDatabasePath = aDataPath;
	}

	public String getHome() {
		return mHome;
	}

	public boolean isProxyConnection() {
		return mProxyConnection;
	}

	public int getImageReadTimeout() {
		return mImageReadTimeout;
	}

	public String getHttpLivePath() {
		return mHttpLivePath;
	}

	public String getMovieImagePath() { return mMovieImagePath; }

	public String getMovieSubtitlePath() { return mMovieSubtitlePath; }

	public String getMovieTrailerPath() { return mMovieTrailerPath; }

	public String getProxyHostName() {
		return mProxyHostName;
	}

	public Integer getProxyPort() {
		return mProxyPort;
	}

	public Integer getURLPort() {
		return mURLPort;
	}

	public Integer getPlayInterval() {
		return mPlayInterval;
	}

	public String getBrowserCommand() {
		return mBrowserCommand;
	}

	public String getMovieIndexPath() {
		return mMovieIndexPath;
	}

   public static final String COMBINED_SCRIPTS_SUB_DIRECTORY = "combined";

   /**
    * Built on the web path. With home "." on Unix this gives "./web/scripts/combined/", and the
    * result always ends with a separator so file names can be appended directly.
    */
   public static String getWebScriptsDirectory() {
      return InitializeEnvironment.ENV.getWebPath() + File.separator + "scripts"+File.separator+COMBINED_SCRIPTS_SUB_DIRECTORY+File.separator;
   }

	public boolean isOptimizeCombinedWebFiles() {
		return mOptCombined;
	}

	public Integer getCopyBufMultiplier() {
		return mCopyBufMultiplier;
	}

}
