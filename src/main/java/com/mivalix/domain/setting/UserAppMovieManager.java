/*
 * Rebuilds the movie-user rows that tie each filtered user to the movies their filter lists allow.
 * Any movie update or deletion triggers a full rebuild of all rows, not a change to single rows,
 * and a static flag records whether a rebuild is pending.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.InstanceData;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.MovieUser;
import com.mivalix.domain.movie.ResultItem;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class UserAppMovieManager {

    @Autowired
	private UserRepository mUserRepository;

    @Autowired
    private InstanceData mInstance;
    
    /**
     * Static, so it is shared across instances; each rebuild clears it at the start, and
     * setRequiresUpdate sets it from outside.
     */
    static boolean mRequiresUpdate;
    
    public void updateMovie(Movie aMovie) {
    	updateAll();
    }
    
    public void deleteMovie(Movie aMovie) {
    	updateAll();
    }

    @Transactional
    public void updateAllInTransaction() {
    	updateAll();
    }
    
    /**
     * Synchronized, so two rebuilds on this bean cannot interleave their delete and insert steps.
     * All rows are removed before the lists are read again, so a user who is no longer filtered
     * ends up with none.
     */
    public synchronized void updateAll() {
    	mRequiresUpdate = false;
    	mUserRepository.removeAllMovieUsers();
		Collection<User> aUsers = mUserRepository.findFiltered();
		// Sets the instance user name to admin before the list queries below run.
		mInstance.setUserName(User.ADMIN_USER);

		for (User aUser : aUsers) {
			// A set, so a movie that appears in several of one user's lists gets only one row.
			Collection<Long> aMovieIds = new HashSet<Long>();
			for (FilteredUserMovieList aUserList : aUser.getFilteredUserMovieLists()) {
				// Reads from offset 0 up to 1000000 results, so any list larger than that is cut
				// off.
				MovieSearchResults aResults = aUserList.getListOfMovies().getMovieResults(0, 1000000, null, false);
				for (ResultItem aResultItem : aResults.getItems()) {
					aMovieIds.add(aResultItem.getMovieId());
				}
			}

			for (Long aMovieId : aMovieIds) {
				MovieUser aNew = new MovieUser();
				aNew.setMovieId(aMovieId);
				aNew.setUserId(aUser.getId());
				mUserRepository.add(aNew);
			}
		}
	}

	public static boolean isRequiresUpdate() {
		return mRequiresUpdate;
	}

	public static void setRequiresUpdate(boolean aRequiresUpdate) {
		mRequiresUpdate = aRequiresUpdate;
	}
}
