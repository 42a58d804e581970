/*
 * Request type for the add-unimported-files call, with no fields of its own.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class AddUnimportedFilesRequestDTO extends RequestDTO {

  private static final long serialVersionUID = -9064631166644194321L;

}
