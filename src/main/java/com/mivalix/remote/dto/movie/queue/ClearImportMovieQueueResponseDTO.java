/*
 * Response to clearing the import queue; it adds no fields to ResponseDTO.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class ClearImportMovieQueueResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = 3326057800671403647L;

}
