/*
 * Carries one movie-config flag as a RequestDTO subtype; because it is a primitive boolean, it
 * stays false unless setMovieConfig(true) is called.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetDefaultImporterConfigurationRequestDTO extends RequestDTO  {

	private static final long serialVersionUID = 4255265338055449554L;
	private boolean mMovieConfig;

	public boolean isMovieConfig() {
		return mMovieConfig;
	}

	public void setMovieConfig(boolean aMovieConfig) {
		mMovieConfig = aMovieConfig;
	}

}
