package com.mivalix.remote.dto.search;

import com.mivalix.remote.dto.RequestDTO;

/**
 * Filter, sort and id arrays are held by reference, so changing an array after setting it also
 * changes this request.
 */
public class CustomListMoviesRequestDTO extends RequestDTO {

    private static final long serialVersionUID = 6102535879542650482L;
    
    private Long mMovieId;
    private Long[] mIndividualMovieIds;
    private CustomListFilterDTO[] mFilterDTOs;
    private CustomListSortDTO[] mSortDTOs;
    private Integer mMaxResults;
    /**
     * Offset and max results are boxed and may be null. Readers must check both before unboxing.
     */
    private Integer mOffset;
    /**
     * Primitive, so random sorting is off unless setRandomSort(true) is called.
     */
    private boolean mRandomSort;
    
    /**
     * @return the movieId
     */
    public Long getMovieId() {
        return mMovieId;
    }
    /**
     * @param aMovieId the movieId to set
     */
    public void setMovieId(Long aMovieId) {
        mMovieId = aMovieId;
    }
    /**
     * @return the individualMovieIds
     */
    public Long[] getIndividualMovieIds() {
        return mIndividualMovieIds;
    }
    /**
     * @param aIndividualMovieIds the individualMovieIds to set
     */
    public void setIndividualMovieIds(Long[] aIndividualMovieIds) {
        mIndividualMovieIds = aIndividualMovieIds;
    }
    /**
     * @return the filterDTOs
     */
    public CustomListFilterDTO[] getFilterDTOs() {
        return mFilterDTOs;
    }
    /**
     * @param aFilterDTOs the filterDTOs to set
     */
    public void setFilterDTOs(CustomListFilterDTO[] aFilterDTOs) {
        mFilterDTOs = aFilterDTOs;
    }
    /**
     * @return the sortDTOs
     */
    public CustomListSortDTO[] getSortDTOs() {
        return mSortDTOs;
    }
    /**
     * @param aSortDTOs the sortDTOs to set
     */
    public void setSortDTOs(CustomListSortDTO[] aSortDTOs) {
        mSortDTOs = aSortDTOs;
    }
    /**
     * @return the maxResults
     */
    public Integer getMaxResults() {
        return mMaxResults;
    }
    /**
     * @param aMaxResults the maxResults to set
     */
    public void setMaxResults(Integer aMaxResults) {
        mMaxResults = aMaxResults;
    }
    public Integer getOffset() {
        return mOffset;
    }
    public void setOffset(Integer aOffset) {
        mOffset = aOffset;
    }
    public boolean isRandomSort() {
        return mRandomSort;
    }
    public void setRandomSort(boolean aRandomSort) {
        mRandomSort = aRandomSort;
    }
    
}
