/*
 * Groups the extension entries and location entries that make up the media file setup; it travels
 * inside both GetSettingsResponseDTO and SaveSettingsRequestDTO.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;
import java.util.Collection;

public class MediaFileSetupDTO implements Serializable {
    private static final long serialVersionUID = 1944181465067747414L;
    
    /**
     * Both collections are stored and returned as given, with no copy, and are null until set.
     */
    private Collection<ExtensionDTO> mExtensionDTOs;
    private Collection<LocationDTO> mLocationDTOs;

    public Collection<ExtensionDTO> getExtensionDTOs() {
        return mExtensionDTOs;
    }

    public void setExtensionDTOs(Collection<ExtensionDTO> aExtensionDTOs) {
        mExtensionDTOs = aExtensionDTOs;
    }

    public Collection<LocationDTO> getLocationDTOs() {
        return mLocationDTOs;
    }

    public void setLocationDTOs(Collection<LocationDTO> aLocationDTOs) {
        mLocationDTOs = aLocationDTOs;
    } 
}
