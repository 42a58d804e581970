/*
 * A RequestDTO subtype that adds no fields of its own.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetDisplaysRequestDTO extends RequestDTO {

	private static final long serialVersionUID = -7251362515326761485L;

}
