/*
 * Sends changed settings back in three parts: an UpdateSettingsDTO, the scrapper strategy and the
 * media file setup, the last two of the same types GetSettingsResponseDTO returns.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class SaveSettingsRequestDTO extends RequestDTO {
    private static final long serialVersionUID = 2035728125730511438L;
    
    /**
     * Where the read response carries a SettingsDTO, this request carries an UpdateSettingsDTO and
     * has no detail movie list array, and any part left unset is null.
     */
    private UpdateSettingsDTO mUpdateSettingsDTO;
    private ScrapperStrategyDTO mScrapperStrategyDTO;
    private MediaFileSetupDTO mMediaFileSetupDTO;

    public UpdateSettingsDTO getUpdateSettingsDTO() {
        return mUpdateSettingsDTO;
    }

    public void setUpdateSettingsDTO(UpdateSettingsDTO aUpdateSettingsDTO) {
        mUpdateSettingsDTO = aUpdateSettingsDTO;
    }

    public ScrapperStrategyDTO getScrapperStrategyDTO() {
        return mScrapperStrategyDTO;
    }

    public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
        mScrapperStrategyDTO = aScrapperStrategyDTO;
    }

    public MediaFileSetupDTO getMediaFileSetupDTO() {
        return mMediaFileSetupDTO;
    }

    public void setMediaFileSetupDTO(MediaFileSetupDTO aMediaFileSetupDTO) {
        mMediaFileSetupDTO = aMediaFileSetupDTO;
    }
}
