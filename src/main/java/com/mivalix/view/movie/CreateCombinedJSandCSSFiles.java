/*
 * Builds the bundled script and style files. It asks HomePage and LoginView for the files they
 * include, collecting them in a blank CommandParameters, then copies each listed file line by line
 * into version-named outputs. main takes an optional output directory; without one, the configured
 * web scripts directory is used.
 */
package com.mivalix.view.movie;

import com.mivalix.common.FileUtility;
import com.mivalix.init.InitializeEnvironment;
import com.mivalix.init.Version;
import com.mivalix.view.Command;
import com.mivalix.view.LoginView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This class creates the combined JavaScript and CSS files.
 */
@Component
public class CreateCombinedJSandCSSFiles {

	public static void main(String[] args) {
		CreateCombinedJSandCSSFiles aClass = new CreateCombinedJSandCSSFiles();
		if (args.length > 0) {
			System.out.println("CreateCombinedJSandCSSFiles: outputdir=" + args[0]);
			aClass.createCombinedFiles(args[0]);
		}
		else {
			aClass.createCombinedFiles();
		}
	}

	/*
	 * The combined file names carry the version number
	 */
	private static final String VERSION_US = Version.VERSION.replace('.', '_');
    /**
     * Dots in the version become underscores, so version "1.2" gives cw_1_2.css, cw_1_2.js and
     * cwl_1_2.js.
     */
    private static final String COMBINED_BASE = "cw_" + VERSION_US;
	private static final String COMBINED_LOGIN_BASE = "cwl_" + VERSION_US;
	
	public static String COMBINED_CSS = COMBINED_BASE + ".css";
	public static String COMBINED_JS = COMBINED_BASE + ".js";
	public static String COMBINED_LOGIN_JS = COMBINED_LOGIN_BASE + ".js";

	public void createCombinedFiles() {
		createCombinedFiles(InitializeEnvironment.getWebScriptsDirectory());
	}
	
	void createCombinedFiles(String aScriptsDirectory) {
		
		try {
		    
			CommandParameters aParams = new CommandParameters();
			Command mc = HomePage.class.newInstance();//this is the class with the main html page and all the includes
			mc.getAllJsAndCssFiles(aParams);
			// The directory is joined straight to the file name, so it must end with a separator.
			createFile(aScriptsDirectory + COMBINED_CSS, aParams.getStyleSheets());
			createFile(aScriptsDirectory + COMBINED_JS, aParams.getJavaScripts());

			//create login js
			aParams = new CommandParameters();
			mc = LoginView.class.newInstance();
			mc.getAllJsAndCssFiles(aParams);
			createFile(aScriptsDirectory + COMBINED_LOGIN_JS, aParams.getJavaScripts());
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void createFile(String aFilePath, List<String> aFiles) {
		FileUtility.createDirectories(FileUtility.getDirectory(aFilePath));
		
		try {
			if (FileUtility.exists(aFilePath)) {
				FileUtility.deleteFile(aFilePath);
			}

			try (FileWriter aNewFile = new FileWriter(aFilePath);
					PrintWriter aNewWriter = new PrintWriter(aNewFile)) {
			
				for (String aFile : aFiles) {
					// Every entry must contain the "?v=" suffix that addStyleSheet and
					// addJavaScript add. Cutting at '?' gives the path under the scripts folder,
					// with URL slashes turned into platform separators.
					aFile = aFile.substring(0, aFile.indexOf('?')).replace("/", File.separator);
					
					String aPath = InitializeEnvironment.ENV.getWebPath() + File.separator + "scripts" + File.separator + aFile;
					try (BufferedReader aReader = new BufferedReader(new FileReader(aPath))) {

						String aLine;
						while ((aLine = aReader.readLine()) != null) {
							aNewWriter.println(aLine);
						}
					}
				}
			}
			
		}
		catch (IOException e) {
			// On a read or write failure the partial output is deleted before rethrowing, so no
			// truncated bundle is left.
			new File(aFilePath).delete();
			throw new RuntimeException(e);
		}

	}

}
