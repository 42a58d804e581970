/*
 * Builds a home folder whose web/scripts holds one small source per stylesheet and script that
 * HomePage and LoginView list. It runs CreateCombinedJSandCSSFiles in a child JVM with CW_HOME set
 * to that folder and compares its three combined files with the text writeSources predicted. A
 * second run after deleting edit_movie.js must fail and name the missing path.
 */
package com.mivalix.view.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.view.LoginView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program's main in its own JVM (InitializeEnvironment reads CW_HOME once per JVM) on a folder of
 * small sources, one per file that HomePage and LoginView list.
 */
public class CreateCombinedJSandCSSFilesTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void joinsTheListedSourcesInOrderAndNamesAMissingOne() throws Exception {
		File aHome = mFolder.getRoot();
		File aScripts = new File( aHome, "web/scripts" );
		aScripts.mkdirs();
		CommandParameters aHomeParams = new CommandParameters();
		// getAllJsAndCssFiles fills the parameters with the file lists each page asks for, each
		// name carrying a query part after '?'.
		new HomePage().getAllJsAndCssFiles( aHomeParams );
		CommandParameters aLoginParams = new CommandParameters();
		new LoginView().getAllJsAndCssFiles( aLoginParams );
		String aCss = writeSources( aScripts, aHomeParams.getStyleSheets() );
		String aJs = writeSources( aScripts, aHomeParams.getJavaScripts() );
		// Names the home and login lists share are written twice with identical text, since the
		// text depends only on the name.
		String aLoginJs = writeSources( aScripts, aLoginParams.getJavaScripts() );

		File aOut = new File( aHome, "out" );
		assertEquals( 0, run( aHome, aOut ).mExit );
		// Each combined file must equal its sources joined in listed order with nothing between
		// them.
		assertEquals( aCss, read( new File( aOut, "cw_0_2_18.css" ) ) );
		assertEquals( aJs, read( new File( aOut, "cw_0_2_18.js" ) ) );
		assertEquals( aLoginJs, read( new File( aOut, "cwl_0_2_18.js" ) ) );
		assertTrue( aCss.startsWith( "/* jquery.window.css */" ) );
		assertTrue( aLoginJs.endsWith( "login.js done\n" ) );

		new File( aScripts, "edit_movie.js" ).delete();
		// A fresh output folder keeps the first run's files out of this check.
		Result aResult = run( aHome, new File( aHome, "out2" ) );
		assertNotEquals( 0, aResult.mExit );
		// The child's output must name the exception together with the full path of the deleted
		// file.
		assertTrue( aResult.mOutput, aResult.mOutput.contains( "FileNotFoundException: " + new File( aScripts, "edit_movie.js" ).getPath() ) );
	}

	/** Writes two lines per listed file and returns what the combined file should hold. */
	private String writeSources( File aScripts, List<String> aFiles ) throws Exception {
		StringBuilder aExpected = new StringBuilder();
		for ( String aFile : aFiles ) {
			// The query part is dropped, e.g. "a.js?x" becomes "a.js"; a name without '?' makes
			// substring throw.
			String aName = aFile.substring( 0, aFile.indexOf( '?' ) );
			String aText = "/* " + aName + " */\n" + aName + " done\n";
			Files.write( new File( aScripts, aName ).toPath(), aText.getBytes( StandardCharsets.UTF_8 ) );
			aExpected.append( aText );
		}
		return aExpected.toString();
	}

	private static class Result {
		int mExit;
		String mOutput;
	}

	private Result run( File aHome, File aOut ) throws Exception {
		Process aProcess = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-DCW_HOME=" + aHome.getPath(),
				"-cp", System.getProperty( "java.class.path" ), CreateCombinedJSandCSSFiles.class.getName(), aOut.getPath() + File.separator )
				.redirectErrorStream( true ).start();
		Result aResult = new Result();
		// All output is read before waitFor so the child cannot block on a full pipe.
		aResult.mOutput = new String( IOUtils.toByteArray( aProcess.getInputStream() ), StandardCharsets.UTF_8 );
		aResult.mExit = aProcess.waitFor();
		return aResult;
	}

	private String read( File aFile ) throws Exception {
		return new String( Files.readAllBytes( aFile.toPath() ), StandardCharsets.UTF_8 );
	}
}
