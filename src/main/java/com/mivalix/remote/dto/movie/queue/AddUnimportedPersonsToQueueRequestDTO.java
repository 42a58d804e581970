/*
 * Request type for the add-unimported-persons call; it declares only a serialVersionUID.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class AddUnimportedPersonsToQueueRequestDTO extends RequestDTO {
  private static final long serialVersionUID = -9145589012779800508L;
}
