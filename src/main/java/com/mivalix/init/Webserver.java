/*
 * Embedded HTTP server and application bootstrap built on the Acme Serve base class. main builds
 * the single instance, installs URL-to-directory aliases, sets the port and registers servlets by
 * regex. It then clears the HTTP live directory, runs start() and enters serve(). start() upgrades
 * the database, runs startup tasks in a fixed order, launches timers and sets mReady. doShutdown()
 * reverses this work step by step, and static callers reach everything through sWebserver.
 */
package com.mivalix.init;

import Acme.Serve.FileServlet;
import Acme.Serve.Serve;

import com.mivalix.common.FileUtility;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.PathTreeDictionary;
import com.mivalix.common.monitor.MediaMonitorManager;
import com.mivalix.view.movie.HttpLiveServlet;
import com.mivalix.view.movie.ImageFileServlet;
import com.mivalix.view.movie.MediaFileServlet;
import com.mivalix.view.movie.MovieServlet;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class Webserver extends Serve {
	private Logger mLogger = Logger.getLogger( Webserver.class );
	private static final long serialVersionUID = -307431866257277741L;
	public static final String URL_PREFIX_APPLET = "/_data_/applet";
	public static final String URL_PREFIX_MEDIA = "/_data_/media";
	public static final String URL_PREFIX_SUBTITLES = "/_data_/subtitles";
	public static final String URL_PREFIX_MOVIE_IMAGES = "/_i_";
	public static final String URL_PREFIX_SYSTEM_IMAGES = "/_si_";
	public static final String URL_PREFIX_MOVIE_TRAILERS = "/_t_";
	public static final String URL_PREFIX_HTTPLIVE = "/_data_/httplive";
	public static final String URL_PREFIX_WEB = "/_w_";
	/**
	 * Set once by main. start() and the shutdown methods use it, so they must not run before main
	 * has assigned it.
	 */
	public static Webserver sWebserver;
	public static boolean sExit = false;
	public static boolean sProtectOff = false;
	/**
	 * Polled by ready(). doShutdown sets it to false and start() sets it back to true.
	 */
	public boolean mReady = true;
	private ScheduleTimerTasks mScheduleTimerTasks;
	/**
	 * Passed to buildIndex in start(). It is set by forceRebuildIndex and by every shutdown, so a
	 * start after a shutdown always rebuilds the index.
	 */
	private boolean mReindex = false;

	public void forceRebuildIndex() {
		mReindex = true;
	}

	public static void main( String[] aArgs ) {
		try {
			// Protection is turned off only when the first argument equals "protectoff" ignoring
			// case, so "ProtectOff" counts and an empty argument list does not.
			sProtectOff = ( ( aArgs != null ) && ( aArgs.length > 0 ) && "protectoff".equalsIgnoreCase( aArgs[ 0 ] ) );
			System.setProperty( "java.awt.headless", "true" );

			sWebserver = new Webserver();
			sWebserver.addMappings();
			sWebserver.addProperties();
			sWebserver.addServlets();

			// clear any HTTPLIVE dir
			try {
				// Any failure here is swallowed, including a missing directory, so startup
				// continues with whatever is left on disk.
				FileUtility.deleteDirectory( InitializeEnvironment.ENV.getHttpLivePath() );
			} catch ( Exception e ) {
				// ignore
			}

			start( null );

			// Blocks serving requests. It runs only after start(null) has upgraded the database
			// and scheduled the tasks.
			sWebserver.serve();
		} catch ( Exception e ) {
			Logger aLogger = Logger.getLogger( Webserver.class );
			aLogger.error( "Unable to start server:", e );
			// Constructor and setup failures, such as a NumberFormatException from the version
			// check, end up here. They are logged, then rethrown unchecked.
			throw( new RuntimeException( e ) );
		}
	}

	private void scheduleTimerTasks() {
		mScheduleTimerTasks = new ScheduleTimerTasks();
	}

	public Webserver() {
		mLogger.warn( String.format( "Starting %s %s (build %d)", "Reel Server", Version.VERSION, Version.NUMBER ) );
		// The specification version is compared as a decimal, for example "1.8" against
		// Version.JAVA_SPEC. A lower value is only logged, so startup still goes on. A non-numeric
		// value throws from the BigDecimal constructor.
		String aJavaSpecificationVersion = StringUtils.stripToNull( System.getProperty( "java.specification.version" ) );
		if ( aJavaSpecificationVersion != null ) {
			BigDecimal aSpec = new BigDecimal( aJavaSpecificationVersion );
			if ( aSpec.compareTo( Version.JAVA_SPEC ) < 0 ) {
				mLogger.error( "Java 1.8+ is required to run this application. Goto to http://www.reelserver.example/docs/install.html.  Download and install the 32-bit JRE 1.8.0.25." );
			}
		} else {
			mLogger.warn( "**Could not verify java specification." );
		}

		Properties props = System.getProperties();
		// Logs every JVM system property at warn level on each start.
		for ( Map.Entry<Object, Object> e : props.entrySet() ) {
			mLogger.warn( String.format( "%s: %s", e.getKey(), e.getValue() ) );
		}

	}

	@Override
	public void setMappingTable( PathTreeDictionary<File> mappingtable ) {
		super.setMappingTable( mappingtable );
	}

	private void addServlets() {
		// Each pattern matches the bare prefix, or the prefix followed by "/" or "?". For example,
		// "/_w_", "/_w_/a.js" and "/_w_?x" match but "/_w_x" does not.
		addServlet( "", "^" + URL_PREFIX_WEB + "((/|\\?).*)?$", new FileServlet() );
		addServlet( "", "^" + URL_PREFIX_MOVIE_IMAGES + "((/|\\?).*)?$", new ImageFileServlet() );
		addServlet( "", "^" + URL_PREFIX_SYSTEM_IMAGES + "((/|\\?).*)?$", new FileServlet() );
		addServlet( "", "^" + URL_PREFIX_MEDIA + "((/|\\?).*)?$", new MediaFileServlet() );
		addServlet( "", "^" + URL_PREFIX_SUBTITLES + "((/|\\?).*)?$", new FileServlet() );
		addServlet( "", "^" + URL_PREFIX_MOVIE_TRAILERS + "((/|\\?).*)?$", new FileServlet() );
		// Unlike the other entries, this one passes the base web path "/movies" as the first
		// argument.
		addServlet( getBaseWeb(), "^" + getBaseWeb() + "((/|\\?).*)?$", new MovieServlet() );
		addServlet( "", "^.*\\.ts$", new HttpLiveServlet() );
		addServlet( "", "^.*\\.vtt$", new HttpLiveServlet() );
		addServlet( "", "^.*\\.m3u8$", new FileServlet() );
		// Matches any path that begins with a slash, so it overlaps every pattern above.
		addServlet( "", "^/.*$", new MovieServlet() );
	}

	private void addProperties() {
		Properties aProperties = new Properties();
		// The port comes from the environment, and these properties replace the base class's
		// arguments wholesale.
		aProperties.put( "port", InitializeEnvironment.ENV.getURLPort() );
		aProperties.setProperty( "nohup", "nohup" );
		super.arguments = aProperties;
	}

	private void addMappings() {
		PathTreeDictionary<File> aliases = new PathTreeDictionary<File>();
		aliases.put( URL_PREFIX_MOVIE_IMAGES, new File( InitializeEnvironment.ENV.getMovieImagePath() ) );
		aliases.put( URL_PREFIX_SUBTITLES, new File( InitializeEnvironment.ENV.getMovieSubtitlePath() ) );
		aliases.put( URL_PREFIX_MOVIE_TRAILERS, new File( InitializeEnvironment.ENV.getMovieTrailerPath() ) );
		// Static images are served from the home directory plus SYSTEM_IMAGE_RELPATH, which gives
		// "<home>/web/images".
		aliases.put( URL_PREFIX_SYSTEM_IMAGES, new File( InitializeEnvironment.ENV.getHome() + SYSTEM_IMAGE_RELPATH ) );
		aliases.put( URL_PREFIX_WEB, new File( InitializeEnvironment.ENV.getHome() + "/web/scripts" ) );
		aliases.put( URL_PREFIX_HTTPLIVE, new File( InitializeEnvironment.ENV.getHttpLivePath() ) );

		// Maps "/movies/test" to the "testweb" folder under the home directory.
		aliases.put( getBaseWeb() + "/test", new File( InitializeEnvironment.ENV.getHome() + "/testweb" ) );
		setMappingTable( aliases );
	}

	private void updateDatabase() {
		BuildDatabase bdb = ObjectFactory.lookup( BuildDatabase.class );
		bdb.update();
	}

	/**
	 * The steps must run in this order. The schema upgrade comes first so startup tasks see
	 * current tables, and the index build follows the settings and monitoring setup. aLC may be
	 * null; when given, it is called after the upgrade and again before timers start.
	 */
	public static void start( LifeCycleListener aLC ) {

		sWebserver.mLogger.info( "Begin startup." );

		sWebserver.mLogger.info( "Updating database to current release." );
		sWebserver.updateDatabase();
		sWebserver.mLogger.info( "Database updated successfully." );
		if ( aLC != null ) {
			aLC.afterUpgradeDatabase();
		}

		sWebserver.mLogger.info( "Performing startup tasks." );
		StartupTasks aStartupTasks = ObjectFactory.lookup( StartupTasks.class );
		aStartupTasks.verifyData();
		aStartupTasks.updateScrappers();
		aStartupTasks.updateDefaultSettings();
		aStartupTasks.loadDefaultExtractRules();
		aStartupTasks.checkProtectionAndUpdateProtectionManager( sProtectOff );
		aStartupTasks.synchronizedURLSettings();
		aStartupTasks.monitorMediaFiles();
		aStartupTasks.buildIndex( sWebserver.mReindex );
		if ( aLC != null ) {
			aLC.beforeScheduledTasks();
		}
		sWebserver.mLogger.info( "Startup tasks performed successfully." );

		sWebserver.mLogger.info( "Starting scheduled timer tasks." );
		sWebserver.scheduleTimerTasks();
		sWebserver.mLogger.info( "Scheduled timer task started successfully." );

		sWebserver.mLogger.info( "Startup complete." );

		sWebserver.mReady = true;
	}

	public static void ready() {
		// Waits in one-second steps until mReady is true. An interrupt is ignored, so the loop
		// keeps waiting.
		while ( !sWebserver.mReady ) {
			try {
				Thread.sleep( 1000 );
			} catch ( InterruptedException e ) {
			}
		}
	}

	/**
	 * Clears mReady first so that ready() callers block, then pauses two seconds. Each teardown
	 * step has its own try block, so one failure is logged as a warning and the later steps still
	 * run. If start() never ran, mScheduleTimerTasks is null and that step only logs the
	 * exception.
	 */
	private void doShutdown() {
		mReindex = true;
		mReady = false;
		try {
			Thread.sleep( 2000 );
		} catch ( InterruptedException e ) {
		}
		mLogger.info( "Begin shutdown" );

		mLogger.info( "Destroying all HTTP live processes." );
		try {
			HttpLiveStreamManager.destroyAll();
		} catch ( Exception e ) {
			mLogger.warn( e );
		}
		mLogger.info( "Stopping scheduled tasks." );
		try {
			mScheduleTimerTasks.clear();
		} catch ( Exception e ) {
			mLogger.warn( e );
		}
		mLogger.info( "Scheduled tasks stopped successfully." );

		mLogger.info( "Stopping media file monitoring." );
		try {
			MediaMonitorManager aMediaMonitorManager = ObjectFactory.lookup( MediaMonitorManager.class );
			aMediaMonitorManager.clear();
		} catch ( Exception e ) {
			mLogger.warn( e );
		}
		mLogger.info( "Media file monitoring stopped successfully." );

		mLogger.info( "Shutdown database." );
		try {
			BuildDatabase aBD = ObjectFactory.lookup( BuildDatabase.class );
			aBD.shutdown();
		} catch ( Exception e ) {
			mLogger.warn( e );
		}
		mLogger.info( "Database shutdown successfully." );

		mLogger.info( "Closing Spring context." );
		try {
			ObjectFactory.close();
		} catch ( Exception e ) {
			mLogger.warn( e );
		}
		mLogger.info( "Spring context closed successfully." );

		mLogger.info( "Shutdown complete." );
		try {
			// Stopping the server comes last, after the database and the object factory have been
			// closed.
			sWebserver.notifyStop();
		} catch ( IOException e ) {
			mLogger.warn( e );
		}

	}

	public static void shutdown() {
		if ( sWebserver != null )
			sWebserver.doShutdown();
	}

	/**
	 * Stores aExit in sExit before running the same shutdown as the no-argument overload.
	 */
	public static void shutdown( boolean aExit ) {
		sExit = aExit;
		if ( sWebserver != null )
			sWebserver.doShutdown();
	}

	public static String getBaseWeb() {
		return( "/movies" );
	}

	public static final String SYSTEM_IMAGE_RELPATH = "/web/images";

	/**
	 * Hooks that start() calls at two points: after the database upgrade and before the scheduled
	 * tasks.
	 */
	public interface LifeCycleListener {
		void afterUpgradeDatabase();

		void beforeScheduledTasks();

	}

}
