package com.mivalix.view.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class MultipartParserTest {

	private static final String BOUNDARY = "----WebKitFormBoundaryx7Yq2mA9";

	/** The body a browser posts for the trailer form: the crop checkbox, then the file. */
	private static byte[] body( String aFileName, String aContent ) {
		String aBody = "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"croptrailer\"\r\n\r\n"
				+ "on\r\n"
				+ "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"mfile\"; filename=\"" + aFileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n"
				+ aContent + "\r\n"
				+ "--" + BOUNDARY + "--\r\n";
		return aBody.getBytes( StandardCharsets.UTF_8 );
	}

	/** A POST request holding aBody, answering only what a servlet container would be asked. */
	private static HttpServletRequest request( final byte[] aBody ) {
		final ByteArrayInputStream aIn = new ByteArrayInputStream( aBody );
		final ServletInputStream aStream = new ServletInputStream() {
			public int read() { return aIn.read(); }
			public int read( byte[] b, int off, int len ) { return aIn.read( b, off, len ); }
			public boolean isFinished() { return aIn.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener( ReadListener aListener ) { }
		};
		return (HttpServletRequest) Proxy.newProxyInstance( MultipartParserTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				( aProxy, aMethod, aArgs ) -> {
					switch ( aMethod.getName() ) {
						case "getContentType": return "multipart/form-data; boundary=" + BOUNDARY;
						case "getContentLength": return aBody.length;
						case "getContentLengthLong": return (long) aBody.length;
						case "getInputStream": return aStream;
						case "getMethod": return "POST";
						default: return null;
					}
				} );
	}

	@Test
	public void readsTheParamPartThenTheFilePart() throws IOException {
		// Binary content with CR/LF and dashes must come back byte for byte.
		String aContent = "GIF89a\r\n--not-a-boundary\r\n\u00e9\u0000end";
		MultipartParser aParser = new MultipartParser( request( body( "C:\\clips\\Caf\u00e9 trailer.mov", aContent ) ), 1000 );

		Part aPart = aParser.readNextPart();
		assertTrue( aPart instanceof ParamPart );
		assertEquals( "croptrailer", aPart.getName() );

		FilePart aFile = (FilePart) aParser.readNextPart();
		assertEquals( "mfile", aFile.getName() );
		assertEquals( "Caf\u00e9 trailer.mov", aFile.getFileName() );
		assertEquals( aContent, new String( IOUtils.toByteArray( aFile.getInputStream() ), StandardCharsets.UTF_8 ) );

		assertNull( aParser.readNextPart() );
	}

	@Test
	public void anEmptyFileInputHasNoFileName() throws IOException {
		MultipartParser aParser = new MultipartParser( request( body( "", "" ) ), 1000 );
		aParser.readNextPart();
		assertNull( ( (FilePart) aParser.readNextPart() ).getFileName() );
	}

	@Test
	public void aBodyOverTheLimitIsRefused() {
		try {
			new MultipartParser( request( body( "big.jpg", "0123456789" ) ), 100 );
			fail( "accepted a body over the limit" );
		} catch ( IOException e ) {
			assertTrue( e.getMessage(), e.getMessage().contains( "exceeds" ) );
		}
	}
}
