/*
 * Response with no fields of its own; results come back only through the inherited errors.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class ClearTrailerAwaitingDownloadResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = 2610492148012272060L;
}
