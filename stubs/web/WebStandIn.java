package web;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in for the outside web sites the program reads (IMDB, TMDb, TVDb, HD Trailers, Rotten Tomatoes,
 * Common Sense Media, Apple trailers, image hosts, the release page). It is an HTTP forward proxy on
 * 127.0.0.1, reached through the program's own setting (-Dcw.conn.proxy=yes -Dcw.conn.proxy.hostname=127.0.0.1
 * -Dcw.conn.proxy.port=PORT), that answers every request itself from a folder of pages. It computes no
 * answers: the pages are the data its user gives it.
 *
 * Page folder layout: a request for scheme://host[:port]/path[?query] is answered from the file
 *   PAGES/host/path[?query]
 * - host in lower case, the port left out; http and https share the folder.
 * - path exactly as sent, percent escapes kept (My%20Movie stays My%20Movie); an empty path is "/".
 * - a path that ends in "/" or names a folder is answered from index.html in that folder, so a page can
 *   also have sub-pages: /title/tt0000001 is title/tt0000001/index.html next to title/tt0000001/combined.
 * - a query is appended to the file name after a "?" exactly as sent, except that "/" is written "%2F".
 * - Content-Type comes from the extension of the file name without the query (JDK table), else text/html;
 *   Content-Length is always sent, nothing is compressed.
 * - any other request, and any "." or ".." segment, gets 404.
 * Examples:
 *   http://www.imdb.com/find?s=tt&q=My+Movie                 www.imdb.com/find?s=tt&q=My+Movie
 *   http://www.imdb.com/title/tt0000001                      www.imdb.com/title/tt0000001/index.html
 *   http://www.imdb.com/title/tt0000001/combined             www.imdb.com/title/tt0000001/combined
 *   http://www.thetvdb.com/api/KEY/series/80348/all/         www.thetvdb.com/api/KEY/series/80348/all/index.html
 *   https://www.rottentomatoes.com/m/my_movie                www.rottentomatoes.com/m/my_movie
 *
 * https: the client sends CONNECT host:port; the stand-in answers 200 and terminates TLS itself with one
 * certificate whose SAN lists the https hosts the program names (HTTPS_HOSTS) and every host folder in PAGES,
 * signed by a CA of its own (an https host outside that list fails the handshake instead of a 404). The
 * STORES folder holds webstandin-ca.p12 (the CA key), webstandin-keys.p12 (the served key) and
 * webstandin-trust.p12 (the CA certificate only), all with the password "changeit", made with the JDK's
 * keytool when missing. The served key is issued again at start when a host folder is not in its SAN; the
 * CA stays, so the server JVM keeps trusting it with
 *   -Djavax.net.ssl.trustStore=STORES/webstandin-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *
 * Usage: java web.WebStandIn PORT PAGES STORES (PORT 0 picks a free port), or in-process: new
 * WebStandIn( aPort, aPages, aStores ), start(), getPort(), getTrustStore(), stop().
 */
public class WebStandIn {

	private static Logger sLogger = Logger.getLogger( WebStandIn.class );

	public static final String STORE_PASSWORD = "changeit";
	private static final String INDEX = "index.html";
	private static final String CA_ALIAS = "ca";
	private static final String KEY_ALIAS = "web";
	// https hosts named in the program's code, so that a page missing there is a 404 rather than a failed handshake
	private static final String[] HTTPS_HOSTS = { "localhost", "www.rottentomatoes.com", "www.commonsensemedia.org", "www.amazon.com", "images-na.ssl-images-amazon.com" };

	private int mPort;
	private File mPages;
	private File mStores;
	private ServerSocket mServer;
	private Thread mAcceptThread;
	private SSLContext mSSLContext;

	public WebStandIn( int aPort, File aPages, File aStores ) {
		mPort = aPort;
		mPages = aPages;
		mStores = aStores;
	}

	public static void main( String[] aArgs ) throws Exception {
		WebStandIn aStandIn = new WebStandIn( Integer.parseInt( aArgs[0] ), new File( aArgs[1] ), new File( aArgs[2] ) );
		aStandIn.start();
		sLogger.info( String.format( "Web stand-in on 127.0.0.1:%d, pages %s; server JVM options: -Dcw.conn.proxy=yes -Dcw.conn.proxy.hostname=127.0.0.1 -Dcw.conn.proxy.port=%d -Djavax.net.ssl.trustStore=%s -Djavax.net.ssl.trustStorePassword=%s",
				aStandIn.getPort(), aStandIn.mPages.getAbsolutePath(), aStandIn.getPort(), aStandIn.getTrustStore().getAbsolutePath(), STORE_PASSWORD ) );
		aStandIn.mAcceptThread.join();
	}

	public void start() throws Exception {
		mSSLContext = makeSSLContext();
		mServer = new ServerSocket( mPort, 50, InetAddress.getByName( "127.0.0.1" ) );
		mAcceptThread = new Thread( new Runnable() {
			public void run() {
				while( !mServer.isClosed() ) {
					try {
						final Socket aSocket = mServer.accept();
						Thread aThread = new Thread( new Runnable() {
							public void run() {
								serve( aSocket );
							}
						}, "web-stand-in" );
						aThread.setDaemon( true );
						aThread.start();
					} catch( IOException ex ) {
						// closed by stop()
					}
				}
			}
		}, "web-stand-in-accept" );
		mAcceptThread.setDaemon( true );
		mAcceptThread.start();
	}

	public void stop() throws IOException {
		mServer.close();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public File getTrustStore() {
		return new File( mStores, "webstandin-trust.p12" );
	}

	private void serve( Socket aSocket ) {
		try {
			InputStream aIn = aSocket.getInputStream();
			String[] aRequest = StringUtils.split( readLine( aIn ), ' ' );
			String aHost = readHeaders( aIn );
			if( "CONNECT".equals( aRequest[0] ) ) {
				aHost = StringUtils.substringBeforeLast( aRequest[1], ":" );
				OutputStream aOut = aSocket.getOutputStream();
				aOut.write( "HTTP/1.1 200 Connection established\r\n\r\n".getBytes( "ISO-8859-1" ) );
				aOut.flush();
				SSLSocket aTls = (SSLSocket) mSSLContext.getSocketFactory().createSocket( aSocket, aHost, aSocket.getPort(), true );
				aTls.setUseClientMode( false );
				aRequest = StringUtils.split( readLine( aTls.getInputStream() ), ' ' );
				readHeaders( aTls.getInputStream() );
				answer( aTls.getOutputStream(), aRequest[0], "https://", aHost, aRequest[1] );
				aTls.close();
			} else if( aRequest[1].startsWith( "/" ) ) {
				answer( aSocket.getOutputStream(), aRequest[0], "http://", aHost, aRequest[1] );
			} else {
				// absolute form: http://host[:port]/path?query
				String aRest = StringUtils.substringAfter( aRequest[1], "://" );
				int aStart = StringUtils.indexOfAny( aRest, "/?" );
				String aTarget = aStart < 0 ? "/" : aRest.substring( aStart );
				aHost = aStart < 0 ? aRest : aRest.substring( 0, aStart );
				answer( aSocket.getOutputStream(), aRequest[0], StringUtils.substringBefore( aRequest[1], "://" ) + "://", aHost, aTarget );
			}
		} catch( Exception ex ) {
			sLogger.info( "Web stand-in: request failed: " + ex );
		} finally {
			IOUtils.closeQuietly( aSocket );
		}
	}

	private void answer( OutputStream aOut, String aMethod, String aScheme, String aHost, String aTarget ) throws IOException {
		aHost = StringUtils.substringBefore( StringUtils.defaultString( aHost ), ":" ).toLowerCase();
		File aFile = getPageFile( aHost, aTarget );
		byte[] aBody;
		String aHead;
		if( aFile == null ) {
			sLogger.info( String.format( "Web stand-in: %s %s%s%s -> 404", aMethod, aScheme, aHost, aTarget ) );
			aBody = ( "Not found: " + aScheme + aHost + aTarget ).getBytes( "UTF-8" );
			aHead = "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\n";
		} else {
			sLogger.info( String.format( "Web stand-in: %s %s%s%s -> %s", aMethod, aScheme, aHost, aTarget, aFile ) );
			aBody = FileUtils.readFileToByteArray( aFile );
			String aType = URLConnection.getFileNameMap().getContentTypeFor( StringUtils.substringBefore( aFile.getName(), "?" ) );
			aHead = "HTTP/1.1 200 OK\r\nContent-Type: " + StringUtils.defaultIfEmpty( aType, "text/html" ) + "\r\n";
		}
		aHead += "Content-Length: " + aBody.length + "\r\nConnection: close\r\n\r\n";
		aOut.write( aHead.getBytes( "ISO-8859-1" ) );
		if( !"HEAD".equals( aMethod ) ) {
			aOut.write( aBody );
		}
		aOut.flush();
	}

	/**
	 * The file that answers host + path?query (see the layout at the top), or null if there is none.
	 */
	File getPageFile( String aHost, String aTarget ) {
		String aPath = StringUtils.defaultIfEmpty( StringUtils.substringBefore( aTarget, "?" ), "/" );
		for( String aSegment : StringUtils.split( aHost + "/" + aPath, '/' ) ) {
			if( aSegment.equals( "." ) || aSegment.equals( ".." ) ) {
				return null;
			}
		}
		File aFile = new File( new File( mPages, aHost ), aPath );
		if( aPath.endsWith( "/" ) || aFile.isDirectory() ) {
			aFile = new File( aFile, INDEX );
		}
		if( aTarget.indexOf( '?' ) >= 0 ) {
			aFile = new File( aFile.getParentFile(), aFile.getName() + "?" + StringUtils.substringAfter( aTarget, "?" ).replace( "/", "%2F" ) );
		}
		return aHost.isEmpty() || !aFile.isFile() ? null : aFile;
	}

	/**
	 * Reads the header lines up to the blank line and returns the Host header (null if none).
	 */
	private static String readHeaders( InputStream aIn ) throws IOException {
		String aHost = null;
		String aLine;
		while( StringUtils.isNotEmpty( aLine = readLine( aIn ) ) ) {
			if( StringUtils.startsWithIgnoreCase( aLine, "Host:" ) ) {
				aHost = StringUtils.trim( aLine.substring( 5 ) );
			}
		}
		return aHost;
	}

	/**
	 * One line, byte by byte, so that nothing after it (the TLS handshake after CONNECT) is read ahead.
	 */
	private static String readLine( InputStream aIn ) throws IOException {
		StringBuilder aLine = new StringBuilder();
		int aByte;
		while( ( aByte = aIn.read() ) != -1 && aByte != '\n' ) {
			if( aByte != '\r' ) {
				aLine.append( (char) aByte );
			}
		}
		return aByte == -1 && aLine.length() == 0 ? null : aLine.toString();
	}

	//----------------------------------
	// key and trust stores

	private SSLContext makeSSLContext() throws Exception {
		mStores.mkdirs();
		File aCaStore = new File( mStores, "webstandin-ca.p12" );
		File aKeyStore = new File( mStores, "webstandin-keys.p12" );
		char[] aPassword = STORE_PASSWORD.toCharArray();

		if( !aCaStore.isFile() || !getTrustStore().isFile() ) {
			FileUtils.deleteQuietly( aCaStore );
			keytool( "-genkeypair", "-alias", CA_ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Web stand-in CA",
					"-ext", "bc:c", "-keystore", aCaStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD );
			KeyStore aTrust = KeyStore.getInstance( "PKCS12" );
			aTrust.load( null, null );
			aTrust.setCertificateEntry( CA_ALIAS, loadStore( aCaStore ).getCertificate( CA_ALIAS ) );
			storeStore( aTrust, getTrustStore() );
			FileUtils.deleteQuietly( aKeyStore );
		}
		KeyStore aCa = loadStore( aCaStore );

		Set<String> aHosts = new TreeSet<String>( Arrays.asList( HTTPS_HOSTS ) );
		File[] aFolders = mPages.listFiles();
		for( File aFolder : aFolders == null ? new File[0] : aFolders ) {
			if( aFolder.isDirectory() && aFolder.getName().matches( "[a-z0-9.-]*[a-z][a-z0-9.-]*" ) ) {
				aHosts.add( aFolder.getName() );
			}
		}
		if( !aKeyStore.isFile() || !getDnsNames( (X509Certificate) loadStore( aKeyStore ).getCertificate( KEY_ALIAS ) ).containsAll( aHosts ) ) {
			FileUtils.deleteQuietly( aKeyStore );
			File aRequest = new File( mStores, "webstandin.csr" );
			File aCert = new File( mStores, "webstandin.cer" );
			keytool( "-genkeypair", "-alias", KEY_ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Web stand-in",
					"-keystore", aKeyStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD );
			keytool( "-certreq", "-alias", KEY_ALIAS, "-keystore", aKeyStore.getPath(), "-storepass", STORE_PASSWORD, "-file", aRequest.getPath() );
			keytool( "-gencert", "-alias", CA_ALIAS, "-keystore", aCaStore.getPath(), "-storepass", STORE_PASSWORD, "-infile", aRequest.getPath(),
					"-outfile", aCert.getPath(), "-validity", "3650", "-ext", "SAN=dns:" + StringUtils.join( aHosts, ",dns:" ) );
			KeyStore aKeys = loadStore( aKeyStore );
			Key aKey = aKeys.getKey( KEY_ALIAS, aPassword );
			Certificate aLeaf = CertificateFactory.getInstance( "X.509" ).generateCertificate( new ByteArrayInputStream( FileUtils.readFileToByteArray( aCert ) ) );
			aKeys.setKeyEntry( KEY_ALIAS, aKey, aPassword, new Certificate[] { aLeaf, aCa.getCertificate( CA_ALIAS ) } );
			storeStore( aKeys, aKeyStore );
			FileUtils.deleteQuietly( aRequest );
			FileUtils.deleteQuietly( aCert );
		}

		KeyManagerFactory aFactory = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		aFactory.init( loadStore( aKeyStore ), aPassword );
		SSLContext aContext = SSLContext.getInstance( "TLS" );
		aContext.init( aFactory.getKeyManagers(), null, null );
		return aContext;
	}

	private static Set<String> getDnsNames( X509Certificate aCert ) throws Exception {
		Set<String> aNames = new TreeSet<String>();
		Collection<List<?>> aAltNames = aCert.getSubjectAlternativeNames();
		for( List<?> aName : aAltNames == null ? new ArrayList<List<?>>() : aAltNames ) {
			if( Integer.valueOf( 2 ).equals( aName.get( 0 ) ) ) {
				aNames.add( (String) aName.get( 1 ) );
			}
		}
		return aNames;
	}

	private static KeyStore loadStore( File aFile ) throws Exception {
		KeyStore aStore = KeyStore.getInstance( "PKCS12" );
		InputStream aIn = new FileInputStream( aFile );
		try {
			aStore.load( aIn, STORE_PASSWORD.toCharArray() );
		} finally {
			aIn.close();
		}
		return aStore;
	}

	private static void storeStore( KeyStore aStore, File aFile ) throws Exception {
		OutputStream aOut = new FileOutputStream( aFile );
		try {
			aStore.store( aOut, STORE_PASSWORD.toCharArray() );
		} finally {
			aOut.close();
		}
	}

	private static void keytool( String... aArgs ) throws Exception {
		List<String> aCommand = new ArrayList<String>();
		aCommand.add( new File( System.getProperty( "java.home" ), "bin/keytool" ).getPath() );
		aCommand.addAll( Arrays.asList( aArgs ) );
		Process aProcess = new ProcessBuilder( aCommand ).redirectErrorStream( true ).start();
		String aOutput = IOUtils.toString( aProcess.getInputStream(), "UTF-8" );
		if( aProcess.waitFor() != 0 ) {
			throw new IOException( "keytool " + aArgs[0] + " failed: " + aOutput );
		}
	}
}
