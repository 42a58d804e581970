/*
 * A RequestDTO subtype that adds no fields of its own.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetPersonalizeInfoRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -4045577270258554909L;

}
