/*
 * Request message that adds no fields to what RequestDTO holds.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class RestoreDefaultSettingsRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -660517708665309295L;

}
