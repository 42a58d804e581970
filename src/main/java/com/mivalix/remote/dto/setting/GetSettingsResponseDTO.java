/*
 * Carries the settings read back in one response: the general SettingsDTO, the media file setup,
 * the scrapper strategy and an array of DetailMovieListDTO. Each is a plain field behind a getter
 * and setter, added on top of ResponseDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.remote.dto.movie.update.DetailMovieListDTO;

public class GetSettingsResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = 4303917966652298774L;

    private SettingsDTO mSettingsDTO;
    private MediaFileSetupDTO mMediaFileSetupDTO;
    private ScrapperStrategyDTO mScrapperStrategyDTO;
    /**
     * The array is stored and returned as is, not copied, so later changes through either
     * reference also show in this object.
     */
    private DetailMovieListDTO[] mDetailMovieListDTOs;

    public MediaFileSetupDTO getMediaFileSetupDTO() {
        return mMediaFileSetupDTO;
    }

    public void setMediaFileSetupDTO(MediaFileSetupDTO aMediaFileSetupDTO) {
        mMediaFileSetupDTO = aMediaFileSetupDTO;
    }

    public ScrapperStrategyDTO getScrapperStrategyDTO() {
        return mScrapperStrategyDTO;
    }

    public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
        mScrapperStrategyDTO = aScrapperStrategyDTO;
    }
    
    public SettingsDTO getSettingsDTO() {
        return mSettingsDTO;
    }

    public void setSettingsDTO(SettingsDTO aSettingsDTO) {
        mSettingsDTO = aSettingsDTO;
    }

    public DetailMovieListDTO[] getDetailMovieListDTOs() {
        return mDetailMovieListDTOs;
    }

    public void setDetailMovieListDTOs(DetailMovieListDTO[] aDetailMovieListDTOs) {
        mDetailMovieListDTOs = aDetailMovieListDTOs;
    }
}
