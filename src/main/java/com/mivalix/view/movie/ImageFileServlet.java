package com.mivalix.view.movie;

import Acme.Serve.FileServlet;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.FileUtility;
import com.mivalix.common.ImageUtility;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the movie and person images under /_i_. A scaled or framed variant the pages ask for
 * (e.g. /_i_/M/12/M12345678_h100.JPG) that is not on disk yet is first built from the plain image.
 */
public class ImageFileServlet extends FileServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void service( HttpServletRequest aReq, HttpServletResponse aRes ) throws ServletException, IOException {
		ComposeImageFilename aCIF = ComposeImageFilename.fromFilepath( aReq.getPathInfo() );
		if ( aCIF != null && !FileUtility.exists( aCIF.toFilepath() ) && FileUtility.exists( aCIF.toPlainFilepath() ) ) {
			ImageUtility.constructImage( aCIF.toFilepath() );
		}
		super.service( aReq, aRes );
	}
}
