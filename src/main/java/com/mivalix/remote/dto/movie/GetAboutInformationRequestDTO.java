/*
 * Request with no fields; its type alone identifies what is being asked for.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class GetAboutInformationRequestDTO extends RequestDTO
{
    private static final long serialVersionUID = -7052332647241006454L;
}
