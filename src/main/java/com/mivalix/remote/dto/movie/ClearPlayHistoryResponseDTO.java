/*
 * Response with no fields of its own; the outcome shows only in the inherited error array.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class ClearPlayHistoryResponseDTO extends ResponseDTO
{
    private static final long serialVersionUID = -8944194325957720939L;
}
