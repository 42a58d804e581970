/*
 * Request with exactly the fields of UpdateMovieRequestDTO, adding none.
 */
package com.mivalix.remote.dto.movie.update;

public class ImportMovieRequestDTO extends UpdateMovieRequestDTO {

  private static final long serialVersionUID = 5013246734801152724L;
}
