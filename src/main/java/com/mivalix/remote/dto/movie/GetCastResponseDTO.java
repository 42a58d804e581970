/*
 * Response carrying a movie ID, cast data and person details, together with the inherited errors.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.remote.dto.ResponseDTO;

public class GetCastResponseDTO extends ResponseDTO
{
    private static final long serialVersionUID = 2393303694464818569L;
    
    private Long mMovieId;
    /**
     * Starts as an empty CastDataDTO, so the getter returns non-null until a caller sets null,
     * though that object's lists still start null; its own movie ID is separate from mMovieId and
     * nothing keeps the two in step.
     */
    private CastDataDTO mCastDataDTO = new CastDataDTO();
    private PersonDetailsDTO mPersonDetailsDTO;
    
    public Long getMovieId()
    {
        return mMovieId;
    }
    
    public void setMovieId(Long aMovieId)
    {
        mMovieId = aMovieId;
    }

    public CastDataDTO getCastDataDTO()
    {
        return mCastDataDTO;
    }

    public void setCastDataDTO(CastDataDTO aCastDataDTO)
    {
        mCastDataDTO = aCastDataDTO;
    }

    public PersonDetailsDTO getPersonDetailsDTO()
    {
        return mPersonDetailsDTO;
    }

    public void setPersonDetailsDTO(PersonDetailsDTO aPersonDetailsDTO)
    {
        mPersonDetailsDTO = aPersonDetailsDTO;
    }
}
