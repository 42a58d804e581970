/*
 * Request to add movies to the import queue, carrying a ScrapperStrategyDTO, an all-movies flag
 * and an UpdateMovieListDTO. The class sets no rule between the flag and the list, and holds only
 * references to what it is given.
 */
package com.mivalix.remote.dto.movie.queue;

import com.mivalix.remote.dto.RequestDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;

public class AddAllMoviesToImportQueueRequestDTO extends RequestDTO {

  private static final long serialVersionUID = 7705427879977904498L;

  /**
   * Stored as the given reference, so the getter returns that same object and later changes to it
   * show through.
   */
  private ScrapperStrategyDTO mScrapperStrategyDTO;  
  /**
   * False on a new instance until setAllMovies(true) is called.
   */
  private boolean mAllMovies;
  private UpdateMovieListDTO mUpdateMovieListDTO;

  public ScrapperStrategyDTO getScrapperStrategyDTO() {
    return mScrapperStrategyDTO;
  }

  public void setScrapperStrategyDTO(ScrapperStrategyDTO aScrapperStrategyDTO) {
    mScrapperStrategyDTO = aScrapperStrategyDTO;
  }

  public boolean isAllMovies() {
    return mAllMovies;
  }

  public void setAllMovies(boolean aAllMovies) {
    mAllMovies = aAllMovies;
  }

  public UpdateMovieListDTO getUpdateMovieListDTO() {
    return mUpdateMovieListDTO;
  }

  public void setUpdateMovieListDTO(UpdateMovieListDTO aUpdateMovieListDTO) {
    mUpdateMovieListDTO = aUpdateMovieListDTO;
  }

}
