/*
 * Response type that adds nothing but its serialVersionUID to ResponseDTO.
 */
package com.mivalix.remote.dto.scrapper;

import com.mivalix.remote.dto.ResponseDTO;

public class GetScrappersResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = 7854026758631511098L;

}
