/*
 * Starts a second JVM with CW_HOME set to a temporary home whose config folder holds both property
 * files, and checks the settings that JVM prints. Print is that JVM's main class and prints the
 * image path, port and live path from ENV on one line.
 */
package com.mivalix.init;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * ENV is read once per JVM, so the settings are read in a JVM of their own.
 */
public class InitializeEnvironmentTest {

	public static class Print {
		public static void main( String[] aArgs ) {
			InitializeEnvironment aEnv = InitializeEnvironment.ENV;
			System.out.println( "ENV|" + aEnv.getMovieImagePath() + "|" + aEnv.getURLPort() + "|" + aEnv.getHttpLivePath() );
		}
	}

	@Test
	public void settingsAreReadFromHomeConfig() throws Exception {
		File aHome = Files.createTempDirectory( "cwhome" ).toFile();
		File aConfig = new File( aHome, "config" );
		aConfig.mkdir();
		Files.write( new File( aConfig, "craigworks.properties" ).toPath(), "cw.movie.image.path=/srv/covers\ncw.url.port=8181\n".getBytes( StandardCharsets.UTF_8 ) );
		// The port save_settings writes (an ini [Service] section) replaces the one above.
		Files.write( new File( aConfig, "settings.properties" ).toPath(), "[Service]\ncw.url.port = 8282\n".getBytes( StandardCharsets.UTF_8 ) );
		// The child JVM runs the same java binary and class path as this one.
		Process aProcess = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-DCW_HOME=" + aHome,
				"-cp", System.getProperty( "java.class.path" ), Print.class.getName() ).redirectErrorStream( true ).start();
		String aOut = IOUtils.toString( aProcess.getInputStream(), StandardCharsets.UTF_8 );
		assertTrue( aProcess.waitFor( 60, TimeUnit.SECONDS ) );
		// The image path comes from craigworks.properties and the port 8282 from
		// settings.properties; with no setting for it, the live path is ../httplive.
		assertTrue( aOut, aOut.contains( "ENV|/srv/covers|8282|.." + File.separator + "httplive\n" ) );
	}
}
