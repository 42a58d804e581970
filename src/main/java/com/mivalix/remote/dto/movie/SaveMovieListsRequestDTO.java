/*
 * Request message that carries a list of UpdateMovieListDTO entries, on top of what RequestDTO
 * holds.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.RequestDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;

import java.util.List;

public class SaveMovieListsRequestDTO extends RequestDTO {

    private static final long serialVersionUID = 7845032489291959679L;

    /**
     * The list is stored and returned as given, with no copy and no null check, so a null list or
     * changes made through a shared list pass straight through.
     */
    private List<UpdateMovieListDTO> mUpdateMovieListDTOs;

    /**
     * @return the updateMovieListDTOs
     */
    public List<UpdateMovieListDTO> getUpdateMovieListDTOs() {
        return mUpdateMovieListDTOs;
    }

    /**
     * @param aUpdateMovieListDTOs the updateMovieListDTOs to set
     */
    public void setUpdateMovieListDTOs(List<UpdateMovieListDTO> aUpdateMovieListDTOs) {
        mUpdateMovieListDTOs = aUpdateMovieListDTOs;
    }

}
