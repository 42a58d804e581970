/*
 * Request type with no fields beyond those of RequestDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class TogglePauseQueueRequestDTO extends RequestDTO {

    private static final long serialVersionUID = 4273371211303511971L;
}
