/*
 * Response message that adds no fields to what ResponseDTO holds.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class SaveMovieListsResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -8651953327027621304L;

}
