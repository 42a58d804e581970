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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.json.JSONStringer;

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

	/** The folders the program writes to, as cw.NAME.path settings. */
	static final String[] FOLDER_SETTINGS = { "db.data", "movie.image", "movie.trailer", "movie.index", "movie.subtitle", "movie.httplive" };

	/** A free port; save_settings accepts only ports 80 to 9999, so it is taken below 10000. */
	static int freePort() {
		for ( int p = 8100 + new Random().nextInt( 1800 ); ; p++ ) {
			try ( ServerSocket aSocket = new ServerSocket( p ) ) {
				return p;
			} catch ( IOException e ) {
			}
		}
	}

	public static synchronized String start() throws Exception {
		if ( sBase == null ) {
			sHome = Files.createTempDirectory( "movies" ).toFile();
			int aPort = freePort();
			System.setProperty( "CW_HOME", sHome.getPath() );
			System.setProperty( "cw.url.port", String.valueOf( aPort ) );
			for ( String aName : FOLDER_SETTINGS ) {
				System.setProperty( "cw." + aName + ".path", new File( sHome, aName ).getPath() );
			}
			// The media programs (MediaUtility reads them once): Debian's ffmpeg and the stand-ins in the checkout's stubs/bin.
			System.setProperty( "cw.mediainfo.path", new File( "stubs/bin/mediainfo" ).getAbsolutePath() );
			System.setProperty( "cw.hls.path", new File( "stubs/bin/hls" ).getAbsolutePath() );
			System.setProperty( "cw.converter.path", "/usr/bin/ffmpeg" );
			// The web sites: a stand-in proxy over the test pages (src/test/resources/web), through the program's proxy
			// setting (https with the stand-in's CA) and the JVM's (version check, trailers); read at start, so set here.
			web.WebStandIn aWeb = new web.WebStandIn( 0, new File( TestServer.class.getResource( "/web" ).toURI() ), new File( sHome, "webstandin" ) );
			aWeb.start();
			String aWebPort = String.valueOf( aWeb.getPort() );
			String[] aWebProps = { "cw.conn.proxy", "yes", "cw.conn.proxy.hostname", "127.0.0.1", "cw.conn.proxy.port", aWebPort, "http.proxyHost", "127.0.0.1",
					"http.proxyPort", aWebPort, "javax.net.ssl.trustStore", aWeb.getTrustStore().getPath(), "javax.net.ssl.trustStorePassword", web.WebStandIn.STORE_PASSWORD };
			for ( int i = 0; i < aWebProps.length; i += 2 ) {
				System.setProperty( aWebProps[ i ], aWebProps[ i + 1 ] );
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
		return request( aUrl, aSessionId, aForm, "application/x-www-form-urlencoded; charset=UTF-8" );
	}

	/** The session id the home page hands out while users are off (its hidden sessionid input). */
	public static String sessionId() throws Exception {
		Matcher aMatcher = Pattern.compile( "name=sessionid value=([^ >]+)" ).matcher( get( "action=home", null ).mBody );
		return aMatcher.find() ? aMatcher.group( 1 ) : null;
	}

	/** POST of one file part (multipart/form-data, field aField) to base?query, as the upload iframe sends it. */
	public static Reply upload( String aQuery, String aSessionId, String aField, String aFilename, byte[] aContent ) throws Exception {
		String aBoundary = "----cwtest" + System.nanoTime();
		ByteArrayOutputStream aBody = new ByteArrayOutputStream();
		aBody.write( ( "--" + aBoundary + "\r\nContent-Disposition: form-data; name=\"" + aField + "\"; filename=\"" + aFilename
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" ).getBytes( StandardCharsets.UTF_8 ) );
		aBody.write( aContent );
		aBody.write( ( "\r\n--" + aBoundary + "--\r\n" ).getBytes( StandardCharsets.UTF_8 ) );
		return request( start() + "?" + aQuery, aSessionId, aBody.toByteArray(), "multipart/form-data; boundary=" + aBoundary );
	}

	/**
	 * POSTs save_settings with the values of the get_settings form as the browser sends them, the fields of aChanges
	 * replacing theirs; aAddFolder (when not null) is added as a media folder with its subfolders, aRemoveFolder (when
	 * not null) is dropped. The admin password goes as the form's "unchanged" placeholder.
	 */
	/**
	 * The settings form's fields in order as {name, value}: checkboxes as booleans, selects by their
	 * selected option, the input without a name as "confirmpassword".
	 */
	public static List<Object[]> formFields( String aForm ) {
		List<Object[]> aFields = new ArrayList<Object[]>();
		Matcher aTags = Pattern.compile( "<input ([^>]*)>|<select name=(\\w+)>.*?<option value=\"?([^\" >]*)\"? selected", Pattern.DOTALL ).matcher( aForm );
		while ( aTags.find() ) {
			if ( aTags.group( 2 ) != null ) {
				aFields.add( new Object[] { aTags.group( 2 ), aTags.group( 3 ) } );
				continue;
			}
			Matcher aName = Pattern.compile( "name=(\\w+)" ).matcher( aTags.group( 1 ) );
			Matcher aValue = Pattern.compile( "value=(\"[^\"]*\"|'[^']*'|[^ >]*)" ).matcher( aTags.group( 1 ) );
			String aText = aValue.find() ? StringEscapeUtils.unescapeHtml4( aValue.group( 1 ).replaceAll( "^[\"']|[\"']$", "" ) ) : "";
			aFields.add( new Object[] { aName.find() ? aName.group( 1 ) : "confirmpassword",
					aTags.group( 1 ).contains( "type=checkbox" ) ? (Object) aTags.group( 1 ).contains( "checked" ) : aText } );
		}
		return aFields;
	}

	public static Reply saveSettings( String aSessionId, Map<String, Object> aChanges, String aAddFolder, String aRemoveFolder ) throws Exception {
		return saveSettings( aSessionId, aChanges, aAddFolder, aRemoveFolder, null );
	}

	/** As above; aExtensions (when not null) replaces the media file extensions. */
	public static Reply saveSettings( String aSessionId, Map<String, Object> aChanges, String aAddFolder, String aRemoveFolder, String[] aExtensions ) throws Exception {
		String aForm = new JSONObject( get( "action=get_settings", aSessionId ).mBody ).getString( "src" );
		Map<String, Object> aFields = new LinkedHashMap<String, Object>();
		List<Object[]> aLocs = new ArrayList<Object[]>();
		List<Object[]> aExts = new ArrayList<Object[]>();
		for ( Object[] aField : formFields( aForm ) ) {
			String aFieldName = (String) aField[ 0 ];
			Object aFieldValue = aField[ 1 ];
			if ( aFieldName.equals( "lfloc" ) || aFieldName.equals( "efext" ) ) {
				( aFieldName.equals( "lfloc" ) ? aLocs : aExts ).add( new Object[] { aFieldValue, 0, true, true } );
			} else if ( aFieldName.matches( "lfid|lfinc|lfrecurse" ) ) {
				aLocs.get( aLocs.size() - 1 )[ Arrays.asList( "lfloc", "lfid", "lfinc", "lfrecurse" ).indexOf( aFieldName ) ] = aFieldValue;
			} else if ( aFieldName.equals( "efid" ) ) {
				aExts.get( aExts.size() - 1 )[ 1 ] = aFieldValue;
			} else if ( !aFieldName.equals( "confirmpassword" ) ) {
				aFields.put( aFieldName, aFieldValue );
			}
		}
		aFields.put( "importmovies", false );
		aFields.putAll( aChanges );
		if ( aExtensions != null ) {
			List<Object[]> aKept = new ArrayList<Object[]>();
			for ( String aExtension : aExtensions ) {
				Object[] aExt = new Object[] { aExtension, 0 };
				for ( Object[] aOld : aExts ) {
					aExt = aOld[ 0 ].equals( aExtension ) ? aOld : aExt;
				}
				aKept.add( aExt );
			}
			aExts = aKept;
		}
		JSONStringer aData = new JSONStringer().object();
		for ( Map.Entry<String, Object> aField : aFields.entrySet() ) {
			aData.key( aField.getKey() ).value( aField.getValue() );
		}
		if ( aAddFolder != null ) {
			aLocs.add( new Object[] { aAddFolder, 0, true, true } );
		}
		aData.key( "filelocs" ).object().key( "locs" ).array();
		for ( Object[] aLoc : aLocs ) {
			if ( !aLoc[ 0 ].toString().isEmpty() && ( aRemoveFolder == null || !new File( aLoc[ 0 ].toString() ).equals( new File( aRemoveFolder ) ) ) ) {
				aData.object().key( "lfid" ).value( aLoc[ 1 ] ).key( "lfloc" ).value( aLoc[ 0 ] ).key( "lfinc" ).value( aLoc[ 2 ] ).key( "lfrecurse" ).value( aLoc[ 3 ] ).endObject();
			}
		}
		aData.endArray().key( "exts" ).array();
		for ( Object[] aExt : aExts ) {
			if ( !aExt[ 0 ].toString().isEmpty() ) {
				aData.object().key( "efid" ).value( aExt[ 1 ] ).key( "efext" ).value( aExt[ 0 ] ).endObject();
			}
		}
		return post( "action=save_settings", aSessionId, "data", aData.endArray().endObject().endObject().toString() );
	}

	private static Reply request( String aUrl, String aSessionId, byte[] aForm, String aContentType ) throws IOException {
		HttpURLConnection aConnection = (HttpURLConnection) new URL( aUrl ).openConnection();
		if ( aSessionId != null ) {
			aConnection.setRequestProperty( "Cookie", "cwsessionid=" + aSessionId );
		}
		if ( aForm != null ) {
			aConnection.setDoOutput( true );
			aConnection.setRequestProperty( "Content-Type", aContentType );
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
