/*
 * Response type that adds nothing but its serialVersionUID to ResponseDTO.
 */
package com.mivalix.remote.dto.scrapper;

import com.mivalix.remote.dto.ResponseDTO;

public class SaveScrapperResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -8501060408217971934L;

}
