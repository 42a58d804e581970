/*
 * Empty request type that adds nothing beyond its serialVersionUID.
 */
package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

public class RebuildIndexesRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -1411193547873693241L;

}
