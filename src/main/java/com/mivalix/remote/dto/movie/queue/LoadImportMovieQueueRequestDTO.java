/*
 * Request type for loading the import queue, with no fields of its own.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class LoadImportMovieQueueRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -2821112419540647757L;

}
