package Acme.Serve;

import com.mivalix.common.PathTreeDictionary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the embedded web server Acme.Serve.Serve (TJWS) in the form this project calls it:
 * regex-routed servlets and a URL-prefix-to-folder mapping table. The HTTP, session and cookie work
 * is done by embedded Jetty 9.4.
 */
public class Serve {

	/** Servlet context attribute holding this server, so FileServlet finds the mapping table. */
	public static final String ATTRIBUTE_SERVE = Serve.class.getName();

	private static Logger sLogger = Logger.getLogger( Serve.class );

	/** Settings of the server; "port" is the port serve() listens on. */
	protected Properties arguments = new Properties();

	private List<Route> mRoutes = new ArrayList<Route>();
	private PathTreeDictionary<File> mMappingTable;
	private Server mServer;

	/**
	 * Servlets are tried in the order added; the first whose regex matches the request path gets the
	 * request, and its getPathInfo() is the path after aPrefix.
	 */
	public void addServlet( String aPrefix, String aRegex, Servlet aServlet ) {
		mRoutes.add( new Route( aPrefix, Pattern.compile( aRegex ), aServlet ) );
	}

	public void setMappingTable( PathTreeDictionary<File> aMappingTable ) {
		mMappingTable = aMappingTable;
	}

	public PathTreeDictionary<File> getMappingTable() {
		return( mMappingTable );
	}

	/**
	 * Serves on the port in arguments and returns once notifyStop() has stopped the server.
	 */
	public void serve() {
		int aPort = Integer.parseInt( String.valueOf( arguments.get( "port" ) ) );
		mServer = new Server( aPort );
		ServletContextHandler aContext = new ServletContextHandler( ServletContextHandler.SESSIONS );
		aContext.setContextPath( "/" );
		aContext.setAttribute( ATTRIBUTE_SERVE, this );
		// Posted forms (the JSON "data" of save_movie and others) have no size limit.
		aContext.setMaxFormContentSize( -1 );
		MimeTypes aMimeTypes = aContext.getMimeTypes();
		aMimeTypes.addMimeMapping( "m3u8", "application/vnd.apple.mpegurl" );
		aMimeTypes.addMimeMapping( "ts", "video/mp2t" );
		aMimeTypes.addMimeMapping( "vtt", "text/vtt" );
		aMimeTypes.addMimeMapping( "srt", "application/x-subrip" );
		aMimeTypes.addMimeMapping( "mkv", "video/x-matroska" );
		aContext.addServlet( new ServletHolder( new Dispatcher() ), "/*" );
		mServer.setHandler( aContext );
		try {
			mServer.start();
			sLogger.info( "Serving on port " + aPort );
			mServer.join();
		} catch ( Exception e ) {
			throw( new RuntimeException( e ) );
		}
	}

	public void notifyStop() throws IOException {
		try {
			mServer.stop();
		} catch ( Exception e ) {
			throw( new IOException( e ) );
		}
	}

	private static class Route {
		private String mPrefix;
		private Pattern mPattern;
		private Servlet mServlet;

		private Route( String aPrefix, Pattern aPattern, Servlet aServlet ) {
			mPrefix = aPrefix;
			mPattern = aPattern;
			mServlet = aServlet;
		}
	}

	/**
	 * The one servlet Jetty runs: it hands each request to the first matching route.
	 */
	private class Dispatcher extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		public void init() throws ServletException {
			for ( final Route aRoute : mRoutes ) {
				aRoute.mServlet.init( new ServletConfig() {
					public String getServletName() {
						return( aRoute.mServlet.getClass().getName() );
					}

					public ServletContext getServletContext() {
						return( Dispatcher.this.getServletContext() );
					}

					public String getInitParameter( String aName ) {
						return( null );
					}

					public Enumeration<String> getInitParameterNames() {
						return( Collections.enumeration( Collections.<String>emptyList() ) );
					}
				} );
			}
		}

		@Override
		protected void service( HttpServletRequest aRequest, HttpServletResponse aResponse ) throws ServletException, IOException {
			final String aPath = aRequest.getPathInfo() == null ? "/" : aRequest.getPathInfo();
			for ( final Route aRoute : mRoutes ) {
				if ( aRoute.mPattern.matcher( aPath ).matches() ) {
					HttpServletRequest aRouted = new HttpServletRequestWrapper( aRequest ) {
						@Override
						public String getServletPath() {
							return( aRoute.mPrefix );
						}

						@Override
						public String getPathInfo() {
							String aRest = aPath.startsWith( aRoute.mPrefix ) ? aPath.substring( aRoute.mPrefix.length() ) : aPath;
							return( aRest.isEmpty() ? null : aRest );
						}
					};
					aRoute.mServlet.service( aRouted, aResponse );
					return;
				}
			}
			aResponse.sendError( HttpServletResponse.SC_NOT_FOUND );
		}
	}
}
