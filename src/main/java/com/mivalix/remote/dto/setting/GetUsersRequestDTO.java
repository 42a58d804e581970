/*
 * Marks a request for the user list; it adds no fields to RequestDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class GetUsersRequestDTO extends RequestDTO {
    private static final long serialVersionUID = -6613635242500594044L;

}
