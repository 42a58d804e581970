/*
 * Request type for the add-person-with-stale-data call; it holds no data besides its
 * serialVersionUID.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;

public class AddPersonWithStaleDataRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 317123104541393540L;

}
