/*
 * Returns one user's full record: id, name, password, a set of flags, the filtered movie lists and
 * two UserAttributesDTO groups, one for the user and one for defaults. Every member is a plain
 * field with a getter and setter, so the object does no checking of its own, and what the sender
 * set is what the receiver reads.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class LoadUserResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = -8551042822960760192L;

    private Long mUserId;
    private String mName;
    private String mPassword;
    /**
     * The five boolean flags default to false, so a response built without setting them reports a
     * user who cannot play movies, is inactive, unhidden, unfiltered and has no password change
     * flagged.
     */
    private boolean mAllowPlayMovie;
    private boolean mActive;
    private boolean mHideMediaFile;
    private boolean mFiltered;
    private boolean mChangePassword;
    /**
     * This list is public, so it can be read or replaced directly as well as through its
     * accessors, and the getter hands back the same list, not a copy.
     */
    public List<FilteredMovieListDTO> mFilteredMovieListDTOs;
    /**
     * Both fields share the type UserAttributesDTO, so only the accessor names tell the user's
     * values from the defaults, and mixing up the two setters would still compile.
     */
    private UserAttributesDTO mUserValues;
    private UserAttributesDTO mDefaultValues;
    

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long aUserId) {
        mUserId = aUserId;
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

    public boolean isAllowPlayMovie() {
        return mAllowPlayMovie;
    }

    public void setAllowPlayMovie(boolean aAllowPlayMovie) {
        mAllowPlayMovie = aAllowPlayMovie;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean aActive) {
        mActive = aActive;
    }
    
    public boolean isHideMediaFile() {
        return mHideMediaFile;
    }

    public void setHideMediaFile(boolean aHideMediaFile) {
        mHideMediaFile = aHideMediaFile;
    }

    public List<FilteredMovieListDTO> getFilteredMovieListDTOs() {
        return mFilteredMovieListDTOs;
    }

    public void setFilteredMovieListDTOs(List<FilteredMovieListDTO> aFilteredMovieListDTOs) {
        mFilteredMovieListDTOs = aFilteredMovieListDTOs;
    }

    public UserAttributesDTO getUserValues() {
        return mUserValues;
    }

    public void setUserValues(UserAttributesDTO aUserValues) {
        mUserValues = aUserValues;
    }

    public UserAttributesDTO getDefaultValues() {
        return mDefaultValues;
    }

    public void setDefaultValues(UserAttributesDTO aDefaultValues) {
        mDefaultValues = aDefaultValues;
    }

    public boolean isFiltered() {
        return mFiltered;
    }

    public void setFiltered(boolean aFiltered) {
        mFiltered = aFiltered;
    }

    public boolean isChangePassword() {
        return mChangePassword;
    }

    public void setChangePassword(boolean aChangePassword) {
        mChangePassword = aChangePassword;
    } 
}
