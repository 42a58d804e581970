/*
 * Runs a queue of import rows that attach files to movies or episodes, scrape movie and person
 * data and download trailers, and it also keeps the scraper configuration rows in step with the
 * registered scrapers. processQueue drains rows one at a time through
 * ImportMovieInSeparateTransaction and posts a JSON delta over PubSubManager before and after each
 * row; importRow then picks a path by the row's command type. Movie rows are matched in the
 * repository by IMDB code, or by title and year; when nothing matches, a narrow IMDB-only scrape
 * identifies the title and a full scrape then fills the movie. Failures are recorded on the row as
 * FAILED with a message, and the movie paths also mark the current transaction rollback-only. A
 * static flag lets only one queue run proceed at a time.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.common.FileUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.WebUtility;
import com.mivalix.common.exception.ImportRowException;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.attribute.AttributeValueRepository;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AbstractScrapperStrategy;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IMovieData;
import com.mivalix.domain.importers.IScrapper;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperManager;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.importers.impl.IMDBMovieScrapper;
import com.mivalix.domain.importers.impl.IMDBPersonScrapper;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MoviePerson;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieTrailer;
import com.mivalix.domain.movie.TrailerDownloadInstructions;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;
import com.mivalix.domain.setting.SettingsRepository;
import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.view.pubsub.PubSubManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.Assert;

@Component
public class ImportMovieController {
	/**
	 * Thrown by importIdentifiedMovie and attachRowFile when the row's episode flag disagrees with
	 * the movie's series flag.
	 */
	private static final String ERR_MSG_MISMATCH =
			"File and match mismatch. Either the file was an episode and the match was a movie or the file was a movie and the match was a tv show. If this is incorrect, supply additional information.";
	private static Logger sLogger = Logger.getLogger(ImportMovieController.class);
	/**
	 * Set by importRow when identity extraction still leaves the row not ready for import.
	 */
	private static final String INVALID_PARAM_MSG =
			"Unable to extract enough identity information for import.";
	@Autowired
	private ScrapperManager mScrapperManager;
	@Autowired
	private ExtractMovieIdentity mExtractMovieIdentity;
	@Autowired
	private MovieRepository mMovieRepository;
	@Autowired
	private PersonRepository mPersonRepository;
	@Autowired
	private ImportMovieRowRepository mImportMovieRowRepository;
	@Autowired
	private AttributeValueRepository mAttributeValueRepository;
	@Autowired
	private PubSubManager mPubSubManager;
	@Autowired
	private ImportMovieInSeparateTransaction mImportMovieInSeparateTransaction;
	@Autowired
	private ScrapperConfigRowRepository mScrapperConfigRowRepository;
	@Autowired
	private InstanceData mInstanceData;
	@Autowired
	private SettingsRepository mSettingsRepository;
	/**
	 * Shared by every instance; processQueue sets it with compareAndSet, so a second caller
	 * returns at once while a run is active, and the finally block clears it.
	 */
	private static final AtomicBoolean sRunning = new AtomicBoolean();

	/**
	 * The loop ends when no row is fetched, when the queue is paused (checked before each row) or
	 * on the first unexpected throwable. The early return still passes through finally, so the
	 * running flag is always reset.
	 */
	public void processQueue() {
		if (sRunning.compareAndSet(false, true)) {
			ImportMovieRow aRow = null;
			try {
				ImportMovieInSeparateTransaction aTrans = ObjectFactory.lookup(ImportMovieInSeparateTransaction.class);
				do {
					if (aTrans.isPaused()) {
						return;
					}
					WebUtility.clearCache();
					aRow = aTrans.getNextMovieRow();

					if (aRow != null) {
						// Posted before the import so clients see the row being picked up; the
						// second post carries the row as returned after import.
						postQueueRowChange(Arrays.asList(aRow));
						// Only the id is passed, and the returned row replaces the fetched one; a
						// null return ends the loop at the while check.
						aRow = aTrans.importRow(aRow.getId());

						if (aRow != null) {
							postQueueRowChange(Arrays.asList(aRow));
						}
					}
				}
				while (aRow != null);
			}
			catch (Throwable t) {
				String aErrorMsg =
						"Import movie failed unexpectedly: "
								+
								((aRow != null && aRow.getDisplayName() != null) ? aRow.getDisplayName()
										: "<none>");
				sLogger.error(aErrorMsg, t);
				if (aRow != null) {
					ImportMovieInSeparateTransaction aMe = ObjectFactory.lookup(ImportMovieInSeparateTransaction.class);
					// The row is stored as FAILED with the log text plus the exception message,
					// and it keeps its movie and episode ids. The catch sits outside the loop, so
					// this run stops here, and a later processQueue call continues with the next
					// row.
					aMe.persistRow(aRow.getId(), ImportStatus.FAILED,
							aErrorMsg + ((t.getMessage() != null) ? " Error: " + t.getMessage() : ""),
							aRow.getMovieId(), aRow.getEpisodeId());
					postQueueRowChange(Arrays.asList(aRow));
				}
			}
			finally {
				sRunning.set(false);
			}
		}
	}

	/**
	 * Wraps the rows in a "deltas" message whose paused value is read from
	 * ImportMovieInSeparateTransaction at posting time.
	 */
	public void postQueueRowChange(Collection<ImportMovieRow> aRows) {
		mPubSubManager.postMessage(PubSubManager.SUBJECT_QUEUE_DELTAS,
				buildJsonImportMovieCommand("deltas", mImportMovieInSeparateTransaction.isPaused(),
						aRows));
	}

	/**
	 * Returns the DTO unchanged, including null, unless it carries at least one error, in which
	 * case the first error message becomes a RuntimeException.
	 */
	protected <T extends ResponseDTO> T ok(T aResponseDTO) {
		if (aResponseDTO != null && aResponseDTO.getErrorDTOs() != null
				&& aResponseDTO.getErrorDTOs().length > 0) {
			throw new RuntimeException(aResponseDTO.getFirstErrorMesssage());
		}
		return aResponseDTO;
	}

	/**
	 * Example: one queued row with id 7 and no movie, episode or person gives
	 * {"deltas":[{"id":7,"nm":…,"s":"QUEUED","t":…,"m":…}],"rowcount":1,"paused":false,"action":…}.
	 * A null or empty collection leaves out both deltas and rowcount, and typ, mid, eid and pid
	 * appear only when they are set.
	 */
	public String buildJsonImportMovieCommand(String aAction, boolean aPaused,
			Collection<ImportMovieRow> aRows) {
		try {
			JSONStringer a = new JSONStringer();
			a.object();
			if (aRows != null && !aRows.isEmpty()) {
				a.key("deltas").array();
				for (ImportMovieRow aRow : aRows) {
					a.object();
					a.key("id").value(aRow.getId());
					if (aRow.getCommandType() != null) {
						a.key("typ").value(aRow.getCommandType().name());
					}
					a.key("nm").value(aRow.getDisplayName());
					a.key("s").value(aRow.getStatus().toString());
					if (aRow.getMovie() != null) {
						a.key("mid").value(aRow.getMovie().getId());
					}
					if (aRow.getEpisode() != null) {
						a.key("eid").value(aRow.getEpisode().getId());
					}
					if (aRow.getPerson() != null) {
						a.key("pid").value(aRow.getPerson().getId());
					}
					// "t" carries the row's toString text, next to the display name in "nm".
					a.key("t").value(aRow.toString());
					a.key("m").value(aRow.getStatusMessage());
					a.endObject();
				}
				a.endArray();
				a.key("rowcount").value(aRows.size());
			}
			a.key("paused").value(aPaused);
			a.key("action").value(aAction);
			a.endObject();
			return a.toString();
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts a "clear" action; when aRowIds is null the rowids key is left out, which is what
	 * clearImportMovieRows sends for "all" and for unrecognised types.
	 */
	public void clearQueue(boolean aPaused, List<Long> aRowIds) {
		JSONStringer a = new JSONStringer();
		try {
			a.object();
			a.key("action").value("clear");
			a.key("paused").value(aPaused);
			if (aRowIds != null) {
				a.key("rowids").array();
				for (Long aRowId : aRowIds) {
					a.value(aRowId);
				}
				a.endArray();
			}
			a.endObject();
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
		mPubSubManager.postMessage(PubSubManager.SUBJECT_QUEUE_DELTAS, a.toString());
	}

	/**
	 * Posts only the pause state, with no row data.
	 */
	public void postPauseQueueMsg(boolean aPaused) {
		JSONStringer a = new JSONStringer();
		try {
			a.object();
			a.key("action").value("pause");
			a.key("paused").value(aPaused);
			a.endObject();
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
		mPubSubManager.postMessage(PubSubManager.SUBJECT_QUEUE_DELTAS, a.toString());
	}

	/**
	 * Extraction runs only when the row is not yet ready, and readiness is checked again
	 * afterwards. Command types that match none of the four branches leave the row untouched. Any
	 * throwable is logged and recorded on the row as FAILED rather than propagated, so the caller
	 * always gets control back.
	 */
	public void importRow(ImportMovieRow aRow) {
		try {
			if (!aRow.isReadyForImport()) {
				mExtractMovieIdentity.extract(aRow);
			}
			if (aRow.isReadyForImport()) {
				CommandType aCmd = aRow.getCommandType();
				if (aCmd.isMovieImport()) {
					importMovie(aRow);
				}
				else if (aCmd.isPersonImport()) {
					importPerson(aRow);
				}
				else if (aCmd.isMovieUpdate()) {
					updateMovie(aRow);
				}
				else if (aCmd.isTrailer()) {
					importTrailer(aRow);
				}
			}
			else {
				// Reached when extraction could not supply enough identity; no import is
				// attempted.
				aRow.setStatusMessage(INVALID_PARAM_MSG);
				aRow.setStatus(ImportStatus.FAILED);
			}
		}
		catch (Throwable t) {
			sLogger.error("Failed to import row: " + aRow.toString(), t);
			aRow.setStatusMessage(t.getMessage());
			aRow.setStatus(ImportStatus.FAILED);
		}
	}

	/**
	 * Queues every distinct person of the movie who has never been imported and has no QUEUED row,
	 * sorted by name. Example: for cast A, B, A where B already has a last import date, a single
	 * row for A is created. The de-duplication depends on Person equality within the HashSet.
	 */
	public void importPersons(Movie aMovie) {
		Set<Person> aPersons = new HashSet<Person>();

		for (MoviePerson aMPerson : aMovie.getMoviePersons()) {
			Person aPerson = aMPerson.getPerson();
			if (!aPersons.contains(aPerson) && aPerson.getLastImportDate() == null
					&&
					mImportMovieRowRepository.findByPersonAndStatus(aPerson, ImportStatus.QUEUED).isEmpty()) {
				aPersons.add(aPerson);
			}
		}

		ArrayList<Person> aPersonList = new ArrayList<Person>(aPersons);
		Collections.sort(aPersonList, new Comparator<Person>() {
			public int compare(Person aO1, Person aO2) {
				return aO1.getName().compareTo(aO2.getName());
			}
		});
		createImportMovieRows(aPersonList);
	}

	/**
	 * Each person gets a QUEUED IMPORT_PERSON row. stripToEmpty turns a null code into "", and
	 * importPerson only checks for null, so such a row still takes the attribute lookup path. All
	 * rows are flushed first and then announced in a single delta message.
	 */
	public void createImportMovieRows(List<Person> aPersons) {
		List<ImportMovieRow> aRows = new ArrayList<ImportMovieRow>();
		for (Person aPerson : aPersons) {
			String aImdbCode = StringUtils.stripToEmpty(aPerson.getIMDBCode());
			ImportMovieRow aRow = new ImportMovieRow();
			aRow.setCommandType(CommandType.IMPORT_PERSON);
			aRow.setPersonName(aPerson.getName());
			aRow.setPerson(aPerson);
			aRow.setStatus(ImportStatus.QUEUED);
			aRow.setIMDBCode(aImdbCode);
			mImportMovieRowRepository.add(aRow);
			aRows.add(aRow);
		}
		mImportMovieRowRepository.flush();
		postQueueRowChange(aRows);
	}

	/**
	 * Spring's Assert throws IllegalArgumentException for a null or empty URL. Title and year are
	 * copied onto the row so the queue can show it.
	 */
	public void createImportTrailer(Movie aMovie, String aTrailerURL) {
		Assert.isTrue(aTrailerURL != null && aTrailerURL.length() > 0);
		ImportMovieRow aRow = new ImportMovieRow();
		aRow.setCommandType(CommandType.IMPORT_TRAILER);
		aRow.setMovie(aMovie);
		aRow.setTitle(aMovie.getTitle());
		aRow.setYear(aMovie.getYear());
		aRow.setStatus(ImportStatus.QUEUED);
		aRow.setFilepath(aTrailerURL); //filepath field holds the trailer URL
		mImportMovieRowRepository.add(aRow);
		mImportMovieRowRepository.flush();
		postQueueRowChange(Arrays.asList(aRow));
	}

	/**
	 * Needs the URL held in filepath and a movie that still exists; either missing raises
	 * ImportRowException, which importRow records on the row. The downloaded location replaces the
	 * movie's trailer location.
	 */
	private void importTrailer(ImportMovieRow aRow) {
		if (aRow.getFilepath() == null) {
			throw new ImportRowException("Missing path to trailer");
		}
		if (aRow.getMovie() == null) {
			throw new ImportRowException("Movie does not exist anymore");
		}
		Movie aMovie = aRow.getMovie();
		FeedbackManager.addFeedback(FeedbackLevel.L1,
				"Importing Movie Trailer: "
						+ getMovieTitle(aMovie.getTitle(), aMovie.getYear(), aMovie.getIMDBCode()));
		FeedbackManager.addFeedback(FeedbackLevel.L2, "Downloading trailer");
		aMovie.setTrailerLocation(MovieTrailer.downloadTrailer(aRow.getFilepath()));
		aRow.setStatus(ImportStatus.SUCCESS);
		mMovieRepository.flush();
	}

	/**
	 * Finds the movie by IMDB code, or otherwise by title and year, then rescrapes it with the
	 * row's configured strategy or, failing that, the movie's own strategy. The series flag is
	 * read before the scrape and compared after it; a change fails the row and rolls the
	 * transaction back, so the rescrape is not kept.
	 */
	private void updateMovie(ImportMovieRow aRow) {
		Movie aMovie = null;
		boolean aHasEpisodes = false;
		try {
			if (aRow.getIMDBCode() != null) {
				aMovie = mMovieRepository.findByIMDBCode(aRow.getIMDBCode());
			}
			else {
				aMovie = mMovieRepository.findByTitleAndYear(aRow.getTitle(), aRow.getYear());
			}
			if (aMovie == null) {
				throw new ImportRowException("Movie not found: "
						+
						(aRow.getIMDBCode() != null ? aRow.getIMDBCode() + " / " : "")
						+ aRow.getTitle() + " (" + aRow.getYear() + ")");
			}
			FeedbackManager.addFeedback(FeedbackLevel.L1,
					"Updating Movie: "
							+ getMovieTitle(aMovie.getTitle(), aMovie.getYear(), aMovie.getIMDBCode()));

			aHasEpisodes = aMovie.isSeries();
			ScrapperStrategy aScrapperStrategy = null;
			MovieRowConfig aMovieRowConfig = aRow.getMovieRowConfig();
			if (aMovieRowConfig != null) {
				aScrapperStrategy = aMovieRowConfig.getScrapperStrategy();
			}

			if (aScrapperStrategy == null) {
				aScrapperStrategy = aMovie.getScrapperStrategy();
			}

			importMovie(aMovie, aScrapperStrategy, true);

			if (aMovie.isSeries() != aHasEpisodes) {
				throw new ImportRowException("Found discrepancy when updating movie: " + aRow.getTitle()
						+
						" (" + aRow.getYear() + "). Update manually to resolve.");
			}
			aRow.setMovie(aMovie);
			aRow.setStatus(ImportStatus.SUCCESS);
			mMovieRepository.flush();
			// A trailer row is queued after every successful update that leaves a trailer URL on
			// the movie.
			if (aMovie.getTrailerURL() != null) {
				createImportTrailer(aMovie, aMovie.getTrailerURL());
			}
		}
		catch (Throwable t) {
			sLogger.error("Import row failed.", t);
			aRow.setStatus(ImportStatus.FAILED);
			aRow.setStatusMessage(t.getMessage());
			// currentTransactionStatus throws NoTransactionException when no Spring-managed
			// transaction is active, so this path must run inside one.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
		}
	}

	/**
	 * Lookup order: IMDB code first; without a code a title is required, and the year narrows the
	 * search when it is present. A movie that is found only has the row's file attached; otherwise
	 * the movie is identified on IMDB and imported first.
	 */
	private void importMovie(ImportMovieRow aRow) {
		Movie aMovie = null;
		try {
			FeedbackManager.addFeedback(FeedbackLevel.L1,
					"Importing Movie: " + getMovieTitle(aRow.getTitle(), aRow.getYear(), aRow.getIMDBCode()));

			if (aRow.getIMDBCode() != null) {
				//return first match by IMDBCode
				aMovie = mMovieRepository.findByIMDBCode(aRow.getIMDBCode());
				if (aMovie != null) {
					attachRowFile(aMovie, aRow);
				}
				else {
					aMovie = fastIMDBImport(aRow.getTitle(), aRow.getYear(), aRow.getIMDBCode());
					aMovie = importIdentifiedMovie(aMovie, aRow);
				}
			}
			else if (aRow.getTitle() == null) {
				throw new ImportRowException(
						"Not enough information provided to locate movie in IMDB website.  Try entering title with optional year or IMDB code.");
			}
			else {
				if (aRow.getYear() != null) {
					aMovie = mMovieRepository.findByTitleAndYear(aRow.getTitle(), aRow.getYear());
				}
				else {
					aMovie = mMovieRepository.findByTitle(aRow.getTitle());
				}

				if (aMovie == null) {
					aMovie = fastIMDBImport(aRow.getTitle(), aRow.getYear(), aRow.getIMDBCode());
					aMovie = importIdentifiedMovie(aMovie, aRow);
				}
				else {
					attachRowFile(aMovie, aRow);
				}
			}
		}
		catch (Throwable t) {
			sLogger.error("Import row failed.", t);
			aRow.setStatus(ImportStatus.FAILED);
			aRow.setStatusMessage(t.getMessage());
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
		}
	}

	private Movie fastIMDBImport(String aTitle, Integer aYear, String aIMDBCode) {
		Movie aMovie = null;
		AbstractScrapperStrategy aStrategy = identifyThroughIMDB(aTitle, aYear, aIMDBCode);

		//a match only counts when all four identity attributes were scraped
		Map<AttributeDesc, String> aValues = aStrategy.getValues();
		// A scrape that returns fewer or more than the four mapped attributes (title, year,
		// episode flag and IMDB link) yields null, which importIdentifiedMovie reports as not found
		// on IMDB.
		if (aValues.size() == 4) {
			aMovie = new Movie(true);
			for (Map.Entry<AttributeDesc, String> e : aValues.entrySet()) {
				aMovie.setValue(e.getKey(), e.getValue(), false);
			}
			// Carries the identification strategy's state into the movie's own strategy, which
			// importIdentifiedMovie then hands to the full scrape.
			aMovie.getScrapperStrategy().copyState(aStrategy);
		}

		return aMovie;
	}

	/**
	 * Fetches the scraper registered under "IMDB" and casts it to IMDBMovieScrapper. The anonymous
	 * strategy maps the four identity attributes to a one-element list holding that scraper, built
	 * lazily once per strategy in insertion order. Title and year go straight to importMovie,
	 * while the IMovieData offers only the code, the URL derived from it and two settings; the
	 * returned strategy holds the scraped values.
	 */
	private AbstractScrapperStrategy identifyThroughIMDB(String aTitle, Integer aYear, String aIMDBCode) {
		//Hard coded to only use IMDB for identification
		final IMDBMovieScrapper aIMDBScrapper = (IMDBMovieScrapper) ScrapperManager.getScrappers().get("IMDB");
		AbstractScrapperStrategy aStrategy = new AbstractScrapperStrategy() {
			private Map<AttributeDesc, List<IScrapper>> mMap;

			public Map<AttributeDesc, List<IScrapper>> getMap() {
				if (mMap == null) {
					mMap = new LinkedHashMap<AttributeDesc, List<IScrapper>>();
					List<IScrapper> aList = new ArrayList<IScrapper>();
					aList.add(aIMDBScrapper);
					mMap.put(SystemAttributes.TITLE, aList);
					mMap.put(SystemAttributes.YEAR, aList);
					mMap.put(SystemAttributes.HAS_EPISODES, aList);
					mMap.put(aIMDBScrapper.getUrlDesc(), aList);
				}
				return mMap;
			}
		};

		mScrapperManager.importMovie(aTitle, aYear, aStrategy, new IMovieData() {
			public Integer getYear() {
				return null;
			}

			// Returns a URL only when an IMDB code is known, and null otherwise.
			public String getURL(IScrapper aScrapper) {
				if (aIMDBCode != null) {
					return IMDBMovieScrapper.getURLFromCode(aIMDBCode);
				}
				return null;
			}

			public String getIMDBCode() {
				return aIMDBCode;
			}

			public List<String> getCastNames() {
				return Collections.emptyList();
			}

			public List<String> getWriterNames() {
				return Collections.emptyList();
			}

			public List<String> getDirectorNames() {
				return Collections.emptyList();
			}

			public Integer getMaxCasts() {
				return mInstanceData.getSettings().getMaxCasts();
			}

			public String getReleaseDateCountry() {
				return mInstanceData.getSettings().getReleaseDateCountryName();
			}

			public Calendar getMovieReleaseDate() {
				return null;
			}

			public String getValue(AttributeDesc aDesc) {
				return null;
			}

			public TrailerDownloadInstructions getTrailerDownloadInstructions() {
				return null;
			}
		});
		return aStrategy;
	}

	/**
	 * Searches again by the scraped title and year because these can match a stored movie even
	 * when the row's own lookup missed; in that case the scraped movie is dropped and the file
	 * goes to the existing one. For a new movie the episode/series check runs before the full
	 * scrape, so a mismatch never triggers it.
	 */
	private Movie importIdentifiedMovie(Movie aMovie, ImportMovieRow aRow) {
		if (aMovie != null) {
			//double check that it doesn't exist.
			Movie aExist = mMovieRepository.findByTitleAndYear(aMovie.getTitle(), aMovie.getYear());
			if (aExist != null) {
				aMovie = aExist;
				attachRowFile(aMovie, aRow);
			}
			else {
				if (aRow.isEpisode() != aMovie.isSeries()) {
					throw new ImportRowException(ERR_MSG_MISMATCH);
				}

				importMovie(aMovie, aMovie.getScrapperStrategy(), true);
				attachRowFile(aMovie, aRow);
			}
		}
		else {
			throw new ImportRowException(
					"Unable to find movie/show on IMDB website.  Please modify or add additional information.");
		}
		return aMovie;
	}

	/**
	 * Series and episode flags must agree first. For an episode, the season and starting episode
	 * number select an existing episode. If none matches and the row has no episode title, nothing
	 * is attached and the row's status stays as it was.
	 */
	private void attachRowFile(Movie aMovie, ImportMovieRow aRow) {
		if (aMovie.isSeries() != aRow.isEpisode()) {
			throw new ImportRowException(ERR_MSG_MISMATCH);
		}

		if (aRow.isEpisode()) {
			Episode aEpisode =
					aMovie.getEpisode(aRow.getSeasonNumber(), aRow.getFromEpisodeNumber(), false);

			if (aEpisode != null) {
				// The same path, as judged by FileUtility.equalsFilepaths, is accepted, so
				// importing the same file again succeeds. The error text is an HTML link with the
				// episode and movie ids for the client.
				if (aEpisode.getFile() != null
						&& !FileUtility.equalsFilepaths(aEpisode.getFile(), aRow.getFilepath())) {
					throw new ImportRowException("<a href=# class=donav eid=" + aEpisode.getId()
							+ " mid=" + aMovie.getId() + ">Episode</a> already has an attached file.");
				}
				aEpisode.setDVDFile(aRow.getFilepath());
				aEpisode.setToEpisodeNumber(aRow.getToEpisodeNumber());
				aRow.setMovie(aMovie);
				aRow.setEpisode(aEpisode);
				aRow.setStatus(ImportStatus.SUCCESS);
				// add also covers movies built during identification; a trailer row is queued
				// after each successful attach when the movie has a trailer URL.
				mMovieRepository.add(aMovie);
				mMovieRepository.flush();
				if (aMovie.getTrailerURL() != null) {
					createImportTrailer(aMovie, aMovie.getTrailerURL());
				}
			}
			else if (aRow.getEpisodeTitle() != null) {
				//no existing episode matched, so create one from the row
				aEpisode = new Episode();
				aEpisode.setTitle(aRow.getEpisodeTitle());
				aEpisode.setSeasonNumber(aRow.getSeasonNumber());
				aEpisode.setFromEpisodeNumber(aRow.getFromEpisodeNumber());
				aEpisode.setToEpisodeNumber(aRow.getToEpisodeNumber());
				aEpisode.setDVDFile(aRow.getFilepath());
				aEpisode.setMovie(aMovie);
				aMovie.getEpisodes().add(aEpisode);
				aRow.setMovie(aMovie);
				aRow.setEpisode(aEpisode);
				aRow.setStatus(ImportStatus.SUCCESS);
				mMovieRepository.add(aMovie);
				mMovieRepository.flush();
				if (aMovie.getTrailerURL() != null) {
					createImportTrailer(aMovie, aMovie.getTrailerURL());
				}
			}
		}
		else {
			// Same file rule as for episodes; the row's episode is cleared so a movie row never
			// points at one.
			if (aMovie.getFile() != null
					&& !FileUtility.equalsFilepaths(aMovie.getFile(), aRow.getFilepath())) {
				throw new ImportRowException("<a href=# class=donav mid=" + aMovie.getId()
						+ ">Movie</a> already has an attached file.");
			}
			aMovie.setDVDFileParts(aRow.getFilepath());
			aRow.setMovie(aMovie);
			aRow.setEpisode(null);
			aRow.setStatus(ImportStatus.SUCCESS);
			mMovieRepository.add(aMovie);
			mMovieRepository.flush();
			if (aMovie.getTrailerURL() != null) {
				createImportTrailer(aMovie, aMovie.getTrailerURL());
			}
		}
	}

	/**
	 * Looks the person up through the IMDB Person link attribute when a code is present, and by
	 * name otherwise or when that finds nobody. A match other than the row's own person takes over
	 * that person's movie links before scraping. Finding nobody marks the row FAILED as deleted.
	 */
	void importPerson(ImportMovieRow aRow) {
		Person aPerson = null;
		FeedbackManager.addFeedback(FeedbackLevel.L1, "Importing Person: " + aRow.getPersonName());
		if (aRow.getIMDBCode() != null) {
			//look up the person by the IMDB link attribute
			AttributeDesc aDesc = SystemAttributes.MAP_BY_NAME.get(SystemAttributes.getScrapperID("IMDB Person"));
			AttributeValue aValue = mAttributeValueRepository.findByTypeAndValue(aDesc,
					IMDBPersonScrapper.toLink(aRow.getIMDBCode()));
			if (aValue != null) {
				aPerson = mPersonRepository.findByAttributeValue(aValue);
			}
		}
		if (aPerson == null) {
			//find first match by name
			aPerson = mPersonRepository.findByName(aRow.getPersonName());
		}
		if (aPerson == null) {
			sLogger.warn("ImportPerson: Person was not found \"" + aRow.getPersonName() + "\""
					+ (aRow.getIMDBCode() != null ? " with IMDB code " + aRow.getIMDBCode() + " " : "")
					+ ".");
			aRow.setStatusMessage("Person deleted.");
			aRow.setStatus(ImportStatus.FAILED);
		}
		else {
			try {
				if (aPerson != aRow.getPerson()) {
					List<MoviePerson> aMPs = aRow.getPerson().getMoviePersons();
					for (MoviePerson aMP : aMPs) {
						aMP.setPerson(aPerson);
					}
					aRow.setPerson(aPerson);
				}
				importPerson(aPerson);
				//check whether another person already has the imported name
				if (aPerson.getName() != null) {
					// Only a name changed by the scrape is checked against other persons; the
					// match is an exact, case-sensitive equals.
					if (!aRow.getPersonName().equals(aPerson.getName())) {
						Person aCheckDup =
								mPersonRepository.findByNameButNotPerson(aPerson.getName(), aPerson);
						if (aCheckDup != null) {
							StringBuffer b = new StringBuffer(
							"Take a look at the following movies for correctness:\n");
							for (MoviePerson mp : aPerson.getMoviePersons()) {
								b.append("\t").append(mp.getMovie().getTitle()).append("/")
								.append(mp.getDesc().getDisplayName()).append("\n");
							}
							sLogger.warn("ImportPerson: Found duplicate person. Delete person \""
									+ aRow.getPersonName() + "\""
									+ (aRow.getIMDBCode() != null ? " with IMDB code " + aRow.getIMDBCode()
											+ " " : "")
											+ " imported as \"" + aPerson.getName()
											+ "\". The duplicate person found was \"" + aCheckDup.getName() + "\""
											+ (aCheckDup.getIMDBCode() != null ? " with IMDB code "
													+ aCheckDup.getIMDBCode() : "") + ". " + b.toString());
							// The scraped person is deleted when another person already holds the
							// new name, after the affected movies are logged; the row is still
							// marked SUCCESS below.
							mPersonRepository.delete(aPerson);
						}
					}
				}
				aRow.setStatus(ImportStatus.SUCCESS);
			}
			catch (Throwable t) {
				aRow.setStatusMessage(t.getMessage());
				aRow.setStatus(ImportStatus.FAILED);
			}
		}
	}

	/**
	 * Scrapes with the person's own strategy and writes every returned value. Any attribute in the
	 * strategy map that the scrape did not return is removed, so a scrape that returns nothing
	 * clears all of them. The last import date stamped here is what importPersons checks to skip
	 * people.
	 */
	public void importPerson(Person aPerson) {
		FeedbackManager.addFeedback(FeedbackLevel.L1, "Importing Person: " + aPerson.getName());

		Map<AttributeDesc, String> v =
				mScrapperManager.importPerson(aPerson.getName(), aPerson.getScrapperStrategy(), aPerson);

		for (Map.Entry<AttributeDesc, String> e : v.entrySet()) {
			aPerson.setValue(e.getKey(), e.getValue());
		}

		//remove strategy attributes that the scrape did not return
		Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>(aPerson.getScrapperStrategy().getMap().keySet());
		aDescs.removeAll(v.keySet());
		for (AttributeDesc aDesc : aDescs) {
			aPerson.removeAttribute(aDesc);
		}

		aPerson.setLastImportDate(Calendar.getInstance());
	}

	/**
	 * Unlike fastIMDBImport, every identified value is copied with no four-value check. The full
	 * scrape then runs with persistence off, so the movie is not added to the repository here.
	 */
	public void identifyAndImportMovie(Movie aMovie) {
		FeedbackManager.addFeedback(FeedbackLevel.L1,
				"Importing Movie: " + getMovieTitle(aMovie.getTitle(), aMovie.getYear(), aMovie.getIMDBCode()));
		AbstractScrapperStrategy aAbstractScrapperStrategy =
				identifyThroughIMDB(aMovie.getTitle(), aMovie.getYear(), aMovie.getIMDBCode());
		for (Map.Entry<AttributeDesc, String> e2 : aAbstractScrapperStrategy.getValues().entrySet()) {
			aMovie.setValue(e2.getKey(), e2.getValue(), false);
		}
		aMovie.getScrapperStrategy().copyState(aAbstractScrapperStrategy);
		importMovie(aMovie, aMovie.getScrapperStrategy(), false);
	}

	/**
	 * The passed strategy drives the scrape, while the attributes to remove come from the movie's
	 * own strategy, so these can differ when updateMovie passes a row strategy. With aWillPersist
	 * the movie is added before the values are set. The last add date is set only for new movies,
	 * and the last import date is set on every call.
	 */
	public void importMovie(Movie aMovie, ScrapperStrategy aScrapperStrategy, boolean aWillPersist) {
		Map<AttributeDesc, String> v =
				mScrapperManager.importMovie(aMovie.getTitle(), aMovie.getYear(), aScrapperStrategy,
						aMovie);

		if (aWillPersist) {
			mMovieRepository.add(aMovie);
		}

		combineCoverIntoMovieImages(v);

		for (Map.Entry<AttributeDesc, String> e : v.entrySet()) {
			aMovie.setValue(e.getKey(), e.getValue(), aWillPersist);
		}

		//remove strategy attributes that the scrape did not return
		Collection<AttributeDesc> aDescs = new ArrayList<AttributeDesc>(aMovie.getScrapperStrategy().getAllDescs());
		aDescs.removeAll(v.keySet());
		for (AttributeDesc aDesc : aDescs) {
			aMovie.removeAttribute(aDesc);
		}

		if (aMovie.isNew()) {
			aMovie.setLastAddDate(Calendar.getInstance());
		}
		aMovie.setLastImportDate(Calendar.getInstance());
	}

	/**
	 * Example: cover "c.jpg" and images "a.jpg|b.jpg" become MOVIE_IMAGE "c.jpg|a.jpg|b.jpg".
	 * Without a cover the map is unchanged, and the cover entry itself stays in the map either
	 * way.
	 */
	private void combineCoverIntoMovieImages(Map<AttributeDesc, String> v) {
		String aCoverImage = v.get(SystemAttributes.MOVIE_COVER_IMAGE);
		String aMovieImages = v.get(SystemAttributes.MOVIE_IMAGE);

		if (aCoverImage != null) {
			if (aMovieImages != null) {
				aCoverImage = aCoverImage + "|" + aMovieImages;
			}
			v.put(SystemAttributes.MOVIE_IMAGE, aCoverImage);
		}
	}

	/**
	 * Used only for feedback text: the title with its possibly null year first, then the IMDB
	 * code, then a fixed placeholder.
	 */
	private String getMovieTitle(String aTitle, Integer aYear, String aIMDBCode) {
		if (aTitle != null) {
			return Movie.toFullTitle(aTitle, aYear);
		}
		if (aIMDBCode != null) {
			return "IMDB Code " + aIMDBCode;
		}
		return "Unkown Movie";
	}

	/**
	 * The flush pushes out the deletion before updateScrapperStrategy loads the default strategy
	 * again.
	 */
	public void restoreDefaults() {
		mScrapperConfigRowRepository.deleteDefaults();
		mScrapperConfigRowRepository.flush();
		updateScrapperStrategy();
	}

	/**
	 * The movie default comes back as stored. The other default has resetDefaults applied on every
	 * call, so its rows are all active and re-sequenced in memory.
	 */
	public ScrapperStrategy getDefaultScrapperStrategy(boolean aMovieConfig) {
		ScrapperStrategy aStrategy =
				aMovieConfig ? mScrapperConfigRowRepository.findMovieDefault()
						: mScrapperConfigRowRepository.findDefault();

				if (!aMovieConfig) {
					resetDefaults(aStrategy, ScrapperManager.getScrappers().values());
				}
				return aStrategy;
	}

	/**
	 * firstTime must be read before update, because update adds the missing rows. Only a strategy
	 * that started with no rows gets the default sequences.
	 */
	public void updateScrapperStrategy() {
		ScrapperStrategy aStrategy = mScrapperConfigRowRepository.findDefault();
		boolean firstTime = (aStrategy.getRows() == null || aStrategy.getRows().isEmpty());
		update(aStrategy, ScrapperManager.getScrappers().values());

		if (firstTime) {
			resetDefaults(aStrategy, ScrapperManager.getScrappers().values());
		}
	}

	/**
	 * Rows are keyed "scrapperName|configName". A row is deleted when its key no longer matches
	 * any scraper attribute, or when an earlier row already had the same key, so the first one
	 * wins. Missing keys are then added as active rows with the scraper's default sequence, and
	 * the strategy is rebuilt from the final list.
	 */
	private void update(ScrapperStrategy aStrategy, Collection<IScrapper> aScrappers) {
		Collection<String> aActual = new HashSet<String>();
		for (IScrapper aScrapper : aScrappers) {
			for (AttributeDesc aDesc : aScrapper.getDescs()) {
				if (aDesc.getConfigName() != null) {
					aActual.add(aScrapper.getName() + "|" + aDesc.getConfigName());
				}
			}
		}
		Collection<String> aCurrent = new ArrayList<String>();
		Collection<ScrapperConfigRow> aDeleted = new ArrayList<ScrapperConfigRow>();
		Collection<ScrapperConfigRow> aRows = aStrategy.getRows();
		for (ScrapperConfigRow aRow : aRows) {
			String aKey = aRow.getScrapperName() + "|" + aRow.getConfigName();
			if (!aActual.contains(aKey)) {
				aDeleted.add(aRow);
			}
			else if (!aCurrent.contains(aKey)) {
				aCurrent.add(aKey);
			}
			else {
				aDeleted.add(aRow);
			}
		}
		if (!aDeleted.isEmpty()) {
			aRows.removeAll(aDeleted);
			mScrapperConfigRowRepository.deleteAll(aDeleted);
		}

		//add any missing scrapper config rows
		for (IScrapper aScrapper : aScrappers) {
			for (AttributeDesc aDesc : aScrapper.getDescs()) {
				if (aDesc != null && aDesc.getConfigName() != null) {
					String aKey = aScrapper.getName() + "|" + aDesc.getConfigName();
					if (!aCurrent.contains(aKey)) {
						ScrapperConfigRow aNew = new ScrapperConfigRow();
						aNew.setActive(true);
						aNew.setConfigName(aDesc.getConfigName());
						aNew.setScrapperName(aScrapper.getName());
						aNew.setSequence(aScrapper.getScrapperConfigRowDefaultSequence());
						aRows.add(aNew);
						mScrapperConfigRowRepository.add(aNew);
						aCurrent.add(aKey);
					}
				}
			}
		}

		aStrategy.initialize(aRows); //reset all the data structures in the strategy
	}

	/**
	 * Scrapers are sorted by default sequence, and the one at index i gets sequence (i + 1) * 100
	 * on each of its rows: the first gets 100, the second 200. Every row is set active whenever at
	 * least one scraper exists, including rows whose scraper name matches none.
	 */
	private void resetDefaults(ScrapperStrategy aStrategy, Collection<IScrapper> aScrappers) {
		List<IScrapper> aSorted = new ArrayList<IScrapper>(aScrappers);
		Collections.sort(aSorted, new Comparator<IScrapper>() {
			public int compare(IScrapper s1, IScrapper s2) {
				return s1.getDefaultSequence().compareTo(s2.getDefaultSequence());
			}
		});
		for (int i = 0; i < aSorted.size(); i++) {
			IScrapper s = aSorted.get(i);
			for (ScrapperConfigRow aRow : aStrategy.getRows()) {
				aRow.setActive(true);
				if (aRow.getScrapperName().equals(s.getName())) {
					aRow.setSequence((i + 1) * 100);
				}
			}
		}
		aStrategy.initialize(aStrategy.getRows());
	}

	/**
	 * Extraction runs over the whole list first, then every row is queued again whatever the
	 * extraction produced.
	 */
	public void applyExtractionRules(List<ImportMovieRow> aRows, Collection<ImportStatus> aItemStatuses) {
		mExtractMovieIdentity.extract(aRows);
		for (ImportMovieRow aRow : aRows) {
			aRow.setStatusQueued();
		}
	}

	/**
	 * "all" deletes every row and sends no id list. For person, movie and trailer a null entity
	 * deletes all rows of that kind. An unrecognised type deletes nothing but still posts a clear
	 * message.
	 */
	public void clearImportMovieRows(String aType, Movie aMovie, Person aPerson) {
		List<Long> aRowIds = null;

		if ("all".equals(aType)) {
			mImportMovieRowRepository.deleteAll();
		}
		else if ("queued".equals(aType)) {
			aRowIds = mImportMovieRowRepository.deleteByStatus(ImportStatus.QUEUED);
		}
		else if ("successful".equals(aType)) {
			aRowIds = mImportMovieRowRepository.deleteByStatus(ImportStatus.SUCCESS);
		}
		else if ("failed".equals(aType)) {
			aRowIds = mImportMovieRowRepository.deleteByStatus(ImportStatus.FAILED);
		}
		else if ("person".equals(aType)) {
			if (aPerson == null) {
				aRowIds = mImportMovieRowRepository.deletePersons();
			}
			else {
				aRowIds = mImportMovieRowRepository.deletePersons(aPerson);
			}
		}
		else if ("movie".equals(aType)) {
			if (aMovie == null) {
				aRowIds = mImportMovieRowRepository.deleteMovies();
			}
			else {
				aRowIds = mImportMovieRowRepository.deleteMovies(aMovie);
			}
		}
		else if ("trailer".equals(aType)) {
			if (aMovie == null) {
				aRowIds = mImportMovieRowRepository.deleteTrailers();
			}
			else {
				aRowIds = mImportMovieRowRepository.deleteTrailers(aMovie);
			}
		}
		// The paused flag for the message is read from the stored settings.
		clearQueue(mSettingsRepository.findSettings().isImportPaused(), aRowIds);
	}
}
