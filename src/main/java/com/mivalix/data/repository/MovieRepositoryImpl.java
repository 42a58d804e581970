/*
 * Answers movie and episode lookups through a JPA EntityManager, mixing JPQL queries with native
 * SQL assembled as strings. Paged searches ask the database for one row more than the page size,
 * and that extra row decides whether the page is complete and what the next offset is. When the
 * current user held in the injected instance data is filtered, the native queries join
 * movie_app_user so only movies linked to that user are returned or counted. findByMovieCriteria
 * routes a search to a list of movies, the search index, or SQL from constructSQL, and wraps each
 * movie with the attribute matches that explain the hit. The lighter searches select four columns
 * and turn each row into a ResultItemImpl2.
 */
package com.mivalix.data.repository;

import com.mivalix.common.DateUtility;
import com.mivalix.common.FileUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.domain.attribute.Attribute;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieCriteria;
import com.mivalix.domain.movie.MovieList;
import com.mivalix.domain.movie.MoviePerson;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieSearchByIndex;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.ResultItem;
import com.mivalix.domain.movie.ResultItemImpl;
import com.mivalix.domain.movie.queue.ImportStatus;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonRepository;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Implementation of the movie repository.
 *
 */
@Repository
public class MovieRepositoryImpl extends AbstractRepositoryImpl<Movie> implements MovieRepository {

	/** The search by index. */
	@Autowired
	private MovieSearchByIndex mMovieIndexSearch;

	/** The m person repository. */
	@Autowired
	private PersonRepository mPersonRepository;

	/** The m instance data. */
	@Autowired
	private InstanceData mInstanceData;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> findAllCredits() {
		// Native DISTINCT returns each non-null credits value once across all movie-person rows,
		// and the raw result list is returned as a list of strings without conversion.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT DISTINCT mp.CREDITS FROM MOVIE_PERSON mp WHERE mp.CREDITS IS NOT NULL");
		return aQuery.getResultList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Movie findByTitle(final String aName) {
		// The title must match exactly through a bound parameter; several movies can share a
		// title, so the whole result list goes to first.
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM Movie m WHERE m.mTitle = :aName");
		aQuery.setParameter("aName", aName);

		return first(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Movie findByTitleAndYear(final String aName, final Integer aYear) {
		// A null year matches no rows here, because SQL equality with null is never true.
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM Movie m WHERE m.mTitle = :aName AND m.mYear = :aYear");
		aQuery.setParameter("aName", aName);
		aQuery.setParameter("aYear", aYear);

		return first(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, String> buildPathToTitleMap() {
		// Keys are absolute file paths and values are display titles; episodes are processed after
		// movies, so an episode sharing a path with a movie overwrites the movie's title.
		final Map<String, String> aMap = new HashMap<>();
		// Movies
		Query aQuery = getEntityManager().createQuery("SELECT m.mDVDFileParts, m.mTitle, m.mYear FROM Movie m WHERE m.mDVDFileParts IS NOT NULL");
		// Each row holds file parts, title and year in select order, and the indexes below depend
		// on that order.
		for (final Object[] o : (List<Object[]>) aQuery.getResultList()) {
			final String aTitle = Movie.toFullTitle((String) o[1], (Integer) o[2]);
			if (o[0] != null) {
				// One movie's stored parts can name several files, and each of them maps to the
				// same full title.
				addFiles((String) o[0], aMap, aTitle);
			}
		}

		// Episodes
		aQuery = getEntityManager().createQuery("SELECT e.mDVDFile, e.mMovie.mTitle, e.mTitle, e.mSeasonNumber, e.mFromEpisodeNumber, e.mToEpisodeNumber FROM Episode e WHERE e.mDVDFile IS NOT NULL");
		// Row layout is file, show title, episode title, season, first episode number and last
		// episode number, in that order.
		for (final Object[] o : (List<Object[]>) aQuery.getResultList()) {
			final String aTitle = Episode.toFullTitle((String) o[1], (String) o[2], (Integer) o[3],
				(Integer) o[4], (Integer) o[5]);
			if (o[0] != null) {
				final File aFile = new File((String) o[0]);
				// Paths go through FileUtility.getAbsoluteFilepath so episode keys have the same
				// form as the movie keys written by addFiles.
				aMap.put(FileUtility.getAbsoluteFilepath(aFile), aTitle);
			}
		}
		return aMap;
	}

	/**
	 * Adds the files.
	 *
	 * @param aFileParts
	 *            the file parts
	 * @param aMap
	 *            the map
	 * @param aTitle
	 *            the a title
	 */
	private void addFiles(final String aFileParts, final Map<String, String> aMap, final String aTitle) {
		// Movie.extractMediaFileParts splits one stored value into several paths; making each path
		// absolute lets a lookup by absolute path find the title whichever form was stored.
		final String[] aFilePaths = Movie.extractMediaFileParts(aFileParts);
		for (final String aFilePath : aFilePaths) {
			final File aFile = new File(aFilePath);
			aMap.put(FileUtility.getAbsoluteFilepath(aFile), aTitle);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MovieSearchResults findByMovieCriteria(final MovieCriteria aCriteria) {
		// List of movies
		if (aCriteria.getListOfMovies() != null) {
			// Precedence is list of movies first, then search term, then SQL criteria, so a
			// criteria holding both a list and a term searches only the list.
			return findByListOfMovies(aCriteria.getListOfMovies(), aCriteria.getOffset(), aCriteria.getMaxResults(),
				aCriteria.getRandomSeed());
		}

		// Search index
		if (aCriteria.getTerm() != null) {
			return mMovieIndexSearch.performSearch(aCriteria.getOffset(), aCriteria.getMaxResults(),
				aCriteria.isFixedTerm(), aCriteria.getTerm(), true);
		}

		// All others
		final String aSQL = constructSQL(aCriteria);
		// constructSQL gives null only when no attribute value, entity value, person or desc is
		// set, and then an empty result is returned without querying.
		if (aSQL == null) {
			return MovieSearchResults.empty();
		}
		// One extra row is requested as a probe: maxResults 20 and offset 40 give LIMIT 21 OFFSET
		// 40, and a 21st row means another page exists. The order-by text from the criteria is
		// inserted verbatim.
		final String aSQLWithOrderBy = String.format("%s ORDER BY %s LIMIT %d OFFSET %d", aSQL, aCriteria.getOrderBy(), aCriteria.getMaxResults() + 1, aCriteria.getOffset());
		// Rows are mapped to Movie entities, which is why every constructSQL branch selects m.*.
		final Query aQuery = getEntityManager().createNativeQuery(aSQLWithOrderBy, Movie.class);
		final List<Movie> aMovies = new ArrayList<>(aQuery.getResultList());

		// The criteria is passed along so the matches can be rebuilt from the same branch that
		// built the SQL.
		return convertToMovieSearchResults(aCriteria, aMovies);
	}

	/**
	 * Find by list of movies.
	 *
	 * @param aListOfMovies the movie list
	 * @param aOffset the offset
	 * @param aMaxResults the max results
	 * @param aRandomSeed the random seed
	 * @return the movie search results
	 */
	public MovieSearchResults findByListOfMovies(final ListOfMovies aListOfMovies, final Integer aOffset,
		final Integer aMaxResults, final Integer aRandomSeed) {

		// The list of movies computes its own page here; the repository adds only the next offset.
		MovieSearchResults aResults = aListOfMovies.getMovieResults(aOffset, aMaxResults, aRandomSeed, false);
		if (!aResults.isComplete()) {
			// Next offset is offset plus page size, e.g. offset 0 and max 25 give 25; a null
			// offset or max would throw when unboxed.
			aResults.setNextOffset(aMaxResults + aOffset);
		}
		return aResults;
	}

	/**
	 * Convert to movie search results.
	 *
	 * @param aCriteria the criteria that was searched
	 * @param aMovies the results to convert
	 * @return the converted movie search results
	 */
	private MovieSearchResults convertToMovieSearchResults(final MovieCriteria aCriteria, final List<Movie> aMovies) {
		final MovieSearchResults aResults = new MovieSearchResults();

		// Complete means the probe row did not come back: with max 20, 20 rows is complete and 21
		// rows is not.
		aResults.setComplete(aMovies.size() <= aCriteria.getMaxResults());
		if (aResults.isComplete()) {
			aResults.setItems(convertToResultItems(aMovies, aCriteria));
		}
		else {
			// The next page starts right after this one, e.g. offset 40 plus max 20 gives 60.
			aResults.setNextOffset(aCriteria.getOffset() + aCriteria.getMaxResults());
			// subList drops the probe row so the caller sees exactly maxResults items.
			aResults.setItems(convertToResultItems(aMovies.subList(0, aCriteria.getMaxResults()), aCriteria));
		}
		return aResults;
	}

	/**
	 * Convert movies to result items.
	 *
	 * @param aMovies the movies
	 * @param aCriteria the criteria that was matched
	 * @return the list of result items
	 */
	private List<ResultItem> convertToResultItems(final List<Movie> aMovies,
		final MovieCriteria aCriteria) {

		final List<ResultItem> aResultItems = new ArrayList<>();
		for (final Movie aMovie : aMovies) {
			// Each movie is converted on its own, so the matches describe that one movie's hits.
			aResultItems.add(convertToResultItem(aMovie, aCriteria));
		}
		return aResultItems;
	}

	/**
	 * Convert to result item.
	 *
	 * @param aMovie the movie
	 * @param aCriteria the criteria that was matched
	 * @return the result item
	 */
	private ResultItem convertToResultItem(final Movie aMovie, final MovieCriteria aCriteria) {
		final ResultItemImpl aItem = new ResultItemImpl();
		aItem.setMovie(aMovie);
		// Matches list the attributes that caused the hit, built from the same criteria used for
		// the query.
		aItem.setMatches(convertToMatches(aMovie, aCriteria));
		return aItem;
	}

	/**
	 * Convert to attribute matches what was hit on the result item.
	 *
	 * @param aMovie the movie
	 * @param aCriteria the criteria that was matched
	 * @return list of attribute matches
	 */
	private List<Attribute> convertToMatches(final Movie aMovie, final MovieCriteria aCriteria) {
		final List<Attribute> aMatches = new ArrayList<>();
		// Checks run in the same order as constructSQL: attribute value, desc with entity value,
		// person, desc without a column, desc with a column, so the match reflects the branch that
		// found the movie.
		if (aCriteria.getAttributeValue() != null) {
			// The searched attribute value itself is the match, because the SQL only matched
			// movies holding it.
			aMatches.add(new Attribute(aCriteria.getAttributeValue()));
			return aMatches;
		}

		// Display the searched for system attribute
		if (aCriteria.getDesc() != null && aCriteria.getEntityValue() != null) {
			// The match is built from the searched value and the movie id rather than read back
			// from the movie.
			aMatches.add(new Attribute(aCriteria.getEntityValue(), aMovie.getId(), aCriteria.getDesc()));
			return aMatches;
		}

		if (aCriteria.getPerson() != null) {
			for (final MoviePerson aMPerson : aMovie.getMoviePersons()) {
				// Relies on Person.equals; each credit of that person becomes its own match, so
				// someone credited twice on a movie gives two matches.
				if (aMPerson.getPerson().equals(aCriteria.getPerson())) {
					aMatches.add(new Attribute(aMPerson));
				}
			}
			return aMatches;
		}

		if (aCriteria.getDesc() != null && aCriteria.getDesc().getDBColumn() == null) {
			// An attribute-table desc can hold several values per movie, and every one of them
			// becomes a match, not only the searched one.
			final List<AttributeValue> aValues = aMovie.getAttributeValues(aCriteria.getDesc());
			for (final AttributeValue aValue : aValues) {
				aMatches.add(new Attribute(aValue));
			}
			return aMatches;
		}

		if (aCriteria.getDesc() != null && aCriteria.getDesc().getDBColumn() != null) {
			// For a column-backed desc the movie's own value for that column is read and shown.
			aMatches.add(new Attribute(aMovie.getValue(aCriteria.getDesc()), aMovie.getId(), aCriteria.getDesc()));
		}

		// When no branch applies the list stays empty.
		return aMatches;
	}

	/** Counts only the movies linked to the user when the user's movie list is filtered. */
	@Override
	public Integer getCount() {
		// A null user counts as unfiltered here and falls back to the full count from
		// super.getCount.
		if ((mInstanceData.getUser() != null) && (mInstanceData.getUser().isFiltered())) {
			final Query aQuery = getEntityManager().createNativeQuery("SELECT COUNT(1) FROM MOVIE m INNER JOIN MOVIE_APP_USER u ON m.id = u.movie_id AND u.app_user_id = "
				+ mInstanceData.getUser().getId());
			// The native COUNT result is cast to BigInteger and narrowed with intValue.
			return ((BigInteger) aQuery.getSingleResult()).intValue();
		}
		return super.getCount();
	}

	/**
	 * dbNize the database column based on the type dbNizing the results to be orderable by string.
	 *
	 * @param aAttributeType the type
	 * @param aPrecision the precision for the number datatype
	 * @param aScale the scale for the number datatype
	 * @param aColumn the column
	 * @return the dbNized column as a string
	 */
	String dbNizeColumn(final AttributeType aAttributeType, final Integer aPrecision, final Integer aScale, final String aColumn) {
		final StringBuilder aBuilder = new StringBuilder();
		// Casting lets ORDER BY follow the value type instead of text order; e.g. a number with
		// precision 10 and scale 2 on a.name gives cast(a.name as decimal(10,2)).
		if (aAttributeType.isDate()) {
			aBuilder.append("cast(");
			aBuilder.append(aColumn);
			aBuilder.append(" as date)");
		}
		else if (aAttributeType.isTimestamp()) {
			aBuilder.append("cast(");
			aBuilder.append(aColumn);
			aBuilder.append(" as datetime)");
		}
		else if (aAttributeType.isNumber() || aAttributeType.isPercent() || aAttributeType.isMoney()) {
			aBuilder.append("cast(");
			aBuilder.append(aColumn);
			// Precision and scale are both needed; if either is null the cast is to plain decimal.
			if (aPrecision != null && aScale != null) {
				aBuilder.append(" as decimal(").append(aPrecision).append(",").append(aScale).append("))");
			}
			else {
				aBuilder.append(" as decimal)");
			}
		}
		else {
			// String
			aBuilder.append(aColumn);
		}
		return aBuilder.toString();
	}

	/**
	 * Constructs sql based on the attribute criteria.
	 *
	 * @param aCriteria the criteria to consider
	 * @return the constructed SQL used to search for movies. Null if no SQL can be constructed
	 */
	private String constructSQL(final MovieCriteria aCriteria) {
		String aUserFilter = "";
		String aUserTable = "";
		// Unlike getCount, this reads the user without a null check, so a user must be present. A
		// filtered user adds a comma-joined table and predicates that every branch appends at its
		// end.
		if (mInstanceData.getUser().isFiltered()) {
			aUserFilter = String.format(" AND mu.movie_id = m.id AND mu.app_user_id = %d ", mInstanceData.getUser().getId());
			aUserTable = ", movie_app_user mu ";
		}

		// Attributes
		if (aCriteria.getAttributeValue() != null) {
			final String aSelectList = "m.*, li.name as name2";
			// Quotes in the attribute name are doubled so the literal stays closed; the value is
			// formatted by dbNizeValue as a STRING. The name2 alias carries the attribute name
			// beside the movie columns.
			return "SELECT DISTINCT " + aSelectList + " FROM movie m, movie_attribute mi, attribute li " + aUserTable + "WHERE m.id = mi.movie_id AND mi.attribute_id = li.id AND "
				+ String.format("li.attribute_name = '%s' AND li.name = %s", aCriteria.getAttributeValue().getAttributeName().replace("'", "''"), dbNizeValue(AttributeType.STRING, aCriteria.getAttributeValue().getValue())) + aUserFilter;
		}

		// System attribute by value
		final AttributeDesc aDesc = aCriteria.getDesc();
		// stripToNull turns a blank or whitespace-only value into null, so such a value falls
		// through to the later branches.
		final String aValue = StringUtils.stripToNull(aCriteria.getEntityValue());
		if (aDesc != null && aValue != null) {
			final String aSelectList = "m.*";
			// The desc's column name goes in as is, and the value is formatted for the desc's type
			// by dbNizeValue.
			return "SELECT DISTINCT " + aSelectList + " FROM movie m " + aUserTable + "WHERE "
				+ String.format("m.%s = %s", aDesc.getDBColumn(), dbNizeValue(aDesc.getType(), aValue)) + aUserFilter;
		}

		// People
		if (aCriteria.getPerson() != null) {
			final String aSelectList = "m.*";
			// The person id is appended as a number; DISTINCT collapses a movie credited to the
			// same person more than once.
			return "SELECT DISTINCT " + aSelectList + " FROM movie m, movie_person mp, person p " + aUserTable + "WHERE m.id = mp.movie_id AND mp.person_id = p.id AND mp.person_id = "
			+ aCriteria.getPerson().getId() + aUserFilter;
		}

		// System attributes at the macro level (e.g. Genre)
		if ((aDesc != null) && (aDesc.getDBColumn() == null)) {
			final String aSelectList = "m.*, li.name as name2";
			// Macro-level desc: any movie holding any attribute with that name matches, whatever
			// its value.
			return "SELECT DISTINCT " + aSelectList + " FROM movie m, movie_attribute mi, attribute li " + aUserTable + "WHERE m.id = mi.movie_id AND mi.attribute_id = li.id AND li.attribute_name = '"
				+ aDesc.getName() + "'" + aUserFilter;
		}
		// System attributes at the detail/lowest level
		else if ((aDesc != null) && (aDesc.getDBColumn() != null)) {
			final String aSelectList = "m.*";
			// Detail-level desc: any movie whose column has a value matches.
			return "SELECT DISTINCT " + aSelectList + " FROM movie m " + aUserTable + " WHERE m." + aDesc.getDBColumn() + " IS NOT NULL" + aUserFilter;
		}
		else {
			// Reached when no criteria field was set; findByMovieCriteria turns this into empty
			// results.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> findImages() {
		// DISTINCT image locations across all movie images, copied into a new list.
		final Query aQuery = getEntityManager().createQuery("SELECT DISTINCT m.mLocation FROM MovieImage m");
		return new ArrayList<>(aQuery.getResultList());
	}

	/**
	 * Builds a case-insensitive pattern matching the given pattern string at the start of a word.
	 *
	 * @param aPatternString the pattern string
	 * @return the compiled pattern
	 */
	public static Pattern getWordPattern(final String aPatternString) {
		// Group 1 is an optional prefix ending in whitespace, star, slash, open parenthesis,
		// hyphen, backslash, double quote, period, colon or apostrophe; group 2 is the given text;
		// group 3 is the rest. So "star" matches "The Star" and "(Star" but not "Lodestar". The
		// text is inserted as regex, not quoted.
		return Pattern.compile(String.format("^(.*[\\s\\*/(\\-\\\\\"\\.:'])?(%1$s)(.*)", aPatternString), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(final String aTitle, final Integer aYear, final Long aExcludeMovieId) {
		Long aMovieId = aExcludeMovieId;
		if (aMovieId == null) {
			// A null exclude id becomes -1 so the not-equal condition is bound with a non-null
			// value.
			aMovieId = -1L;
		}
		final String aSQL = "SELECT m.mId FROM Movie m WHERE m.mTitle = :aTitle AND m.mId <> :aMovieId AND m.mYear = :aYear";
		final Query aQuery = getEntityManager().createQuery(aSQL);
		aQuery.setParameter("aMovieId", aMovieId);
		aQuery.setParameter("aYear", aYear);
		aQuery.setParameter("aTitle", aTitle);

		final List<?> aResults = aQuery.getResultList();
		// True when some other movie already has this title and year.
		return !aResults.isEmpty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Long> getMovieIds(final boolean aMissingImportDateOnly, final Calendar aMinimumImportDate) {
		final StringBuilder aSQL = new StringBuilder("SELECT m.mId FROM Movie m");
		// Three modes: only movies never imported; movies never imported or imported before the
		// minimum date; or every movie when the flag is false and the date is null.
		if (aMissingImportDateOnly) {
			aSQL.append(" WHERE m.mLastImportDate IS NULL");
		}
		else if (aMinimumImportDate != null) {
			aSQL.append(" WHERE m.mLastImportDate IS NULL OR m.mLastImportDate < :aMinimumImportDate");
		}
		aSQL.append(" ORDER BY m.mLastImportDate");
		final Query aQuery = getEntityManager().createQuery(aSQL.toString());
		// The date is bound only when its placeholder is in the text, i.e. in the second mode,
		// because binding a parameter the query lacks throws IllegalArgumentException.
		if (aSQL.indexOf(":aMinimumImportDate") >= 0) {
			aQuery.setParameter("aMinimumImportDate", aMinimumImportDate);
		}

		return new ArrayList<>(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MoviePerson findMoviePersonById(final Long aMoviePersonId) {
		// EntityManager.find returns null when no movie-person has this id.
		return getEntityManager().find(MoviePerson.class, aMoviePersonId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Movie> findPopularMovies(final Person aPerson) {
		// Ranks the person's movies by box office, then year, then release date, each highest
		// first.
		final Query aQuery = getEntityManager().createQuery(
			"SELECT m FROM Movie m, MoviePerson mp, Person p WHERE m = mp.mMovie AND mp.mPerson = p AND p = :aPerson ORDER BY m.mBoxOffice DESC, m.mYear DESC, m.mMovieReleaseDate DESC");
		aQuery.setParameter("aPerson", aPerson);
		// Only the top two movies are returned.
		aQuery.setMaxResults(2);

		return new ArrayList<>(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<MovieList> findByListOfMovies(final ListOfMovies aListOfMovies) {
		final Query aQuery = getEntityManager().createQuery("SELECT ml FROM MovieList ml WHERE ml.mListOfMovies = :aListOfMovies");
		aQuery.setParameter("aListOfMovies", aListOfMovies);

		return new ArrayList<>(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<Movie> findByUpdateDate(final Calendar aDate) {
		// Only movies updated strictly after the date, oldest update first.
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM Movie m WHERE m.mUpdateDate > :aDate ORDER BY m.mUpdateDate");
		aQuery.setParameter("aDate", aDate);

		return new ArrayList<>(aQuery.getResultList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Episode findEpisodeById(final Long aEpisodeId) {
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM Episode m WHERE m.mId = :aEpisodeId");
		aQuery.setParameter("aEpisodeId", aEpisodeId);
		// The result list goes to first, as in the title lookups.
		return first(aQuery.getResultList());
	}

	@Override
	public Movie findByIMDBCode(final String aImdbCode) {
		final String IMDB_SCRAPPER_NAME = SystemAttributes.getScrapperID("IMDB");
		// Matches the IMDB scraper attribute whose stored value ends in /<code>/combined.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT m.* FROM ATTRIBUTE a INNER JOIN MOVIE_ATTRIBUTE ma ON ma.ATTRIBUTE_ID = a.ID INNER JOIN MOVIE m ON m.ID = ma.MOVIE_ID WHERE a.ATTRIBUTE_NAME = '"
			+ IMDB_SCRAPPER_NAME + "' AND a.NAME LIKE ?1", Movie.class);
		// The code is bound as a parameter, but % or _ inside it still act as LIKE wildcards.
		aQuery.setParameter(1, "%/" + aImdbCode + "/combined");
		return first(aQuery.getResultList());
	}

	/** {@inheritDoc}*/
	@Override
	public List<Movie> findByFilename(String aFilename) {
		// Quotes are doubled because the value lands inside a JPQL literal; % and _ get the ^
		// prefix that ESCAPE '^' declares, so they match literally: a_b becomes the pattern
		// %a^_b%.
		aFilename = aFilename.replace("'", "''").replace("%", "^%").replace("_", "^_");
		final Query aQuery = getEntityManager().createQuery(
			String.format("SELECT m FROM Movie m WHERE m.mDVDFileParts LIKE '%1$s' ESCAPE '^'", "%" + aFilename + "%"));
		return new ArrayList<>(aQuery.getResultList());
	}

	@Override
	public List<Episode> findEpisodeByFilename(String aFilename) {
		// Exact match on the single episode file, unlike the substring match for movie parts.
		final Query aQuery = getEntityManager().createQuery("SELECT e FROM Episode e WHERE e.mDVDFile = :aFilename");
		aQuery.setParameter("aFilename", aFilename);
		return new ArrayList<>(aQuery.getResultList());
	}

	@Override
	public Collection<Movie> findMissingLanguages() {
		// Movies that have no attribute row named after the system LANGUAGE attribute.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT m1.* FROM MOVIE m1 WHERE m1.id NOT IN (SELECT DISTINCT m.id FROM MOVIE m INNER JOIN MOVIE_ATTRIBUTE ma ON ma.MOVIE_ID = m.ID INNER JOIN ATTRIBUTE a ON a.ID = ma.ATTRIBUTE_ID WHERE a.ATTRIBUTE_NAME = '"
			+ SystemAttributes.LANGUAGE.getName() + "')", Movie.class);
		return new ArrayList<>(aQuery.getResultList());
	}

	@Override
	public Collection<Long> getMovieIdsByUserId(final Long aUserId) {
		// Ids arrive as BigInteger and go into a set, so duplicate rows collapse.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT mu.movie_id FROM movie_app_user mu WHERE mu.app_user_id = " + aUserId);
		final Collection<Long> aResults = new HashSet<>();
		for (final BigInteger aMovieId : (List<BigInteger>) aQuery.getResultList()) {
			aResults.add(aMovieId.longValue());
		}
		return aResults;
	}

	@Override
	public boolean findByList(final ListOfMovies aListOfMovies, final Integer aOffset, final Integer aMaxResults,
		final Integer aRandomSeed, final List<Movie> aResults, final boolean aReverseSort) {

		// MovieListSQLBuilder receives the user id and filter flag, so a user must be present; the
		// random seed is passed through to it.
		final String aSQL = new MovieListSQLBuilder(aListOfMovies, aRandomSeed,
			mInstanceData.getUser().getId(), mInstanceData.getUser().isFiltered()).
				toSQL(aMaxResults, aOffset, aReverseSort);
		final Query aQuery = getEntityManager().createNativeQuery(aSQL, Movie.class);
		final List<Movie> aResultList = aQuery.getResultList();
		// At most aMaxResults movies are appended to the caller's list; the return is true when
		// the query gave no more than that.
		aResults.addAll(aResultList.subList(0, Math.min(aMaxResults, aResultList.size())));
		return aResultList.size() <= aMaxResults;
	}

	@Override
	public boolean findByList(final ListOfMovies aListOfMovies, final Integer aOffset, final Integer aMaxResults,
		final List<ResultItem> aResultItems, final boolean aReverseSort) {

		final String aSQL = new MovieListSQLBuilder(aListOfMovies, null, mInstanceData.getUser().getId(),
			mInstanceData.getUser().isFiltered()).
				toSQL(aMaxResults, aOffset, aReverseSort);
		// RecentlyViewedResults names a result set mapping; each row holds the movie entity first
		// and an episode id second.
		final Query aQuery = getEntityManager().createNativeQuery(aSQL, "RecentlyViewedResults");
		final List<Object[]> aResultList = aQuery.getResultList();
		final List<Object[]> aSubList = aResultList.subList(0, Math.min(aMaxResults, aResultList.size()));
		aResultItems.addAll(convertRecentlyViewedResultsToResultItems(aSubList));
		// Same completeness rule as the other findByList: true when rows did not exceed
		// aMaxResults.
		return aResultList.size() <= aMaxResults;
	}

	/**
	 * Convert the results from the native query into result items.
	 *
	 * @param aSubList the collection of movies
	 * @return the collection of result items
	 */
	private Collection<? extends ResultItem> convertRecentlyViewedResultsToResultItems(final List<Object[]> aSubList) {
		final List<ResultItem> aResultItems = new ArrayList<>();
		for (final Object[] aRow : aSubList) {
			final Movie aMovie = (Movie) aRow[0];
			Episode aEpisode = null;
			// The episode is loaded only when the second column holds a BigInteger id, one extra
			// query per such row; otherwise the item has no episode.
			if (aRow.length > 0 && aRow[1] instanceof BigInteger) {
				aEpisode = findEpisodeById(((BigInteger) aRow[1]).longValue());
			}
			final ResultItemImpl aItem = new ResultItemImpl();
			aItem.setMovie(aMovie);
			aItem.setEpisode(aEpisode);
			aResultItems.add(aItem);
		}
		return aResultItems;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Movie findById(final Long aId) {
		final Movie aMovie = super.findById(aId);

		// Member must have access to this movie
		if ((aMovie != null) && (mInstanceData.getUser() != null) && (mInstanceData.getUser().isFiltered())) {
			final Query aQuery = getEntityManager().createNativeQuery("SELECT m.* FROM movie m INNER JOIN movie_app_user mu ON m.id = mu.movie_id WHERE mu.movie_id = "
				+ aMovie.getId() + " AND mu.app_user_id = " + mInstanceData.getUser().getId(), Movie.class);
			return (Movie) aQuery.getSingleResult();
		}
		// Unfiltered users, a missing user or a missing movie go to super.findById again.
		return super.findById(aId);
	}

	@Override
	public MovieSearchResults findByAttributeValue(final AttributeValue aAttributeValue, final Integer aOffset, final Integer aLimit, final boolean aReverseSort) {
		String aUserFilter = "";
		String aUserTable = "";
		if (mInstanceData.getUser().isFiltered()) {
			// Same user filter as constructSQL, but the table is appended before WHERE and the
			// predicates after the movie join.
			aUserFilter = String.format(" AND mu.movie_id = m.id AND mu.app_user_id = %d ", mInstanceData.getUser().getId());
			aUserTable = ", movie_app_user mu";
		}

		// Newest year first, then newest created; reverse flips both to oldest first.
		String aSortOrder = "m.year DESC,m.create_date DESC";
		if (aReverseSort) {
			aSortOrder = "m.year,m.create_date";
		}

		// The four selected columns are in the order ResultItemImpl2 reads them; LIMIT aLimit + 1
		// fetches the probe row.
		final String aSQL = String.format("SELECT m.id, m.name, m.cover_location, m.is_playable FROM movie m, movie_attribute mi%s WHERE m.id = mi.movie_id%s AND mi.attribute_id = %d ORDER BY %s LIMIT %d OFFSET %d", aUserTable, aUserFilter, aAttributeValue.getId(), aSortOrder, aLimit + 1, aOffset);
		final Query aQuery = getEntityManager().createNativeQuery(aSQL);
		final List<Object[]> aResults = aQuery.getResultList();

		final MovieSearchResults aMsr = new MovieSearchResults();
		// The label reads Search:<display name>:<value>.
		aMsr.setLabel("Search:" + aAttributeValue.getDesc().getDisplayName() + ":" + aAttributeValue.getValue());
		aMsr.setComplete(aResults.size() <= aLimit);
		final int aResultCount = aResults.size() >= aLimit ? aLimit : aResults.size();
		// With limit 10: 11 rows give incomplete, 10 items, next offset plus 10; 4 rows give
		// complete, 4 items, next offset plus 4.
		aMsr.setNextOffset(aOffset + aResultCount);
		aMsr.setItems(convertToResultItems(aResults, aResultCount));

		return aMsr;
	}

	/**
	 * Result item impl for search results.
	 */
	public static class ResultItemImpl2 implements ResultItem {

		/** The m movie id. */
		private Long mMovieId;

		/** The m cover location. */
		private String mCoverLocation;

		/** The m title. */
		private String mTitle;

		/** The m playable. */
		private boolean mPlayable;

		/**
		 * Instantiates a new result item impl2.
		 *
		 * @param aValue the value
		 */
		public ResultItemImpl2(final Object[] aValue) {
			// Row layout is id as BigInteger, name used as title, cover location, and the playable
			// flag as a Character.
			mMovieId = ((BigInteger) aValue[0]).longValue();
			mTitle = (String) aValue[1];
			mCoverLocation = (String) aValue[2];
			// Only 'Y' means playable; any other character means not playable, and a null flag
			// throws.
			mPlayable = ('Y' == ((Character) aValue[3]).charValue());
		}

		/**
		 * {@inheritDoc}
		 */
		public String getCoverLocation() {
			return mCoverLocation;
		}

		/**
		 * {@inheritDoc}
		 */
		public Long getEpisodeId() {
			// No episode, matches or year are selected by these queries, so those getters return
			// null.
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public List<Attribute> getMatches() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public Long getMovieId() {
			return mMovieId;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getTitle() {
			return mTitle;
		}

		/**
		 * {@inheritDoc}
		 */
		public Integer getYear() {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isPlayable() {
			return mPlayable;
		}
	}

	/**
	 * Convert to result items.
	 *
	 * @param aResults the list of objects
	 * @param aCount the count to process
	 * @return the list of result items
	 */
	private List<ResultItem> convertToResultItems(final List<Object[]> aResults, final int aCount) {
		final List<ResultItem> aItems = new ArrayList<>();

		// Reads only the first aCount rows, so aCount must not exceed the list size; the callers
		// pass the smaller of size and limit.
		for (int i = 0; i < aCount; i++) {
			final Object[] aValue = aResults.get(i);
			aItems.add(new ResultItemImpl2(aValue));
		}

		return aItems;
	}

	@Override
	public MovieSearchResults findBySystemAttributeDesc(final AttributeDesc aDesc, final Integer aOffset, final Integer aLimit, final boolean aReverseSort) {
		String aUserFilter = "";
		String aUserTable = "";
		if (mInstanceData.getUser().isFiltered()) {
			aUserFilter = String.format(" AND mu.movie_id = m.id AND mu.app_user_id = %d ", mInstanceData.getUser().getId());
			aUserTable = ", movie_app_user mu";
		}

		// Reverse flips the desc's default direction: a descending default with reverse true gives
		// ascending, and an ascending default with reverse true gives descending.
		final boolean aDescending = ((aDesc.getAttributeSearchable().isDescending()) && !aReverseSort) ||
			(!aDesc.getAttributeSearchable().isDescending() && aReverseSort);

		String aSQL = null;
		if (aDesc.getDBColumn() != null) {
			// Column-backed desc: movies with a value, sorted on that column, with newest created
			// first as the tie-break; the numbered placeholders reuse the column name.
			aSQL = String.format("SELECT m.id, m.name, m.cover_location, m.is_playable FROM movie m%1$s WHERE m.%3$s IS NOT NULL%2$s ORDER BY m.%3$s %6$s, m.create_date DESC LIMIT %4$d OFFSET %5$d",
					aUserTable, aUserFilter, aDesc.getDBColumn(), aLimit + 1, aOffset, aDescending ? "DESC" : "ASC");
		}
		else {
			// Attribute-backed desc: sorted on a.name cast by dbNizeColumn without precision, so
			// numbers and dates sort by value instead of text.
			aSQL = String.format("SELECT m.id, m.name, m.cover_location, m.is_playable FROM movie m,movie_attribute mi,attribute a%1$s WHERE m.id = mi.movie_id%2$s AND mi.attribute_id = a.id AND a.attribute_name='%6$s' ORDER BY %7$s %3$s, m.create_date DESC LIMIT %4$d OFFSET %5$d",
				aUserTable, aUserFilter, aDescending ? "DESC" : "ASC", aLimit + 1, aOffset, aDesc.getName(), dbNizeColumn(aDesc.getType(), null, null, "a.name"));
		}

		final Query aQuery = getEntityManager().createNativeQuery(aSQL);
		final List<Object[]> aResults = aQuery.getResultList();

		final MovieSearchResults aMsr = new MovieSearchResults();
		aMsr.setLabel("Search:" + aDesc.getDisplayName());
		aMsr.setComplete(aResults.size() <= aLimit);
		final int aResultCount = aResults.size() >= aLimit ? aLimit : aResults.size();
		aMsr.setNextOffset(aOffset + aResultCount);
		aMsr.setItems(convertToResultItems(aResults, aResultCount));

		return aMsr;
	}

	@Override
	public MovieSearchResults findBySystemAttributeDesc(final AttributeDesc aDesc, final String aSearchValue, final Integer aOffset, final Integer aLimit, final boolean aReverseSort) {
		String aUserFilter = "";
		String aUserTable = "";
		if (mInstanceData.getUser().isFiltered()) {
			aUserFilter = String.format(" AND mu.movie_id = m.id AND mu.app_user_id = %d ", mInstanceData.getUser().getId());
			aUserTable = ", movie_app_user mu";
		}

		// Forward sorts the value ascending with newest created first; reverse sorts it descending
		// with oldest created first.
		final String aSortOrder = aReverseSort ? "DESC, m.create_date" : "ASC, m.create_date DESC";
		// Every row has the same column value under this equality, so the create_date part of the
		// sort decides the order.
		final String aSQL = String.format("SELECT m.id, m.name, m.cover_location, m.is_playable FROM movie m%1$s WHERE m.%3$s=%4$s%2$s ORDER BY m.%3$s %7$s LIMIT %5$d OFFSET %6$d",
				aUserTable, aUserFilter, aDesc.getDBColumn(), dbNizeValue(aDesc.getType(), aSearchValue), aLimit + 1, aOffset, aSortOrder);

		final Query aQuery = getEntityManager().createNativeQuery(aSQL);
		final List<Object[]> aResults = aQuery.getResultList();

		final MovieSearchResults aMsr = new MovieSearchResults();
		String aFormattedValue = aSearchValue;
		if (aDesc.getType().isDate()) {
			// Date values are read as YYYYMMDD and reformatted only for the label.
			aFormattedValue = DateUtility.formatNiceDate(DateUtility.toCalendarYYYYMMDD(aSearchValue));
		}
		aMsr.setLabel("Search:" + aDesc.getDisplayName() + ":" + aFormattedValue);
		aMsr.setComplete(aResults.size() <= aLimit);
		final int aResultCount = aResults.size() >= aLimit ? aLimit : aResults.size();
		aMsr.setNextOffset(aOffset + aResultCount);
		aMsr.setItems(convertToResultItems(aResults, aResultCount));

		return aMsr;
	}

	@Override
	public MovieSearchResults findOneWithPersonId(final Long aSearchId, final Integer aOffset, final Integer aLimit,
		final boolean aReverseSort) {
		String aUserFilter = "";
		String aUserTable = "";
		final Person aPerson = mPersonRepository.findById(aSearchId);
		if (aPerson == null) {
			// An unknown person gives empty results before any SQL runs.
			return MovieSearchResults.empty();
		}
		if (mInstanceData.getUser().isFiltered()) {
			aUserFilter = String.format(" AND mu.movie_id = m.id AND mu.app_user_id = %d ", mInstanceData.getUser().getId());
			aUserTable = ", movie_app_user mu";
		}

		final String aSortOrder = aReverseSort ? "t.year, t.create_date" : "t.year DESC, t.create_date DESC";
		// The inner DISTINCT collapses several credits on one movie, and the outer LIMIT 1 OFFSET
		// 0 returns at most one movie, newest by default; aOffset and aLimit are not used.
		final String aSQL = String.format("SELECT id, name, cover_location, is_playable FROM " +
			"(SELECT DISTINCT m.id, m.name, m.cover_location, m.year, m.create_date, m.is_playable FROM movie m, movie_person mp%1$s WHERE m.id=mp.movie_id%2$s AND mp.person_id=%3$d) t ORDER BY %4$s LIMIT 1 OFFSET 0",
			aUserTable, aUserFilter, aSearchId, aSortOrder);
		final Query aQuery = getEntityManager().createNativeQuery(aSQL);
		final List<Object[]> aResults = aQuery.getResultList();

		final MovieSearchResults aMsr = new MovieSearchResults();
		aMsr.setLabel("Search:Person:" + aPerson.getName());
		// A single row is the whole result, so it is marked complete with no next offset.
		aMsr.setComplete(true);
		aMsr.setItems(convertToResultItems(aResults, aResults.size()));

		return aMsr;
	}

	@Override
	public MovieSearchResults findByTerm(final String aTerm, final boolean aIsFixedTerm, final Integer aOffset, final Integer aLimit) {
		// Same index search as findByMovieCriteria uses for a term.
		return mMovieIndexSearch.performSearch(aOffset, aLimit, aIsFixedTerm, aTerm, true);
	}

	@Override
	public List<Movie> findAllNotInQueue() {
		// Excludes movies with a queued row in a non-custom import config; the subquery skips null
		// movie ids because NOT IN over a list containing null matches nothing.
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM Movie m WHERE m.mId NOT IN (SELECT r.mMovie.mId FROM ImportMovieRow r WHERE r.mMovie.mId IS NOT NULL AND r.mStatus = :aStatus AND r.mMovieRowConfig.mCustomImportConfig = :aCustomImportConfig) ORDER BY m.mTitle, m.mYear");
		aQuery.setParameter("aStatus", ImportStatus.QUEUED);
		aQuery.setParameter("aCustomImportConfig", Boolean.FALSE);

		return new ArrayList<>(aQuery.getResultList());
	}

	/** {@inheritDoc}*/
	@Override
	public Collection<String> findTrailerLocations() {
		// Distinct non-null trailer locations across all movies.
		final Query aQuery = getEntityManager().createQuery("SELECT DISTINCT m.mTrailerLocation FROM Movie m WHERE m.mTrailerLocation IS NOT NULL");

		return new ArrayList<>(aQuery.getResultList());
	}

	@Override
	public List<Long> getMovieIdsWithNoSubtitleCheckDate() {
		// Movies with a location but no checksum, most recently updated first, converted from
		// BigInteger ids.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT M.ID FROM MOVIE M WHERE M.LOCATION_CHKSUM IS NULL AND M.LOCATION IS NOT NULL ORDER BY M.UPDATE_DATE DESC");
		final List<Long> aMovieIds = new ArrayList<>();
		for (final BigInteger aMovieId : (List<BigInteger>) aQuery.getResultList()) {
			aMovieIds.add(aMovieId.longValue());
		}
		return aMovieIds;
	}

	@Override
	public List<Long> getEpisodeIdsWithNoSubtitleCheckDate() {
		// Episodes with a location but no checksum, ordered by the parent movie's update date,
		// newest first.
		final Query aQuery = getEntityManager().createNativeQuery("SELECT E.ID FROM MOVIE_EPISODE E INNER JOIN MOVIE M ON E.MOVIE_ID = M.ID WHERE E.LOCATION_CHKSUM IS NULL AND E.LOCATION IS NOT NULL ORDER BY M.UPDATE_DATE DESC");
		final List<Long> aEpisodeIds = new ArrayList<>();
		for (final BigInteger aEpisodeId : (List<BigInteger>) aQuery.getResultList()) {
			aEpisodeIds.add(aEpisodeId.longValue());
		}
		return aEpisodeIds;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(final MovieList aMovieList) {
		// Persists the new movie list through the shared entity manager.
		getEntityManager().persist(aMovieList);
	}
}
