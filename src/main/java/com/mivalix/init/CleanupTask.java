/*
 * Periodic cleanup job that looks up the movie session, asks it to remove unused items, and logs
 * each line of the returned summary between start and end messages.
 */
package com.mivalix.init;

import com.mivalix.common.ObjectFactory;
import com.mivalix.remote.dto.movie.RemoveUnusedItemsRequestDTO;
import com.mivalix.remote.dto.movie.RemoveUnusedItemsResponseDTO;
import com.mivalix.remote.session.MovieSession;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Timer task to perform cleanup
 *
 */
public class CleanupTask extends TimerTask {
	// Logger
	private Logger mLogger = Logger.getLogger(CleanupTask.class);
	
	@Override
	public void run() {
		mLogger.info("Cleanup Task Started");
		
		MovieSession aMovieSession = ObjectFactory.lookup(MovieSession.class);
		
		// A freshly constructed request is passed with no further setup.
		RemoveUnusedItemsRequestDTO aRequestDTO = new RemoveUnusedItemsRequestDTO();
		RemoveUnusedItemsResponseDTO aResponseDTO = aMovieSession.removeUnusedItems(aRequestDTO);	
		// Each summary line is logged as its own info entry.
		for(String aLine : aResponseDTO.getSummary()) {
			mLogger.info(aLine);
		}
		
		mLogger.info("Cleanup Task Ended");
	}
}
