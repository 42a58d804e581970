package Acme.Serve;

import com.mivalix.common.PathTreeDictionary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for Acme.Serve.FileServlet (TJWS): answers GET and HEAD with the file that the server's
 * mapping table (Serve.setMappingTable) gives for the request path, honouring a single byte range.
 */
public class FileServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Pattern RANGE = Pattern.compile( "^bytes=(\\d*)-(\\d*)$" );

	@Override
	protected void doGet( HttpServletRequest aRequest, HttpServletResponse aResponse ) throws ServletException, IOException {
		serveFile( aRequest, aResponse, true );
	}

	@Override
	protected void doHead( HttpServletRequest aRequest, HttpServletResponse aResponse ) throws ServletException, IOException {
		serveFile( aRequest, aResponse, false );
	}

	private void serveFile( HttpServletRequest aRequest, HttpServletResponse aResponse, boolean aBody ) throws IOException {
		File aFile = toFile( aRequest.getServletPath() + ( aRequest.getPathInfo() == null ? "" : aRequest.getPathInfo() ) );
		if ( aFile == null || !aFile.isFile() ) {
			aResponse.sendError( HttpServletResponse.SC_NOT_FOUND );
			return;
		}
		long aLength = aFile.length();
		long aFrom = 0;
		long aTo = aLength - 1;
		String aContentType = getServletContext().getMimeType( aFile.getName() );
		aResponse.setContentType( aContentType == null ? "application/octet-stream" : aContentType );
		aResponse.setHeader( "Accept-Ranges", "bytes" );
		aResponse.setDateHeader( "Last-Modified", aFile.lastModified() );

		// One range "a-b", "a-" or "-n"; anything else is answered with the whole file.
		String aRange = aRequest.getHeader( "Range" );
		Matcher aMatcher = aRange == null ? null : RANGE.matcher( aRange.trim() );
		if ( aMatcher != null && aMatcher.matches() && ( !aMatcher.group( 1 ).isEmpty() || !aMatcher.group( 2 ).isEmpty() ) ) {
			if ( aMatcher.group( 1 ).isEmpty() ) {
				aFrom = Math.max( 0, aLength - Long.parseLong( aMatcher.group( 2 ) ) );
			} else {
				aFrom = Long.parseLong( aMatcher.group( 1 ) );
				if ( !aMatcher.group( 2 ).isEmpty() ) {
					aTo = Math.min( aTo, Long.parseLong( aMatcher.group( 2 ) ) );
				}
			}
			if ( aFrom > aTo ) {
				aResponse.setHeader( "Content-Range", "bytes */" + aLength );
				aResponse.sendError( HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE );
				return;
			}
			aResponse.setStatus( HttpServletResponse.SC_PARTIAL_CONTENT );
			aResponse.setHeader( "Content-Range", "bytes " + aFrom + "-" + aTo + "/" + aLength );
		}
		aResponse.setHeader( "Content-Length", String.valueOf( aTo - aFrom + 1 ) );
		if ( aBody ) {
			InputStream aIn = Files.newInputStream( aFile.toPath() );
			try {
				aIn.skip( aFrom );
				OutputStream aOut = aResponse.getOutputStream();
				byte[] aBuffer = new byte[ 65536 ];
				long aLeft = aTo - aFrom + 1;
				while ( aLeft > 0 ) {
					int aRead = aIn.read( aBuffer, 0, (int) Math.min( aBuffer.length, aLeft ) );
					if ( aRead < 0 ) {
						break;
					}
					aOut.write( aBuffer, 0, aRead );
					aLeft -= aRead;
				}
			} finally {
				aIn.close();
			}
		}
	}

	/**
	 * The folder of the longest mapped prefix of aPath, followed by the rest of the path; null when no
	 * prefix is mapped. A subclass may map paths another way.
	 */
	protected File toFile( String aPath ) {
		Serve aServe = (Serve) getServletContext().getAttribute( Serve.ATTRIBUTE_SERVE );
		PathTreeDictionary.Match<File> aMatch = aServe.getMappingTable().get( aPath );
		if ( aMatch.getValue() == null ) {
			return( null );
		}
		return( new File( aMatch.getValue(), aPath.substring( aMatch.getIdx() ) ) );
	}
}
