package com.mivalix.init;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the program once per test JVM as main does (database created from db.sql in a temporary
 * folder, free port) and drives it over HTTP. Tests that change global state (users on, settings)
 * put it back.
 */
public final class TestServer {
	public static File sHome;
	private static String sBase;

	public static class Reply {
		public int mStatus;
		public String mBody;
		public String mContentType;
		public byte[] mBytes;
	}

	public static synchronized String start() throws Exception {
		if ( sBase == null ) {
			sHome = Files.createTempDirectory( "movies" ).toFile();
			int aPort;
			try ( ServerSocket aSocket = new ServerSocket( 0 ) ) {
				aPort = aSocket.getLocalPort();
			}
			System.setProperty( "CW_HOME", sHome.getPath() );
			System.setProperty( "cw.url.port", String.valueOf( aPort ) );
			for ( String aName : new String[] { "db.data", "movie.image", "movie.trailer", "movie.index", "movie.subtitle", "movie.httplive" } ) {
				System.setProperty( "cw." + aName + ".path", new File( sHome, aName ).getPath() );
			}
			Thread aThread = new Thread( () -> Webserver.main( new String[0] ), "webserver" );
			aThread.setDaemon( true );
			aThread.start();
			String aBase = "http://127.0.0.1:" + aPort + "/movies";
			long aEnd = System.currentTimeMillis() + 180000;
			while ( true ) {
				try {
					if ( request( aBase + "?action=upandrunning", null, null ).mStatus == 200 ) {
						break;
					}
				} catch ( IOException e ) {
					if ( System.currentTimeMillis() > aEnd ) {
						throw e;
					}
				}
				Thread.sleep( 250 );
			}
			sBase = aBase;
		}
		return sBase;
	}

	/** GET base?query with the cwsessionid cookie when aSessionId is not null. */
	public static Reply get( String aQuery, String aSessionId ) throws Exception {
		return request( start() + "?" + aQuery, aSessionId, null );
	}

	/** POST of form fields (name, value, name, value ...) to base?query. */
	public static Reply post( String aQuery, String aSessionId, String... aFields ) throws Exception {
		StringBuilder b = new StringBuilder();
		for ( int i = 0; i < aFields.length; i += 2 ) {
			b.append( i == 0 ? "" : "&" ).append( aFields[ i ] ).append( '=' ).append( URLEncoder.encode( aFields[ i + 1 ], "UTF-8" ) );
		}
		return request( start() + "?" + aQuery, aSessionId, b.toString().getBytes( StandardCharsets.UTF_8 ) );
	}

	public static Reply request( String aUrl, String aSessionId, byte[] aForm ) throws IOException {
		HttpURLConnection aConnection = (HttpURLConnection) new URL( aUrl ).openConnection();
		if ( aSessionId != null ) {
			aConnection.setRequestProperty( "Cookie", "cwsessionid=" + aSessionId );
		}
		if ( aForm != null ) {
			aConnection.setDoOutput( true );
			aConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
			try ( OutputStream aOut = aConnection.getOutputStream() ) {
				aOut.write( aForm );
			}
		}
		Reply aReply = new Reply();
		aReply.mStatus = aConnection.getResponseCode();
		aReply.mContentType = aConnection.getContentType();
		InputStream aIn = aReply.mStatus < 400 ? aConnection.getInputStream() : aConnection.getErrorStream();
		ByteArrayOutputStream aBytes = new ByteArrayOutputStream();
		if ( aIn != null ) {
			try ( InputStream aStream = aIn ) {
				byte[] aBuffer = new byte[8192];
				for ( int n; ( n = aStream.read( aBuffer ) ) > 0; ) {
					aBytes.write( aBuffer, 0, n );
				}
			}
		}
		aReply.mBytes = aBytes.toByteArray();
		aReply.mBody = new String( aReply.mBytes, StandardCharsets.UTF_8 );
		return aReply;
	}
}
