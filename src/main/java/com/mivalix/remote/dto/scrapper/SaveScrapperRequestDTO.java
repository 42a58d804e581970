package com.mivalix.remote.dto.scrapper;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Request to save scrapper configurations.
 */
public class SaveScrapperRequestDTO extends RequestDTO {

    /**
     * Serialization version id; keep it fixed while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 4840010130385519597L;

}
