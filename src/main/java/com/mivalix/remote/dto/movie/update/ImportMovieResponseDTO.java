/*
 * Response inheriting only the ModifyMovieDTO slot from AbstractEditMovieResponseDTO.
 */
package com.mivalix.remote.dto.movie.update;

public class ImportMovieResponseDTO extends AbstractEditMovieResponseDTO {

  private static final long serialVersionUID = -2840310569746398215L;
}
