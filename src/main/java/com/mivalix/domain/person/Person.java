/*
 * Holds one person as a JPA entity on the PERSON table: name, birth and death dates, birthplace,
 * biography, nine theme colors, ordered images, movie roles and extra attributes. Importers read
 * and write it through getValue and setValue, keyed by AttributeDesc. System descriptors map to
 * fields, images go through location-based reconciliation, and any other descriptor becomes
 * PersonAttribute rows handled by the base class. A repository and a scrapper strategy are looked
 * up lazily from ObjectFactory and cached in transient fields. Age, filmography and popularity
 * queries all read the MoviePerson list, which the userFilter can narrow to one user's movies.
 * Equality and hashing use the name alone.
 */
package com.mivalix.domain.person;

import com.mivalix.common.DateUtility;
import com.mivalix.common.ImageUtility;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.ReadImageParameter;
import com.mivalix.common.feedback.FeedbackLevel;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.Image;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.attribute.EntityAttribute;
import com.mivalix.domain.common.EntityType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.IPersonData;
import com.mivalix.domain.importers.IScrapper;
import com.mivalix.domain.importers.IScrapperStrategy;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.importers.impl.IMDBPersonScrapper;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MoviePerson;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "PERSON")
@FilterDef(name = "userFilter", parameters = @ParamDef(name = "userid", type = "long"))
public class Person extends AbstractMajorEntity implements IPersonData {

	/**
	 * Length limits offered to callers; no setter or setValue branch in this class checks them.
	 */
	public static final Integer NAME_MAX_LENGTH = 100;
	public static final Integer BIRTH_PLACE_MAX_LENGTH = 200;
	public static final Integer BIOGRAPHY_MAX_LENGTH = 50_000;
	public static final Integer IMDB_CODE_MAX_LENGTH = 50;

	@Column(name = "NAME")
	private String mName;
	@Column(name = "BIRTH_DATE")
	private Calendar mBirthDate;
	@Column(name = "DEATH_DATE")
	private Calendar mDeathDate;
	@Column(name = "BIRTH_PLACE")
	private String mBirthPlace;
	@Column(name = "BIOGRAPHY")
	private String mBiography;

	@Column(name = "LAST_IMPORT_DATE")
	private Calendar mLastImportDate;

	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "BACKGROUND_COLOR")
	private Color mBackgroundColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "PRIMARY_TEXT_COLOR")
	private Color mPrimaryTextColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "SECONDARY_TEXT_COLOR")
	private Color mSecondaryTextColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "BUTTON_COLOR")
	private Color mButtonColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "BUTTON_TEXT_COLOR")
	private Color mButtonTextColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "ROW_ODD_COLOR")
	private Color mRowOddColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "ROW_EVEN_COLOR")
	private Color mRowEvenColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "ROW_BORDER_LIGHT_COLOR")
	private Color mRowBorderLightColor;
	@Type(type = "com.mivalix.domain.ColorUserType")
	@Column(name = "ROW_BORDER_DARK_COLOR")
	private Color mRowBorderDarkColor;

	/**
	 * Loaded in mSequence order, so index 0 is the cover image; updateOrCreatePersonImages
	 * rewrites the sequences 1..n in list order.
	 */
	@OneToMany(mappedBy = "mPerson", cascade = CascadeType.ALL)
	@OrderBy("mSequence")
	private List<PersonImage> mPersonImages = new ArrayList<>();
	/**
	 * When the userFilter is enabled on the session, only roles in movies linked to the given user
	 * id through MOVIE_APP_USER load, so every method that walks this list sees that narrowed set.
	 */
	@OneToMany(mappedBy = "mPerson", cascade = CascadeType.ALL)
	@Filter(name = "userFilter", condition = "MOVIE_ID IN (SELECT MAU.MOVIE_ID FROM MOVIE_APP_USER MAU WHERE MAU.APP_USER_ID=:userid)")
	private List<MoviePerson> mMoviePersons = new ArrayList<>();
	@OneToMany(mappedBy = "mPerson", cascade = CascadeType.ALL)
	@OrderBy("mSequence")
	private List<PersonAttribute> mPersonAttributes = new ArrayList<>();

	/**
	 * Not persisted, so after Hibernate loads an entity it starts null and getPersonRepository
	 * fills it on first use.
	 */
	@Transient
	private PersonRepository mPersonRepository;

	/**
	 * Cached after the first getScrapperStrategy call for the life of this instance.
	 */
	@Transient
	private ScrapperStrategy mScrapperStrategy;

	public Calendar getLastImportDate() {
		return mLastImportDate;
	}

	public boolean isDeceased() {
		// Both sides are stripped of time so a death dated today counts as deceased regardless of
		// the hour.
		Calendar aToday = DateUtility.stripTime(Calendar.getInstance());
		Calendar aDeathDate = DateUtility.stripTime(mDeathDate);
		// A null death date means living; the person is deceased only when the death day is today
		// or earlier.
		return aDeathDate != null && (aDeathDate.before(aToday) || aDeathDate.equals(aToday));
	}

	/**
	 * Returns the person's age for either: - The current day, - Their date of
	 * death.
	 */
	public Integer getAge() {
		// Without a birth date no age can be derived.
		if (mBirthDate == null) {
			return null;
		}
		Calendar aEndDate = DateUtility.stripTime(Calendar.getInstance());
		Calendar aBirthDate = DateUtility.stripTime(mBirthDate);
		// A birth date in the future yields null rather than a negative age.
		if (aBirthDate.after(aEndDate)) {
			return null;
		}
		// For a deceased person the age freezes at the death day instead of today.
		if (isDeceased()) {
			aEndDate = DateUtility.stripTime(mDeathDate);
		}
		int aEndYear = aEndDate.get(Calendar.YEAR);
		// Starts from the plain year difference, then subtracts one if the birthday has not yet
		// come round in the end year; for example, a sixth-month birthday and a third-month end
		// date 34 years later give 34 - 1 = 33.
		int aAge = aEndYear - aBirthDate.get(Calendar.YEAR);
		Calendar aTmp = (Calendar) aBirthDate.clone();
		aTmp.set(Calendar.YEAR, aEndYear);
		if (aTmp.after(aEndDate)) {
			aAge--;
		}
		return aAge;
	}

	public Integer getApproxAgeWhenMovieWasReleased(Movie aMovie) {
		Integer aAge = null;
		if (mBirthDate != null) {
			int aBirthYear = mBirthDate.get(Calendar.YEAR);
			// 9999 stands in for "still alive" so the upper bound check passes for any movie year.
			int aDeathYear = mDeathDate != null ? mDeathDate.get(Calendar.YEAR) : 9999;
			// Only movies released within the person's lifetime years get an age; others leave
			// null.
			if (aBirthYear <= aMovie.getYear() && aDeathYear >= aMovie.getYear()) {
				// Uses whole years only, so it is approximate: birth year B and movie year B+30
				// give 30.
				aAge = aMovie.getYear() - aBirthYear;
				if (aAge < 0) {
					aAge = null;
				} else if (aAge > getAge()) {
					aAge = getAge();
				}
			}
		}
		return aAge;
	}

	public List<MoviePerson> getMostPopularMovies(Movie aExcludeMovie) {
		List<MoviePerson> aMoviePersons = new ArrayList<>();
		for (MoviePerson aMoviePerson : getMoviePersons()) {
			// Keeps cast roles billed in the first five positions, skipping the movie being viewed
			// when one is passed.
			if (aMoviePerson.getDesc().equals(SystemAttributes.CAST) && (aExcludeMovie == null || !aMoviePerson.getMovie().equals(aExcludeMovie)) && aMoviePerson.getSequence() <= 5) {
				aMoviePersons.add(aMoviePerson);
			}
		}
		// With two or more candidates the list is ranked and only the top two are returned, as a
		// subList view; zero or one candidate comes back unsorted.
		if (aMoviePersons.size() > 1) {
			sortForPopularMovies(aMoviePersons);
			return aMoviePersons.subList(0, 2);
		} else {
			return aMoviePersons;
		}
	}

	void sortForPopularMovies(List<MoviePerson> aMoviePersons) {
		Collections.sort(aMoviePersons, new Comparator<MoviePerson>() {

			/**
			 * First sorts by box office gross, then year, then movie release.
			 */
			public int compare(MoviePerson mp1, MoviePerson mp2) {
				Movie m1 = mp1.getMovie();
				Movie m2 = mp2.getMovie();
				// Larger box office ranks first; a missing figure counts as 0 so those movies drop
				// to the end.
				int cmp = toInt(m2.getBoxOffice()) - toInt(m1.getBoxOffice());
				if (cmp == 0) {
					// Ties on box office fall back to the newer year first, then the later release
					// date.
					cmp = m2.getYear().intValue() - m1.getYear().intValue();
					if (cmp == 0) {
						cmp = toDate(m2.getMovieReleaseDate()).compareTo(toDate(m1.getMovieReleaseDate()));
					}
				}
				return cmp;
			}

		});
	}

	private int toInt(Integer aNum) {
		if (aNum == null) {
			return 0;
		} else {
			return aNum.intValue();
		}
	}

	private Calendar toDate(Calendar aDate) {
		if (aDate == null) {
			// A missing release date is replaced by a very early date so it sorts after any real
			// date in the descending order.
			return DateUtility.toCalendarYYYYMMDD("18000101");
		} else {
			return aDate;
		}
	}

	public void setLastImportDate(Calendar aLastImportDate) {
		mLastImportDate = aLastImportDate;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Matches a name ending in a roman numeral in brackets - "Name (II)" -> "Name".
	 */
	static final private Pattern REMOVE_ROMAN_NUMERALS_PATTERN = Pattern.compile("^(.*)( \\([IXV]*\\))$");

	public String getPlainName() {
		if (mName != null) {
			Matcher m = REMOVE_ROMAN_NUMERALS_PATTERN.matcher(mName);
			if (m.find()) {
				// stripToNull turns a name made of only the numeral, such as " (II)", into null.
				return StringUtils.stripToNull(m.group(1));
			} else {
				return mName;
			}
		} else {
			return null;
		}
	}

	public void setName(String aName) {
		mName = aName;
	}

	public Calendar getBirthDate() {
		return mBirthDate;
	}

	public void setBirthDate(Calendar aBirthDate) {
		mBirthDate = aBirthDate;
	}

	public Calendar getDeathDate() {
		return mDeathDate;
	}

	public void setDeathDate(Calendar aDeathDate) {
		mDeathDate = aDeathDate;
	}

	public String getBirthPlace() {
		return mBirthPlace;
	}

	public void setBirthPlace(String aBirthPlace) {
		mBirthPlace = aBirthPlace;
	}

	public String getBiography() {
		return mBiography;
	}

	public void setBiography(String aBiography) {
		mBiography = aBiography;
	}

	public List<MoviePerson> getMoviePersons() {
		return mMoviePersons;
	}

	public Collection<Movie> getMovies() {
		// A person with several roles in one movie has one MoviePerson per role; the set collapses
		// them to one entry per movie.
		Collection<Movie> aMovies = new HashSet<>();
		for (MoviePerson aMPerson : getMoviePersons()) {
			aMovies.add(aMPerson.getMovie());
		}
		return aMovies;
	}

	/**
	 * Returns the {@link MoviePerson} for this person for the movie passed in.
	 */
	public List<MoviePerson> getMoviePersons(AbstractMajorEntity aMovie) {
		List<MoviePerson> aResults = new ArrayList<>();
		for (MoviePerson aMPerson : getMoviePersons()) {
			if (aMPerson.getMovie().equals(aMovie)) {
				aResults.add(aMPerson);
			}
		}
		return aResults;
	}

	/**
	 * Returns the {@link MoviePerson}s of this person for the role description,
	 * newest release first.
	 */
	public List<MoviePerson> getMoviePersons(AttributeDesc aRoleDesc) {
		List<MoviePerson> aMoviePersons = new ArrayList<>();
		// Reads the same possibly filtered list as getMoviePersons().
		for (MoviePerson aMoviePerson : mMoviePersons) {
			if (aMoviePerson.getDesc().equals(aRoleDesc)) {
				aMoviePersons.add(aMoviePerson);
			}
		}
		// The fresh list is sorted in place, so the entity's own list keeps its order.
		return sort(aMoviePersons);
	}

	/**
	 * Sorts by movie release date, newest first, falling back to the first of
	 * January of the movie year when the release date is missing or later than
	 * that year.
	 */
	private List<MoviePerson> sort(List<MoviePerson> aMoviePersons) {
		Collections.sort(aMoviePersons, new Comparator<MoviePerson>() {

			public int compare(MoviePerson aMP1, MoviePerson aMP2) {
				Calendar c1 = getReleaseDate(aMP1);
				Calendar c2 = getReleaseDate(aMP2);
				// Negated so later dates come first.
				return -c1.compareTo(c2);
			}

			private Calendar getReleaseDate(MoviePerson aMoviePerson) {
				Movie aMovie = aMoviePerson.getMovie();
				Calendar aDate = aMovie.getMovieReleaseDate();
				if (aDate == null) {
					// With no release date the movie is placed at the first of January of its
					// year.
					aDate = DateUtility.toCalendarYYYYMMDD(aMovie.getYear() + "0101");
				} else {
					// A release year later than the movie year is distrusted and replaced the same
					// way: movie year Y with a release in Y+1 sorts as the first of January of Y.
					if (aDate.get(Calendar.YEAR) > aMovie.getYear()) {
						aDate = DateUtility.toCalendarYYYYMMDD(aMovie.getYear() + "0101");
					}
				}
				return aDate;
			}
		});
		return aMoviePersons;
	}

	public boolean isImageless() {
		// True when the image list is empty or null, because getCoverImage returns null then.
		return getCoverImage() == null;
	}

	/**
	 * Just the first image, if there is one.
	 */
	public String getCoverImage() {
		if (mPersonImages != null && mPersonImages.size() > 0) {
			return mPersonImages.get(0).getLocation();
		} else {
			return null;
		}
	}

	public List<String> getPersonLocations() {
		List<String> aLocations = new ArrayList<>();
		for (PersonImage aImage : mPersonImages) {
			aLocations.add(aImage.getLocation());
		}
		return aLocations;
	}

	/**
	 * Extracts the lower-cased names of the persons and returns just that list.
	 */
	public static Collection<String> extractNamesLowerCase(List<Person> aPersons) {
		List<String> aNames = new ArrayList<>();
		for (Person aPerson : aPersons) {
			// Uses the default locale for lower-casing and keeps duplicate names.
			aNames.add(aPerson.getName().toLowerCase());
		}
		return aNames;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, matching equals, so two persons with the same name hash
		// alike even with different ids.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match is required, so a subclass instance never equals a Person.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Person other = (Person) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}

	public List<PersonAttribute> getPersonAttributes() {
		// Guards against a null list left by loading or a setter elsewhere, so callers always get
		// a usable list.
		if (mPersonAttributes == null) {
			mPersonAttributes = new ArrayList<>();
		}
		return mPersonAttributes;
	}

	public void setValue(AttributeDesc aDesc, String aValue) {
		// System descriptors write straight to fields; dates arrive as YYYYMMDD strings.
		if (aDesc.equals(SystemAttributes.PERSON_NAME)) {
			mName = aValue;
		} else if (aDesc.equals(SystemAttributes.BIRTH_DATE)) {
			mBirthDate = DateUtility.toCalendarYYYYMMDD(aValue);
		} else if (aDesc.equals(SystemAttributes.DEATH_DATE)) {
			mDeathDate = DateUtility.toCalendarYYYYMMDD(aValue);
		} else if (aDesc.equals(SystemAttributes.BIOGRAPHY)) {
			mBiography = aValue;
		} else if (aDesc.equals(SystemAttributes.BIRTH_PLACE)) {
			mBirthPlace = aValue;
		} else if (aDesc.equals(SystemAttributes.PERSON_IMAGE)) {
			// Image values are pipe-separated locations that are downloaded if needed and then
			// reconciled with the stored images.
			updateOrCreatePersonImages(toPersonImages(this, aValue));
		} else {
			// Every other descriptor is stored as PersonAttribute rows through the base class.
			updateAttributeValue(aDesc, aValue);
		}
	}

	private void updateAttributeValue(AttributeDesc aDesc, String aAttributeValue) {
		// Values are pipe-separated; commons-lang split treats adjacent separators as one, so
		// "a||b" yields two values, not three.
		String[] aValues = StringUtils.split(aAttributeValue, "|");
		// A single-valued descriptor keeps only the first value and silently drops the rest.
		if (!aDesc.isMultiValued() && aValues.length > 1) {
			aValues = new String[] { aValues[0] };
		}
		updateOrCreateEntityAttributes(aDesc, Arrays.asList(aValues));
	}

	private List<PersonImage> toPersonImages(Person aPerson, String aUrls) {
		List<PersonImage> aPersonImages = new ArrayList<>();
		String[] aImageURLs = StringUtils.split(aUrls, '|');
		for (String aImageURL : aImageURLs) {
			PersonImage aPersonImage = null;
			// Local images keep their location as given; remote ones are fetched first.
			if (ImageUtility.isLocalImage(aImageURL)) {
				aPersonImage = new PersonImage();
				aPersonImage.setLocation(aImageURL);
			} else {
				// Fetch from the URL.
				FeedbackManager.addFeedback(FeedbackLevel.L2, "Loading image");
				String[] aPaths = ImageUtility.readImage(new ReadImageParameter(aImageURL, "P"));
				// A failed read returns null and that URL is skipped, so the result may hold fewer
				// images than the input.
				if (aPaths != null) {
					aPersonImage = new PersonImage();
					aPersonImage.setLocation(aPaths[2]);
				}
			}
			if (aPersonImage != null) {
				// Only the location of these images is read later by updateOrCreatePersonImages,
				// which builds or reuses the stored PersonImage.
				ImageUtility.fillWidthandHeight(aPersonImage);
				aPersonImages.add(aPersonImage);
			}
		}
		return aPersonImages;
	}

	public String getValue(AttributeDesc aDesc) {
		// Mirrors setValue for the system descriptors, plus read-only create, update and last
		// import timestamps formatted with time of day.
		if (aDesc.equals(SystemAttributes.PERSON_NAME)) {
			return getName();
		} else if (aDesc.equals(SystemAttributes.BIRTH_DATE)) {
			return DateUtility.toYYYYMMDD(getBirthDate());
		} else if (aDesc.equals(SystemAttributes.BIRTH_PLACE)) {
			return getBirthPlace();
		} else if (aDesc.equals(SystemAttributes.BIOGRAPHY)) {
			return getBiography();
		} else if (aDesc.equals(SystemAttributes.DEATH_DATE)) {
			return DateUtility.toYYYYMMDD(getDeathDate());
		} else if (aDesc.equals(SystemAttributes.PERSON_CREATE_DATE)) {
			return DateUtility.toYYYYMMDDHHmmSS(getCreateDate());
		} else if (aDesc.equals(SystemAttributes.PERSON_UPDATE_DATE)) {
			return DateUtility.toYYYYMMDDHHmmSS(getUpdateDate());
		} else if (aDesc.equals(SystemAttributes.PERSON_LAST_IMPORT_DATE)) {
			return DateUtility.toYYYYMMDDHHmmSS(getLastImportDate());
		} else if (aDesc.equals(SystemAttributes.PERSON_IMAGE)) {
			return toURLs(getPersonImages());
		}
		// Custom attributes stored as PersonAttribute rows are not returned here; any unmatched
		// descriptor yields null.
		return null;
	}

	private String toURLs(List<PersonImage> aPersonImages) {
		List<String> aURLs = new ArrayList<>();
		for (PersonImage aPersonImage : aPersonImages) {
			aURLs.add(aPersonImage.getLocation());
		}
		// Joined with "|", the same separator setValue splits on, so getValue output can be fed
		// back into setValue.
		return StringUtils.join(aURLs.iterator(), "|");
	}

	public void removeAttribute(AttributeDesc aDesc) {
		// Each system descriptor is cleared by nulling its field; descriptors not listed here are
		// left untouched.
		if (aDesc.equals(SystemAttributes.PERSON_NAME)) {
			setName(null);
		} else if (aDesc.equals(SystemAttributes.BIRTH_DATE)) {
			setBirthDate(null);
		} else if (aDesc.equals(SystemAttributes.BIRTH_PLACE)) {
			setBirthPlace(null);
		} else if (aDesc.equals(SystemAttributes.BIOGRAPHY)) {
			setBiography(null);
		} else if (aDesc.equals(SystemAttributes.DEATH_DATE)) {
			setDeathDate(null);
		} else if (aDesc.equals(SystemAttributes.PERSON_CREATE_DATE)) {
			setCreateDate(null);
		} else if (aDesc.equals(SystemAttributes.PERSON_UPDATE_DATE)) {
			setUpdateDate(null);
		} else if (aDesc.equals(SystemAttributes.PERSON_LAST_IMPORT_DATE)) {
			setLastImportDate(null);
		} else if (aDesc.equals(SystemAttributes.PERSON_IMAGE)) {
			// Remove all images.
			for (Iterator<PersonImage> aItr = mPersonImages.iterator(); aItr.hasNext();) {
				PersonImage aImage = aItr.next();
				aItr.remove();
				getPersonRepository().delete(aImage);
			}
		}
	}

	public List<PersonImage> updateOrCreatePersonImages(List<PersonImage> aPersonImages) {
		// This is the managed list itself, not a copy, so clearing and refilling it changes the
		// entity's mapped collection directly.
		List<PersonImage> aFinalImages = getPersonImages();
		// Store the current cover image - so we can detect when it has changed
		// further down.
		String aCurrentCoverImage = null;
		if (!aFinalImages.isEmpty()) {
			aCurrentCoverImage = aFinalImages.get(0).getLocation();
		}
		// A copy of the old images acts as a pool; whatever is still in it after matching gets
		// deleted.
		List<PersonImage> aExistingPersonImages = new ArrayList<>(getPersonImages());
		aFinalImages.clear();
		if (aPersonImages != null) {
			for (int i = 0; i < aPersonImages.size(); i++) {
				// An image whose location already exists is reused and its row kept; others are
				// created new.
				PersonImage aPersonImage = updateOrCreatePersonImage(aPersonImages.get(i), aExistingPersonImages);
				// Sequences follow input order starting at 1, which fixes the cover as the first
				// input image.
				aPersonImage.setSequence(i + 1);
				// Taking the match out of the pool means a location repeated in the input reuses
				// the row only once; the repeat gets a new image.
				aExistingPersonImages.remove(aPersonImage);
				aFinalImages.add(aPersonImage);
			}
		}
		// Clear up any images we are not using.
		getPersonImages().removeAll(aExistingPersonImages);
		// Example: stored [a, b] and input [b, c] reuse b as sequence 1, create c as sequence 2,
		// and delete a; a null or empty input deletes every stored image.
		getPersonRepository().deleteAll(aExistingPersonImages);
		// We now determine if the cover image has changed at all. If it has we
		// nuke the calculated background color.
		String aNewCoverImage = null;
		if (!aFinalImages.isEmpty()) {
			aNewCoverImage = aFinalImages.get(0).getLocation();
		}
		// Cover a becoming b in the example above clears the background color, so hasColors turns
		// false until the colors are derived again.
		if (!Objects.equals(aCurrentCoverImage, aNewCoverImage)) {
			mBackgroundColor = null;
		}
		return getPersonImages();
	}

	private PersonImage updateOrCreatePersonImage(PersonImage aNewPersonImage, List<PersonImage> aExistingPersonImages) {
		PersonImage aPersonImage = getPersonImageByLocation(aNewPersonImage.getLocation(), aExistingPersonImages);
		if (aPersonImage == null) {
			aPersonImage = new PersonImage();
			aPersonImage.setLocation(aNewPersonImage.getLocation());
			aPersonImage.setPerson(this);
			// Placeholder sequence; the caller overwrites it with the real position.
			aPersonImage.setSequence(1);
			ImageUtility.fillWidthandHeight(aPersonImage);
		}
		return aPersonImage;
	}

	private PersonImage getPersonImageByLocation(String aLocation, List<PersonImage> aExistingPersonImages) {
		for (PersonImage aPersonImage : aExistingPersonImages) {
			// Matching is by exact location string only.
			if (aPersonImage.getLocation().equals(aLocation)) {
				return aPersonImage;
			}
		}
		return null;
	}

	private PersonRepository getPersonRepository() {
		if (mPersonRepository == null) {
			// Looked up on first use because the field is transient and the entity is not
			// injected.
			mPersonRepository = ObjectFactory.lookup(PersonRepository.class);
		}
		return mPersonRepository;
	}

	public List<PersonImage> getPersonImages() {
		return mPersonImages;
	}

	public List<Image> getImages() {
		// A new list, so changes to it do not touch the mapped images.
		return new ArrayList<Image>(mPersonImages);
	}

	@Override
	protected List<EntityAttribute<?>> getEntityAttributes() {
		// Returns the same list object under a wider type, so additions or removals made by the
		// base class go straight into mPersonAttributes.
		return (List<EntityAttribute<?>>) (List) mPersonAttributes;
	}

	@Override
	protected void deleteAll(List<EntityAttribute<?>> aEntityAttributes) {
		getPersonRepository().deleteAll(aEntityAttributes);
	}

	@Override
	protected EntityAttribute<?> newEntityAttribute() {
		return new PersonAttribute();
	}

	public boolean hasColors() {
		// All nine colors must be set; a single null, such as the background cleared after a cover
		// change, makes this false.
		return getBackgroundColor() != null && getPrimaryTextColor() != null && getSecondaryTextColor() != null && getButtonColor() != null && getButtonTextColor() != null && getRowEvenColor() != null && getRowOddColor() != null && getRowBorderLightColor() != null && getRowBorderDarkColor() != null;
	}

	@Override
	protected EntityType getEntityType() {
		return EntityType.PERSON;
	}

	public String getURL() {
		// Finds the descriptor registered for the scrapper id of "IMDB Person" and takes its first
		// stored value, or null when the person has none.
		List<AttributeValue> aValues = getAttributeValues(SystemAttributes.MAP_BY_NAME.get(SystemAttributes.getScrapperID("IMDB Person")));
		if (!aValues.isEmpty()) {
			return aValues.get(0).getValue();
		} else {
			return null;
		}
	}

	public String getIMDBCode() {
		String aURL = getURL();
		if (aURL != null) {
			// The code is parsed out of that stored URL rather than kept in a field of its own.
			return IMDBPersonScrapper.getNameCode(aURL);
		} else {
			return null;
		}
	}

	public Color getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(Color aBackgroundColor) {
		this.mBackgroundColor = aBackgroundColor;
	}

	public Color getPrimaryTextColor() {
		return mPrimaryTextColor;
	}

	public void setPrimaryTextColor(Color aPrimaryTextColor) {
		this.mPrimaryTextColor = aPrimaryTextColor;
	}

	public Color getSecondaryTextColor() {
		return mSecondaryTextColor;
	}

	public void setSecondaryTextColor(Color aSecondaryTextColor) {
		this.mSecondaryTextColor = aSecondaryTextColor;
	}

	public Color getButtonColor() {
		return mButtonColor;
	}

	public void setButtonColor(Color aButtonColor) {
		this.mButtonColor = aButtonColor;
	}

	public Color getButtonTextColor() {
		return mButtonTextColor;
	}

	public void setButtonTextColor(Color aButtonTextColor) {
		this.mButtonTextColor = aButtonTextColor;
	}

	public Color getRowOddColor() {
		return mRowOddColor;
	}

	public void setRowOddColor(Color aRowOddColor) {
		this.mRowOddColor = aRowOddColor;
	}

	public Color getRowEvenColor() {
		return mRowEvenColor;
	}

	public void setRowEvenColor(Color aRowEvenColor) {
		this.mRowEvenColor = aRowEvenColor;
	}

	public Color getRowBorderLightColor() {
		return mRowBorderLightColor;
	}

	public void setRowBorderLightColor(Color aRowBorderLightColor) {
		this.mRowBorderLightColor = aRowBorderLightColor;
	}

	public Color getRowBorderDarkColor() {
		return mRowBorderDarkColor;
	}

	public void setRowBorderDarkColor(Color aRowBorderDarkColor) {
		this.mRowBorderDarkColor = aRowBorderDarkColor;
	}

	/**
	 * Returns the URL for the person scrapper, or null if that one does not exist.
	 */
	public String getURL(IScrapper aScrapper) {
		for (PersonAttribute aA : mPersonAttributes) {
			// Returns the value of the first attribute whose descriptor matches the scrapper's URL
			// descriptor.
			if (aA.getAttributeValue().getDesc().equals(aScrapper.getUrlDesc())) {
				return aA.getAttributeValue().getValue();
			}
		}
		return null;
	}

	public List<String> getMovieTitles() {
		List<String> aTitles = new ArrayList<>();
		for (MoviePerson aMP : mMoviePersons) {
			String aTitle = aMP.getMovie().getTitle();
			// Keeps first-seen order and removes repeats, so a person with several roles in one
			// movie lists its title once; the contains check scans the list each time.
			if (!aTitles.contains(aTitle)) {
				aTitles.add(aTitle);
			}
		}
		return aTitles;
	}

	public IScrapperStrategy getScrapperStrategy() {
		if (mScrapperStrategy == null) {
			ScrapperConfigRowRepository aScrapperConfigRowRepository = ObjectFactory.lookup(ScrapperConfigRowRepository.class);
			// Resolved once from the scrapper configuration for this person and cached; later
			// configuration changes are not seen by this instance.
			mScrapperStrategy = aScrapperConfigRowRepository.findFor(this);
		}
		return mScrapperStrategy;
	}

}
