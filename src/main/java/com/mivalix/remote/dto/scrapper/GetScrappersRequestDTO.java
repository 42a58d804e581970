package com.mivalix.remote.dto.scrapper;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Gets all of the scrapper configurations.
 */
public class GetScrappersRequestDTO extends RequestDTO {

    /**
     * Serialization version id; changing it stops instances written earlier from being read back.
     */
    private static final long serialVersionUID = -51249591483148024L;

}
