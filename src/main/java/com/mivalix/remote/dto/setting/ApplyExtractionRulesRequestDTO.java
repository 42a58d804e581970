/*
 * Holds a collection of ImportStatus values as the only payload of a RequestDTO subtype; the
 * setter stores the given collection reference and the getter returns that same reference.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.remote.dto.RequestDTO;

import java.util.Collection;

public class ApplyExtractionRulesRequestDTO extends RequestDTO {

	private static final long serialVersionUID = 7980625349414820336L;
	private Collection<ImportStatus> mItemStatuses;

	public Collection<ImportStatus> getItemStatuses() {
		return mItemStatuses;
	}

	public void setItemStatuses(Collection<ImportStatus> aItemStatuses) {
		mItemStatuses = aItemStatuses;
	}

}
