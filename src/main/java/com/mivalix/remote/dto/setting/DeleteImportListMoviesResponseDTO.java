/*
 * A ResponseDTO subtype that declares no fields beyond its serial version id.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class DeleteImportListMoviesResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 1520768597295531429L;

}
