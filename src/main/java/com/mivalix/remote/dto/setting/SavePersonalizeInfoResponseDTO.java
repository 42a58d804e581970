/*
 * Answers a personalize-info save and adds nothing beyond ResponseDTO itself.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class SavePersonalizeInfoResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = -9092937404035041925L;
}
