/*
 * Request with exactly the fields of UpdatePersonRequestDTO, adding none.
 */
package com.mivalix.remote.dto.movie.update;

public class ImportPersonRequestDTO extends UpdatePersonRequestDTO {

  private static final long serialVersionUID = -7947233457185712519L;
}
