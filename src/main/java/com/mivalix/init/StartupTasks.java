/*
 * A Spring component that groups the startup steps, each public method delegating to one injected
 * collaborator. The class-level @Transactional applies to every public method, so each step called
 * through the Spring proxy runs in its own transaction. No call order is enforced here; the caller
 * decides which steps run and in what order.
 */
package com.mivalix.init;

import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.domain.movie.MovieIndexer;
import com.mivalix.domain.movie.VerifyData;
import com.mivalix.domain.movie.queue.ImportMovieController;
import com.mivalix.domain.movie.queue.LoadDefaultExtractRule;
import com.mivalix.domain.setting.LoadSystemSettings;
import com.mivalix.domain.setting.SynchronizeURLSettings;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Component
public class StartupTasks {
	@Autowired
	private LoadSystemSettings mLoadSystemSettingDescriptions;
	@Autowired
	private ImportMovieController mImportMovieController;
	@Autowired
	private VerifyData mVerifyData;
	@Autowired
	private MediaFileLocations mMediaFileLocations;
   @Autowired
   private MovieIndexer mMovieIndexer;
   @Autowired
	private LoadDefaultExtractRule mLoadDefaultExtractRule;
   @Autowired
   private SynchronizeURLSettings mSynchronizeURLSettings;

   @Autowired
	private LoadSystemSettings mLoadSystemSettings;
   	
	public void monitorMediaFiles() {
		mMediaFileLocations.initialize(true);
	}
	
	public void loadDefaultExtractRules() {
		mLoadDefaultExtractRule.loadRules();
	}
	
	public void updateDefaultSettings() {
		mLoadSystemSettingDescriptions.load();		
	}
	
	public void updateScrappers() {
		mImportMovieController.updateScrapperStrategy();		
	}

	public void verifyData() {
		mVerifyData.verify(true);		
	}

	/**
	 * A forced run calls rebuildIndexes; otherwise buildIndexes is used.
	 */
	public void buildIndex(boolean aForceIndex) {
		
		if (aForceIndex) mMovieIndexer.rebuildIndexes();
		else mMovieIndexer.buildIndexes();
	}
	
	/**
	 * Protection is switched off before updateCache, so the cache is refreshed after that change.
	 */
	public void checkProtectionAndUpdateProtectionManager(boolean aProtectOff) {
		if (aProtectOff) mLoadSystemSettings.turnOffProtection();

		mLoadSystemSettings.updateCache();
	}

   public void synchronizedURLSettings() {
      mSynchronizeURLSettings.synchronizeOnStartUp();
   }

}
