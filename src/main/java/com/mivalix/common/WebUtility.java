/*
 * Fetches web content through a URLConnection or an HtmlUnit client, using the HTTP proxy from
 * InitializeEnvironment.ENV when it is enabled. The two text readers turn a page into one long
 * string, strip script content and cache it per thread by URL. That cache stays until clearCache
 * drops it. Binary downloads go straight to a file, and pageExists only probes the first bytes of
 * a response.
 */
package com.mivalix.common;

import com.mivalix.init.InitializeEnvironment;
import com.gargoylesoftware.htmlunit.ProxyConfig;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class WebUtility {

	private static Logger sLogger = Logger.getLogger(WebUtility.class);

	/**
	 * Each thread has its own URL-to-page map; readPage and readPage2 share it, so either can
	 * return text the other produced for the same URL.
	 */
	private static ThreadLocal<Map<String, String>> PAGE_CACHE = new ThreadLocal<Map<String,String>>();
	
	private static Map<String, String> getCache(){
		Map<String, String> aCache = PAGE_CACHE.get();
		if(aCache == null){
			aCache = new HashMap<String, String>();
			PAGE_CACHE.set(aCache);
		}
		return aCache;
	}
	
	/**
	 * Dropping the whole map lets the next getCache call start an empty one for this thread.
	 */
	public static void clearCache(){
		PAGE_CACHE.set(null);
	}
	
	public static String readPage(String aURL){
		return readPage(aURL, Charset.forName("UTF-8"));
	}
	
	public static void readBinaryFile(String aURL, String aFilepath, String aUserAgent){
		readBinaryFile(aURL, aFilepath, aUserAgent, 0);
	}
	
	/**
	 * An aBytes of zero or less means no limit. Otherwise copying stops after the first chunk that
	 * pushes the total past aBytes, so with aBytes 1000 and a single 10240-byte read the file gets
	 * all 10240 bytes. Any failure is rethrown wrapped in a RuntimeException.
	 */
	public static void readBinaryFile(String aURL, String aFilepath, String aUserAgent, int aBytes){
		InputStream aOpenStream = null;
		FileOutputStream aOutputStream = null;
		FileInputStream aReader = null;
		URLConnection aconn = null;
		try{
			sLogger.debug("READ PAGE (binary): " + aURL);
			
			aconn = getConnection(aURL);
			aconn.setRequestProperty("accept", "*/*");
			aconn.setRequestProperty("User-Agent", aUserAgent);
			aconn.connect();
			
			aOpenStream = aconn.getInputStream();

			// The output file is only created once the connection has returned its input stream.
			aOutputStream = new FileOutputStream(aFilepath);
			
		    byte[] aBuffer = new byte[10240];
		    int aCount;
		    int aTotal = 0;
		    while ((aCount = aOpenStream.read(aBuffer)) != -1) {
		    	aOutputStream.write(aBuffer, 0, aCount);
		    	aTotal += aCount;
				if(aBytes > 0 && aTotal > aBytes){
					break;
				}
		    }
		   
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}finally{
			IOUtils.closeQuietly(aOutputStream);
			IOUtils.closeQuietly(aReader);
			IOUtils.closeQuietly(aOpenStream);
			disconnectQuietly(aconn);
		}
	}
	
	/**
	 * Only HTTP connections can be disconnected, and errors during disconnect are ignored so they
	 * can't hide an earlier exception.
	 */
	private static void disconnectQuietly(URLConnection aconn){
		try{
			if(aconn != null && aconn instanceof HttpURLConnection){
				((HttpURLConnection)aconn).disconnect();
			}
		}catch(Exception ex){
			//be quiet
		}
	}
	
	
	/**
	 * Returns null for a null URL or on any failure, which is logged at info level. Failures are
	 * not cached, so a later call for the same URL tries again.
	 */
	public static String readPage(String aURL, Charset aCharset){
		if(aURL == null){
			return null;
		}
		
		// The cache is keyed by URL only, so a hit is returned whatever charset is asked for.
		String aHtmlPage = getCache().get(aURL);
		if(aHtmlPage != null){
			sLogger.debug("READ PAGE (CACHED): " + aURL);
			return aHtmlPage;
		}
		BufferedReader aReader = null;
		try {
			sLogger.debug("READ PAGE: " + aURL);
			URLConnection aconn = getConnection(aURL);
			
			aconn.setRequestProperty("Content-Type", "text/html");
			aconn.setRequestProperty("accept", "text/html, application/xhtml+xml, */*");
			aconn.setRequestProperty("accept-language", "en-US");
			aconn.setRequestProperty("accept-encoding", "gzip, deflate");
			aconn.setRequestProperty("connection", "Keep-Alive");
			aconn.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22");
			
			aconn.connect();
			
			InputStream aOpenStream = aconn.getInputStream();
			// The response is decoded as gzip or deflate only when the server reports that encoding.
			if( "gzip".equalsIgnoreCase(aconn.getContentEncoding())) {
				aOpenStream = new GZIPInputStream(aconn.getInputStream());
			}else if( "deflate".equalsIgnoreCase(aconn.getContentEncoding())) {
				aOpenStream = new InflaterInputStream(aconn.getInputStream());
			}
			
			aReader = new BufferedReader(new InputStreamReader(aOpenStream, aCharset));
			
			StringBuilder aPage = new StringBuilder();
			String aLine;

			// Each line is trimmed and blank lines are dropped. Lines are joined with a space
			// unless the previous one ends in a delimiter, so "Hello" then "world" gives "Hello
			// world", but "<p>" then "Hi" gives "<p>Hi".
			while ((aLine = aReader.readLine()) != null){
				String aStripped = StringUtils.stripToNull(aLine);
				if(aStripped != null){
					if(StringUtils.containsNone(">< {}[]\";()/%", aStripped.charAt(aStripped.length()-1))){
						aPage.append(aStripped + " ");
					}else{
						//Don't pad a space if the last character is a delimiter
						aPage.append(aStripped);
					}
				}
			}
			aHtmlPage = aPage.toString();
			// The text is cached only after script removal, so cached and freshly read results
			// match.
			aHtmlPage = HtmlUtility.removeTag(aHtmlPage, "script");

			getCache().put(aURL, aHtmlPage);
			
			return aHtmlPage;
		}catch(Exception ex){
			sLogger.info("Could not read page (" + aURL + "): " + ex.getMessage());
			return null;
		}finally{
			if(aReader != null){
				try{aReader.close();}catch(IOException ex){};
			}
		}
	}

	
	//----------------------------------
	//using the html unit approach
	
	public static String readPage2(String aURL){
		return readPage2(aURL, Charset.forName("UTF-8"));
	}
	
	/**
	 * HtmlUnit runs with JavaScript and CSS off and returns its XML form of the page. Script,
	 * style and comments are then removed, four entities are replaced and whitespace is collapsed.
	 * aCharset is not passed to the client.
	 */
	public static String readPage2(String aURL, Charset aCharset){
		if(aURL == null){
			return null;
		}
		
		String aHtmlPage = getCache().get(aURL);
		if(aHtmlPage != null){
			sLogger.debug("READ PAGE (CACHED): " + aURL);
			return aHtmlPage;
		}
		BufferedReader aReader = null;
		WebClient aClient = null;
		try {
			sLogger.debug("READ PAGE: " + aURL);

			aClient = new WebClient();
			aClient.getOptions().setJavaScriptEnabled(false);
			aClient.getOptions().setCssEnabled(false);
			if(InitializeEnvironment.ENV.isProxyConnection()){
				aClient.getOptions().setProxyConfig(new ProxyConfig(InitializeEnvironment.ENV.getProxyHostName(), InitializeEnvironment.ENV.getProxyPort(), "http"));
			}
			
			HtmlPage aPage = aClient.getPage(aURL);
			aHtmlPage = aPage.asXml();
			aHtmlPage = HtmlUtility.removeTag(aHtmlPage, "script");
			aHtmlPage = HtmlUtility.removeTag(aHtmlPage, "style");
			aHtmlPage = HtmlUtility.removeComments(aHtmlPage);
			
			aHtmlPage = aHtmlPage.replaceAll("&nbsp;", " ");
			aHtmlPage = aHtmlPage.replaceAll("&lt;", "<");
			aHtmlPage = aHtmlPage.replaceAll("&gt;", ">");
			// "&quot;" becomes a single quote rather than a double quote; other entities are left
			// as they are.
			aHtmlPage = aHtmlPage.replaceAll("&quot;", "'");
			
			//remove newlines
			aHtmlPage = aHtmlPage.replaceAll("[\\n\\r]+", " ");

			//remove all extra spaces
			aHtmlPage = aHtmlPage.replaceAll("\\s+", " ");
			
			//remove space before tags
			aHtmlPage = aHtmlPage.replaceAll(" <", "<");
			
			// The normalized text goes into the same per-thread cache that readPage uses.
			getCache().put(aURL, aHtmlPage);
			
			return aHtmlPage;
		}catch(Exception ex){
			sLogger.info("Could not read page (" + aURL + "): " + ex.getMessage());
			return null;
		}finally{
			if(aClient != null){
				try{aClient.close();}catch(Exception ex){};
			}
			if(aReader != null){
				try{aReader.close();}catch(IOException ex){};
			}
		}
	}
	
	//----------------------------------
	
	
	public static boolean pageExists(String aURL){	
		// A page counts as existing only if the first read returns exactly 10 bytes; a shorter
		// body, a short first read or any exception gives false. Results are not cached.
		InputStream aOpenStream = null;

		try{
			sLogger.debug("READ PAGE (exists?) : " + aURL);
			URLConnection aconn = getConnection(aURL);
			
			aconn.setRequestProperty("Content-Type", "text/html");
			aconn.setRequestProperty("Accept", "text/html, */*");
			aconn.setRequestProperty("Accept-Language","en-us");
			aconn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22");
			
			aOpenStream = aconn.getInputStream();
			byte[] aBuf = new byte[10];
			return aOpenStream.read(aBuf) == 10;
			
		}catch(Exception ex){
			return false;
		}finally{
			if(aOpenStream != null){
				try{aOpenStream.close();}catch(IOException ex){};
			}
		}
	}

	/**
	 * Opens but does not connect, so callers can still set request headers; the proxy is chosen on
	 * every call from the current environment settings.
	 */
	static URLConnection getConnection(String aURL) throws MalformedURLException, IOException {
		URL aUrl2 = new URL(aURL);
		URLConnection aconn = null;
		if(InitializeEnvironment.ENV.isProxyConnection()){
			aconn = aUrl2.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InitializeEnvironment.ENV.getProxyHostName(), InitializeEnvironment.ENV.getProxyPort())));
		}else{
			aconn = aUrl2.openConnection();
		}
		return aconn;
	}
}
