/*
 * Empty response type that adds nothing beyond its serialVersionUID.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.ResponseDTO;

public class RebuildIndexesResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -7000982870209158813L;

}
