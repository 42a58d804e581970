/*
 * Response returning a list of user names alongside the inherited errors; the list is null until
 * set and is stored without copying.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class ConfirmMovieListDeleteResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = 7952388065566076717L;

    private List<String> mUsernames;
    
    public List<String> getUsernames() {
        return mUsernames;
    }
    
    public void setUsernames(List<String> aUsernames) {
        mUsernames = aUsernames;
    }
}
