/*
 * A RequestDTO subtype that adds no fields of its own.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetSettingsRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 8385690292514866570L;

}
