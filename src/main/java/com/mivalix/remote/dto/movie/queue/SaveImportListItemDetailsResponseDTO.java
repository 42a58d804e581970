/*
 * Response to saving import row details; it adds no fields to ResponseDTO and declares only its
 * own serialVersionUID.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.ResponseDTO;

public class SaveImportListItemDetailsResponseDTO extends ResponseDTO {

  private static final long serialVersionUID = -2447338435384143048L;

}
