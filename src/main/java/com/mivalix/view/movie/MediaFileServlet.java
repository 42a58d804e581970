package com.mivalix.view.movie;

import Acme.Serve.FileServlet;

import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.maintenance.MediaFileLocations;

import java.io.File;

/**
 * Serves the media files that the players reach through "/_data_/media/<session|all>/<uuid>.<ext>",
 * the URLs MediaFileLocations.toWebURL maps to physical files.
 */
public class MediaFileServlet extends FileServlet {

	private static final long serialVersionUID = 5126094870213957704L;

	@Override
	protected File toFile( String aPath ) {
		return( ObjectFactory.lookup( MediaFileLocations.class ).getMediaFileMapping( aPath ).getValue() );
	}
}
