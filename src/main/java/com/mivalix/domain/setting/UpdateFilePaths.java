/*
 * Re-links each stored media path of every movie and episode to wherever a file with the same name
 * now sits under the media locations, and reports the outcome as JSON. updateFilepaths walks all
 * movies from MovieRepository and passes each path through verify, which sorts it into one bucket
 * of a shared Results: missing, already correct, or updated. The returned path is written back
 * onto the entity. Paths are also grouped by value to find files claimed by more than one movie or
 * episode. Files on disk that no correct or updated path points to are reported as unlinked, and
 * the repository is flushed once at the end.
 */
package com.mivalix.domain.setting;

import com.mivalix.common.FileUtility;
import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.IOCase;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateFilePaths {
	
	@Autowired
	private MediaFileLocations mMediaFileLocations;

	@Autowired
	private MovieRepository mMovieRepository;
	
	/**
	 * One outcome of checking a path. The two-argument form leaves both paths null and is used
	 * only for the duplicate map, where the path is the map key instead.
	 */
	public class Result {
		public Movie mMovie;
		public Episode mEpisode;
		public String mBeforePath;
		public String mAfterPath;

		public Result(Movie aMovie, Episode aEpisode, String aBeforePath, String aAfterPath) {
			mMovie = aMovie;
			mEpisode = aEpisode;
			mBeforePath = aBeforePath;
			mAfterPath = aAfterPath;
		}
		
		public Result(Movie aMovie, Episode aEpisode) {
			mMovie = aMovie;
			mEpisode = aEpisode;
		}
	}
	
	/**
	 * Buckets filled during one updateFilepaths run. Result does not override equals, so each set
	 * compares its entries by identity and never merges two results for the same path.
	 */
	public class Results {
		public HashSet<Result> mMissingFiles = new HashSet<Result>();
		public HashSet<String> mUnlinkedFiles = new HashSet<String>();
		public HashMap<String, Collection<Result>> mDuplicateFiles = new HashMap<String, Collection<Result>>();
		public HashSet<Result> mNoUpdateRequired = new HashSet<Result>();
		public HashSet<Result> mUpdated = new HashSet<Result>();
		
		/**
		 * Compares against mAfterPath, the path the entity holds after the run, using
		 * IOCase.SYSTEM, which ignores case on Windows. Missing files are not checked, because no
		 * file on disk matches them.
		 */
		public boolean contains(String aFilepath) {
			for (Result aResult : mNoUpdateRequired) {
				if (IOCase.SYSTEM.checkEquals(aResult.mAfterPath, aFilepath)) {
					return true;
				}
			}
			for (Result aResult : mUpdated) {
				if (IOCase.SYSTEM.checkEquals(aResult.mAfterPath, aFilepath)) {
					return true;
				}
			}

			return false;
		}

		@Override
		public String toString() {
			try {
				JSONStringer aStringer = new JSONStringer();
				aStringer.object();
				aStringer.key("unlinkedFiles").array();
				for (String aFilepath : mUnlinkedFiles) {
					aStringer.value(aFilepath);
				}
				aStringer.endArray();
				aStringer.key("unlinkedFilesCount").value(mUnlinkedFiles.size());
				aStringer.key("missingFiles").array();
				for (Result aResult : mMissingFiles) {
					aStringer.object();
					if (aResult.mEpisode != null) {
						aStringer.key("mid").value(aResult.mEpisode.getMovie().getId());
						aStringer.key("eid").value(aResult.mEpisode.getId());
						aStringer.key("title").value(aResult.mEpisode.getFullTitle());
					} else if (aResult.mMovie != null) {
						aStringer.key("mid").value(aResult.mMovie.getId());
						aStringer.key("title").value(aResult.mMovie.getTitle());
					}
					aStringer.key("file").value(aResult.mAfterPath);
					aStringer.endObject();
				}
				aStringer.endArray();
				aStringer.key("missingFilesCount").value(mMissingFiles.size());
				// Only keys held by two or more entries are written, so dup counts real duplicates
				// rather than mDuplicateFiles.size(); for example, key a with one entry and key b
				// with two give duplicateFilesCount 1.
				int dup = 0;
				aStringer.key("duplicateFiles").array();
				for (String aFileName : mDuplicateFiles.keySet()) {
					Collection<Result> aResults = mDuplicateFiles.get(aFileName);
					if (aResults.size() > 1) {
						dup += 1;
						aStringer.object();
						aStringer.key("file").value(aFileName);
						aStringer.key("movies").array();
						for(Result aResult : aResults) {
							aStringer.object();
							if (aResult.mEpisode != null) {
								aStringer.key("mid").value(aResult.mEpisode.getMovie().getId());
								aStringer.key("eid").value(aResult.mEpisode.getId());
								aStringer.key("title").value(aResult.mEpisode.getFullTitle());
							} else if (aResult.mMovie != null) {
								aStringer.key("mid").value(aResult.mMovie.getId());
								aStringer.key("title").value(aResult.mMovie.getTitle());
							}
							aStringer.endObject();
						}
						aStringer.endArray();
						aStringer.endObject();
					}
				}
				aStringer.endArray();
				aStringer.key("duplicateFilesCount").value(dup);
				// Only the number of updated paths is reported, not the paths themselves, and
				// mNoUpdateRequired does not appear in the JSON at all.
				aStringer.key("updated").value(mUpdated.size());
				aStringer.endObject();

				return aStringer.toString();
			} catch (JSONException e) {
				// JSONStringer declares the checked JSONException, so it is wrapped here and
				// toString keeps its signature.
				throw new RuntimeException(e);
			}
		}
	}
	
	public String updateFilepaths() {
		// Called before any lookup, because verify and the unlinked-file scan below both read from
		// mMediaFileLocations.
		mMediaFileLocations.initialize(true);
		Results aResults = new Results();
		// This is the same map that toString reads, so the grouping below fills the report
		// directly.
		HashMap<String, Collection<Result>> aDuplicateFiles = aResults.mDuplicateFiles;
		Collection<Movie> aMovies = mMovieRepository.all();
		for (Movie aMovie : aMovies) {
			if (aMovie.getDVDFileParts() != null) {
				// Runs before the duplicate grouping, so a movie's grouped paths are the already
				// verified ones.
				aMovie.setDVDFiles(verify(aMovie, aMovie.getDVDFiles(), aResults));
			}
			if (!aMovie.getEpisodes().isEmpty()) {
				for (Episode aEpisode : aMovie.getEpisodes()) {
					if (aEpisode.getDVDFile() != null) { 
						aEpisode.setDVDFile(verify(aEpisode, aEpisode.getDVDFile(), aResults));
						Collection<Result> aC;
						// Keyed by the path returned by verify, because the setter above ran
						// first; two episodes that point at one file end up in the same list.
						if (aDuplicateFiles.containsKey(aEpisode.getDVDFile())) {
							aC = aDuplicateFiles.get(aEpisode.getDVDFile());
						} else {
							aC = new ArrayList<Result>();
							aDuplicateFiles.put(aEpisode.getDVDFile(), aC);
						}
						aC.add(new Result(aMovie, aEpisode));
					}
				}
			} else {
				// A movie with episodes is grouped by its episode files only, so its own DVD files
				// never enter the duplicate check.
				if (aMovie.getDVDFiles() != null) {
					for (String aFile : aMovie.getDVDFiles()) {
						Collection<Result> aC;
						if (aDuplicateFiles.containsKey(aFile)) {
							aC = aDuplicateFiles.get(aFile);
						} else {
							aC = new ArrayList<Result>();
							aDuplicateFiles.put(aFile, aC);
						}
						aC.add(new Result(aMovie, null));
					}
				}
			}
		}
		// Runs only after every path has been verified, since contains sees only results that have
		// already been added.
		for (String aFilepath : mMediaFileLocations.getAllFiles()) {
			if (!aResults.contains(aFilepath)) {
				aResults.mUnlinkedFiles.add(aFilepath);
			}
		}
		
		// Called once, after every movie and episode path has been reassigned.
		mMovieRepository.flush();
		
		return aResults.toString();
	}
	
	/**
	 * Matches by file name only, ignoring the directory. When several locations hold that name,
	 * the original path wins if it is among them, else the first one found. A missing file keeps
	 * its original path so nothing is lost.
	 */
	String verify(Movie aMovie, Episode aEpisode, String aOriginalFilePath, Results aResults) {
		String aFilename = FileUtility.getFilename(aOriginalFilePath);
		// An empty list means no location holds a file with this name.
		List<String> aMatches = mMediaFileLocations.findFilename(aFilename);
		if (aMatches.isEmpty()) {
			aResults.mMissingFiles.add(new Result(aMovie, aEpisode, aOriginalFilePath, aOriginalFilePath));
			return aOriginalFilePath;
		}
		String aMatch = aMatches.get(0);
		for (String aCandidate : aMatches) {
			if (IOCase.SYSTEM.checkEquals(aOriginalFilePath, aCandidate)) {
				aMatch = aCandidate;
				break;
			}
		}
		// Example: stored /a/x.mkv with matches /b/x.mkv and /a/x.mkv keeps /a/x.mkv and lands in
		// mNoUpdateRequired; with only /b/x.mkv found, it returns /b/x.mkv and records an update.
		if (IOCase.SYSTEM.checkEquals(aOriginalFilePath, aMatch)) {
			aResults.mNoUpdateRequired.add(new Result(aMovie, aEpisode, aOriginalFilePath, aOriginalFilePath));
			return aOriginalFilePath;
		} else {
			aResults.mUpdated.add(new Result(aMovie, null, aOriginalFilePath, aMatch));
		}
		return aMatch;
	}
	
	/**
	 * Verifies each path of a movie's DVD file array in order, and a null array stays null. The
	 * clone only gives the result its size, since every slot is overwritten.
	 */
	private String[] verify(Movie aMovie, String[] aOriginalFilePaths, Results aResults) {
		if (aOriginalFilePaths == null) {
			return null;
		}
		String[] aVerifiedPaths = aOriginalFilePaths.clone();
		for (int i = 0; i < aOriginalFilePaths.length; i++) {
			aVerifiedPaths[i] = verify(aMovie, null, aOriginalFilePaths[i], aResults);
		}
		
		return aVerifiedPaths;
	}
	
	/**
	 * Episode paths go through the shared verify with no movie, so their results carry only the
	 * episode.
	 */
	private String verify(Episode aEpisode, String aOriginalFilePath, Results aResults) {
		return verify(null, aEpisode, aOriginalFilePath, aResults);
	}
}
