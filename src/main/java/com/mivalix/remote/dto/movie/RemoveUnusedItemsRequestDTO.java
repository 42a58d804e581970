/*
 * Request message that adds no fields to what RequestDTO holds.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;

public class RemoveUnusedItemsRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -2681600967135134301L;

}
