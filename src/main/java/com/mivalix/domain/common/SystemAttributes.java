/*
 * Holds the fixed catalogue of movie and person attribute descriptors and indexes them once, when
 * the class is initialized. The MOVIE_ATTRIBUTES and PERSON_ATTRIBUTES arrays feed the static
 * block. That block passes each entry to addAttribute, which fills the shared lookups by name, by
 * query attribute name, by sort support and by config name. The block then builds three fixed
 * lists: CSM_DESCS, TERM_SEARCH_DESCS and SUPPORTS_TEXT_AROUND. The lookups are public mutable
 * static state, and addAttribute can still add to them after initialization. Small helpers build
 * and parse scrapper IDs, collect descriptor names into a set, and filter descriptors by
 * mutability.
 */
package com.mivalix.domain.common;

import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.SearchableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SystemAttributes {

    /**
     * Only static members are used, so the private constructor stops anyone from creating
     * instances of this holder.
     */
    private SystemAttributes() {
        // Private ctor;
    }

    /**
     * Prefix that getScrapperID joins to a scrapper name with "#", and that getScrapperName splits
     * away again.
     */
    public final static String SCRAPPER_ID = "cwSID";

    public static String getScrapperID(String scrapperName) {
        // For the name "imdb" this returns "cwSID#imdb". A null name gives "cwSID#null", because
        // string concatenation renders null as that text, and getScrapperName would then return
        // the string "null".
        return SCRAPPER_ID + "#" + scrapperName;
    }

    /**
     * Returns the second "#"-separated token only when there are exactly two tokens. The prefix
     * itself is not checked, so "other#imdb" also yields "imdb".
     */
    public static String getScrapperName(String scrapperID) {
        String aScrapperName = null;

        if (scrapperID != null) {
            // StringUtils.split treats adjacent separators as one and drops empty tokens. So
            // "cwSID##imdb" still gives the two tokens "cwSID" and "imdb", while "#imdb" gives
            // only the one token "imdb" and therefore returns null.
            String[] aTmp = StringUtils.split(scrapperID, "#");

            // A scrapper name that itself contains "#" does not round-trip. For example,
            // "cwSID#a#b" splits into three tokens, so the method returns null rather than "a#b".
            if (aTmp.length == 2) {
                aScrapperName = aTmp[1];
            }

        }

        // Stays null for null input and for any token count other than two; callers must handle a
        // null result.
        return aScrapperName;
    }

    /**
     * A descriptor constant is indexed only if it is listed in MOVIE_ATTRIBUTES or
     * PERSON_ATTRIBUTES. Declaring a new constant alone puts it in none of the lookup maps or
     * lists.
     */
    public static final AttributeDesc YEAR
            = new AttributeDesc("cwYear", "Year", AttributeType.NUMBER, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "YEAR", "Year", "Year", AttributeOperator.NUMERIC_OPERATORS_TEXT,
                                "2999", true, null);

    public static final AttributeDesc MOVIE_RELEASE_DATE
            = new AttributeDesc("cwMovieRelease", "Movie Release", AttributeType.DATE, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "MOVIE_RELEASE_DATE", "Movie Release Date",
                                "Movie Release Date",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "2999-19-39", true,
                                "Movie Release Date and Country");

    /**
     * This descriptor is listed near the end of MOVIE_ATTRIBUTES, after the CSM entries. Its
     * position in the registration-ordered lists follows that array order, not its place in this
     * file.
     */
    public static final AttributeDesc MOVIE_RELEASE_DATE_COUNTRY
            = new AttributeDesc("cwMovieReleaseCountry", "Movie Release",
                                AttributeType.STRING, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE,
                                "MOVIE_RELEASE_COUNTRY", null, null, null, null, true,
                                "Movie Release Date and Country");

    public static final AttributeDesc RUNNING_TIME
            = new AttributeDesc("cwRunningTime", "Running Time", AttributeType.NUMBER, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "DURATION", "Running Time", "Running Time",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "?9999", true,
                                "Running Time");

    public static final AttributeDesc COMPANY
        = new AttributeDesc("cwCompany", "Companies", AttributeType.STRING, true, SearchableType.ASC,
                        SearchableType.NONE, EntityType.MOVIE, null, "Companies", null,
                        AttributeOperator.LIST_OPERATORS_TEXT, null, true, "Companies");

    public static final AttributeDesc LANGUAGE
        = new AttributeDesc("cwLanguage", "Languages", AttributeType.STRING, true, SearchableType.ASC,
                        SearchableType.NONE, EntityType.MOVIE, null, "Languages", null,
                        AttributeOperator.LIST_OPERATORS_TEXT, null, true, "Languages");

    public static final AttributeDesc COUNTRY
            = new AttributeDesc("cwCountry", "Countries", AttributeType.STRING, true,
                                SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, null, "Countries", null,
                                AttributeOperator.LIST_OPERATORS_TEXT, null, true,
                                "Countries");

    public static final AttributeDesc GENRE
            = new AttributeDesc("cwGenre", "Genres", AttributeType.STRING, true, SearchableType.ASC,
                                SearchableType.NONE, EntityType.MOVIE, null, "Genres",
                                null, AttributeOperator.LIST_OPERATORS_TEXT, null, true, "Genres");

    public static final AttributeDesc BOX_OFFICE
            = new AttributeDesc("cwBoxOffice", "Box Office", AttributeType.MONEY, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "BOX_OFFICE", "Box Office", "Box Office",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "?999999999999", false,
                                "Box Office");

    /**
     * Passes the single IS_ONE_OF operator, rendered with toString, where the list-valued
     * descriptors such as COMPANY pass LIST_OPERATORS_TEXT.
     */
    public static final AttributeDesc MPAA
            = new AttributeDesc("cwMPAA", "Rated", AttributeType.STRING, false, SearchableType.ASC,
                                SearchableType.NONE, EntityType.MOVIE,
                                "MPAA_RATING", "MPAA Rating", null,
                                AttributeOperator.IS_ONE_OF.toString(), null,
                                true, "MPAA Rating");

    public static final AttributeDesc MPAA_DESC
            = new AttributeDesc("cwMPAADesc", "Rated", AttributeType.STRING, false,
                                SearchableType.NONE,
                                SearchableType.NONE, EntityType.MOVIE,
                                "MPAA_RATING_DESC", "MPAA Description", null,
                                AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null,
                                true, "MPAA Description");

    public static final AttributeDesc DIRECTOR
            = new AttributeDesc("cwDirector", "Directors", AttributeType.PERSON, true,
                                SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, null, "Directors", null,
                                AttributeOperator.LIST_OPERATORS_TEXT, null, true,
                                "Directors");

    public static final AttributeDesc WRITER
            = new AttributeDesc("cwWriter", "Writers", AttributeType.PERSON, true,
                                SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, null, "Writers",
                                null,
                                AttributeOperator.LIST_OPERATORS_TEXT, null, true,
                                "Writers");

    public static final AttributeDesc COMPOSER
            = new AttributeDesc("cwComposer", "Composers", AttributeType.PERSON, true,
                                SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, null, "Composers", null,
                                AttributeOperator.LIST_OPERATORS_TEXT, null, true, "Composers");

    public static final AttributeDesc MEDIA_FILE
            = new AttributeDesc("cwLocation", "Media File", AttributeType.FILE, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, "LOCATION", "Media File", null,
                                AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null,
                                true, null);

    /**
     * Registered through MOVIE_ATTRIBUTES as its last entry, so it is the final movie descriptor
     * added to each lookup.
     */
    public static final AttributeDesc MOVIE_CONNECTIONS
        = new AttributeDesc("cwConnections", "Movie Lists", AttributeType.LIST_OF_MOVIES, true,
                        SearchableType.NONE,
                        SearchableType.NONE, EntityType.MOVIE, null, null,
                        null, null, null,
                        true, "Movie Lists");


    public static final AttributeDesc VLC_OPTIONS
            = new AttributeDesc("cwDvdOptions", "VLC Options", AttributeType.STRING, false,
                                SearchableType.ASC, SearchableType.NONE, EntityType.MOVIE,
                                "VLC_OPTIONS", "VLC Options", null,
                                AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, true,
                                null);

    public static final AttributeDesc CAST
            = new AttributeDesc("cwCast", "Cast", AttributeType.PERSON, true, SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, null, "Cast", null, AttributeOperator.LIST_OPERATORS_TEXT
                                , null, true, "Cast");

    /**
     * Not listed in MOVIE_ATTRIBUTES, so the static block never passes it to addAttribute and
     * MAP_BY_NAME does not hold it. TERM_SEARCH_DESCS does include it.
     */
    public static final AttributeDesc CHARACTERS
            = new AttributeDesc("cwCharacter", "Character", AttributeType.PERSON, true, SearchableType.ASC,
                                SearchableType.NONE,
                                EntityType.MOVIE, null, null, null, null,
                                null, true, null);

    public static final AttributeDesc DESCRIPTION
            = new AttributeDesc("cwDescription", "Description", AttributeType.STRING, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, "DESCRIPTION", "Description", null,
                                AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, true,
                                "Description");

    public static final AttributeDesc IMDB_RATING
            = new AttributeDesc("cwIMDBRating", "IMDB Rating", AttributeType.NUMBER, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "IMDB_RATING", "IMDB Rating", "IMDB Rating",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "#9.9", false,
                                "IMDB Rating");

    public static final AttributeDesc RT_RATING
            = new AttributeDesc("cwRTRating", "Rotten Tomatoes Rating", AttributeType.PERCENT, false,
                                SearchableType.NONE, SearchableType.DESC, EntityType.MOVIE,
                                "RT_RATING", "Rotten Tomatoes Rating",
                                "Rotten Tomatoes Rating",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "?999", false,
                                "Rotten Tomatoes Ratings");

    public static final AttributeDesc RT_CONSENSUS
            = new AttributeDesc("cwRTConsensus", "Rotten Tomatoes Consensus", AttributeType.STRING, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, "CRITIC_CONSENSUS", "Rotten Tomatoes Critic Consensus", null,
                                AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false,
                                "Rotten Tomatoes Ratings");

    public static final AttributeDesc TITLE
            = new AttributeDesc("cwTitle", "Title", AttributeType.STRING, false,
                                SearchableType.ASC, SearchableType.NONE,
                                EntityType.MOVIE, "NAME", "Title",
                                "Title", AttributeOperator.STRING_OPERATORS_TEXT, null, true, null);

    public static final AttributeDesc CREATE_DATE
            = new AttributeDesc("cwMovieCreateDate", "Added", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.MOVIE,
                                "CREATE_DATE", "Create Date", "Create Date",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "2999-19-39",
                                false, null);

    public static final AttributeDesc UPDATE_DATE
            = new AttributeDesc("cwMovieUpdateDate", "Changed", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.MOVIE,
                                "UPDATE_DATE", "Update Date", "Update Date",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "2999-19-39",
                                false, null);

    public static final AttributeDesc LAST_ADD_DATE
            = new AttributeDesc("cwLastAddDate", "Recently Added", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.MOVIE,
                                "LAST_ADD_DATE", "Recently Added Date", "Recently Added Date",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "2999-19-39",
                                false, null);

    public static final AttributeDesc LAST_IMPORT_DATE
            = new AttributeDesc("cwLastImportDate", "Last Import", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.MOVIE,
                                "LAST_IMPORT_DATE", "Last Import Date", "Last Import Date",
                                AttributeOperator.NUMERIC_OPERATORS_TEXT, "2999-19-39", false, null);

    /**
     * Uses AttributeType.DATE, while the other recency descriptors nearby (CREATE_DATE,
     * UPDATE_DATE, LAST_ADD_DATE, LAST_IMPORT_DATE) use TIMESTAMP.
     */
    public static final AttributeDesc LAST_PLAY_TIME
            = new AttributeDesc("cwLastPlayTime", "Recently Viewed", AttributeType.DATE,
                                false, SearchableType.DESC, SearchableType.NONE, EntityType.MOVIE,
                                null, null, null, null, null, false, null);

    public static final AttributeDesc MOVIE_COVER_IMAGE
            = new AttributeDesc("cwMovieCoverImage", "Movie Cover Image", AttributeType.IMAGE, false,
                                SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE,
                                null, null, null, null, null, true, "Movie Cover Image");

    public static final AttributeDesc MOVIE_IMAGE
            = new AttributeDesc("cwMovieImage", "Movie Images", AttributeType.IMAGE, false, SearchableType.NONE
            , SearchableType.NONE, EntityType.MOVIE, null, null, null, null, null,
                                true, "Movie Images");

    public static final AttributeDesc MOVIE_TRAILER
            = new AttributeDesc("cwMovieTrailer", "Movie Trailer", AttributeType.TRAILER, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, "TRAILER_LOCATION", null, null, null,
                                null, true, "Movie Trailer");

    /**
     * Listed in MOVIE_ATTRIBUTES next to MOVIE_CONNECTIONS, near the end, rather than beside
     * PLAYABLE.
     */
    public static final AttributeDesc HAS_EPISODES
            = new AttributeDesc("cwHasEpisodes", "Has Episodes", AttributeType.BOOLEAN, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, null, "Has Episodes", null,
                                AttributeOperator.BOOLEAN_OPERATOR_TEXT, null, true, null);

    public static final AttributeDesc PLAYABLE
            = new AttributeDesc("cwPlayable", "Playable", AttributeType.BOOLEAN, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, "IS_PLAYABLE", "Playable", null,
                                AttributeOperator.BOOLEAN_OPERATOR_TEXT, null, true, null);

    public static final AttributeDesc COMBINED_EPISODE_DATA
            = new AttributeDesc("cwEpisode", "Episodes", AttributeType.EPISODE, false, SearchableType.NONE
            , SearchableType.NONE,
                                EntityType.MOVIE, null, null, null, null, null, true, "Episodes");

    /**
     * Appears in none of the arrays or lists of this class, so nothing here registers it in the
     * lookups.
     */
    public static final AttributeDesc EPISODE_AIR_DATE
            = new AttributeDesc("cwEpisodeAirDate", "Episode Air Date", AttributeType.DATE, false
            , SearchableType.NONE, SearchableType.NONE,
                                EntityType.MOVIE, null, null, null, null, "2999-19-39", true, null);

    /**
     * The only CSM descriptor of type NUMBER. It is also the only CSM entry left out of
     * SUPPORTS_TEXT_AROUND and TERM_SEARCH_DESCS, though CSM_DESCS includes it.
     */
    public static final AttributeDesc CSM_SUGGESTED_AGE
            = new AttributeDesc("csmSuggestedAge", "Common Sense Suggested Age", AttributeType.NUMBER, false, SearchableType.ASC, SearchableType.ASC, EntityType.MOVIE, null, "CSM Suggested Age", null, AttributeOperator.NUMERIC_OPERATORS_TEXT, "?99", false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_SAYS
            = new AttributeDesc("csmCommonSenseSays", "Common Sense Says", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Says", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_EDUCATIONAL_VALUE
            = new AttributeDesc("csmEducationalValue", "Common Sense Educational Rating", AttributeType.STRING
            , false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Educational Value", null
            , AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_MESSAGES
            = new AttributeDesc("csmMessages", "Common Sense Messages", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Message", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_ROLE_MODELS
            = new AttributeDesc("csmRoleModels", "Common Sense Role Models Rating",
                AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Role Models", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_VIOLENCE_AND_SCARINESS
            = new AttributeDesc("csmViolenceAndScariness", "Common Sense Violence and Scariness Rating", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Violence and Scariness", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_SEXY_STUFF
            = new AttributeDesc("csmSexyStuff", "Common Sense Sexy Stuff Rating", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Sexy Stuff", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_CONSUMERISM
            = new AttributeDesc("cmsConsumerism", "Common Sense Consumerism Rating", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Consumerism", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_LANGUAGE
            = new AttributeDesc("csmLanguage", "Common Sense Language Rating", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Language", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_DRINKING_DRUGS_SMOKING
            = new AttributeDesc("csmDrinkingDrugsSmoking", "Common Sense Drinking, Drugs, Smoking Rating", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM Drinking, Drugs, and Smoking", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    public static final AttributeDesc CSM_WHAT_PARENTS_NEED_TO_KNOW
            = new AttributeDesc("csmWhatParentsNeedToKnow", "Common Sense What Parents Need to Know", AttributeType.STRING, false, SearchableType.NONE, SearchableType.NONE, EntityType.MOVIE, null, "CSM What Parents Need to Know", null, AttributeOperator.FULL_TEXT_OPERATORS_TEXT, null, false, "Common Sense Media Ratings");

    /**
     * Order matters: addAttribute appends to LIST_QRY_ATTR_NAMES, LIST_SORT_ATTR_NAMES and the
     * config-name lists in the order of this array, so moving an entry changes the order of those
     * lists. Java initializes static fields in textual order, so this array must stay below every
     * constant it names.
     */
    public static final AttributeDesc[] MOVIE_ATTRIBUTES
            = {YEAR, MOVIE_RELEASE_DATE, RUNNING_TIME, COMPANY, LANGUAGE, COUNTRY, GENRE,
            BOX_OFFICE, MPAA, MPAA_DESC, DIRECTOR, WRITER, COMPOSER, MEDIA_FILE,
            VLC_OPTIONS, CAST, DESCRIPTION, IMDB_RATING, RT_RATING, RT_CONSENSUS,
            TITLE, CREATE_DATE, UPDATE_DATE, LAST_ADD_DATE, LAST_IMPORT_DATE,
            LAST_PLAY_TIME, MOVIE_IMAGE, MOVIE_COVER_IMAGE, MOVIE_TRAILER, PLAYABLE,
            COMBINED_EPISODE_DATA, CSM_SUGGESTED_AGE, CSM_SAYS, CSM_EDUCATIONAL_VALUE,
            CSM_MESSAGES, CSM_ROLE_MODELS, CSM_VIOLENCE_AND_SCARINESS, CSM_SEXY_STUFF,
            CSM_CONSUMERISM, CSM_LANGUAGE, CSM_DRINKING_DRUGS_SMOKING, CSM_WHAT_PARENTS_NEED_TO_KNOW,
            MOVIE_RELEASE_DATE_COUNTRY, HAS_EPISODES, MOVIE_CONNECTIONS};

    /**
     * Neither the static block nor filterAttributes reads this array; filterAttributes decides by
     * each descriptor's isMutable value instead.
     */
    public static final AttributeDesc[] IMMUTABLE_MOVIE_ATTRIBUTES = {BOX_OFFICE, IMDB_RATING,
        RT_RATING, RT_CONSENSUS, LAST_IMPORT_DATE, CSM_SUGGESTED_AGE, CSM_SAYS, CSM_EDUCATIONAL_VALUE,
        CSM_MESSAGES, CSM_ROLE_MODELS, CSM_VIOLENCE_AND_SCARINESS, CSM_SEXY_STUFF,
        CSM_CONSUMERISM, CSM_LANGUAGE, CSM_DRINKING_DRUGS_SMOKING, CSM_WHAT_PARENTS_NEED_TO_KNOW};


    public static final AttributeDesc BIRTH_DATE
            = new AttributeDesc("cwBirthDate", "Birth Date", AttributeType.DATE, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.PERSON,
                                "BIRTH_DATE", null, null, null, "2999-19-39", true, "Birth Date");

    public static final AttributeDesc BIRTH_PLACE
            = new AttributeDesc("cwBirthPlace", "Birth Place", AttributeType.STRING,
                                false, SearchableType.NONE, SearchableType.NONE,
                                EntityType.PERSON,
                                "BIRTH_PLACE", null, null, null, null, true, "Birth Place");

    public static final AttributeDesc DEATH_DATE
            = new AttributeDesc("cwDeathDate", "Death Date", AttributeType.DATE,
                                false, SearchableType.DESC, SearchableType.NONE,
                                EntityType.PERSON,
                                "DEATH_DATE", null, null, null, "2999-19-39", true,
                                "Death Date");

    public static final AttributeDesc BIOGRAPHY
            = new AttributeDesc("cwBiography", "Biography", AttributeType.STRING, false,
                                SearchableType.NONE, SearchableType.NONE,
                                EntityType.PERSON,
                                "BIOGRAPHY", null, null, null, null, true, "Biography");

    public static final AttributeDesc PERSON_NAME
            = new AttributeDesc("cwName", "Name", AttributeType.STRING, false, SearchableType.ASC, SearchableType
            .NONE, EntityType.PERSON, "NAME", null, null, null, null, true, null);

    public static final AttributeDesc PERSON_LAST_IMPORT_DATE
            = new AttributeDesc("cwPersonLastImportDate", "Last Import", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.PERSON, "LAST_IMPORT_DATE", null,
                                null, null, null, false, null);

    public static final AttributeDesc PERSON_CREATE_DATE
            = new AttributeDesc("cwPersonCreateDate", "Added", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.PERSON, "CREATE_DATE", null, null
            , null, null, false, null);

    public static final AttributeDesc PERSON_UPDATE_DATE
            = new AttributeDesc("cwPersonUpdateDate", "Changed", AttributeType.TIMESTAMP, false,
                                SearchableType.DESC, SearchableType.NONE, EntityType.PERSON, "UPDATE_DATE", null, null,
                                null, null, false, null);


    public static final AttributeDesc PERSON_IMAGE
            = new AttributeDesc("cwPersonImage", "Person Images", AttributeType.IMAGE, false, SearchableType.NONE,
                                SearchableType.NONE, EntityType.PERSON, null, null, null, null, null, true,
                                "Person Images");

    /**
     * Registered after all movie descriptors. In MAP_BY_NAME and MAP_QRY_ATTR_NAME, a person
     * descriptor therefore replaces any movie descriptor that has the same key.
     */
    public static final AttributeDesc[] PERSON_ATTRIBUTES = {BIRTH_DATE, BIRTH_PLACE, DEATH_DATE, BIOGRAPHY
            , PERSON_NAME, PERSON_LAST_IMPORT_DATE, PERSON_CREATE_DATE, PERSON_UPDATE_DATE, PERSON_IMAGE};

    public static final Collection<AttributeDesc> SCRAPPER_DESC = new ArrayList<>();

    /**
     * Keyed by getName(). When two registered descriptors share a name, the later addAttribute
     * call wins.
     */
    public static final Map<String, AttributeDesc> MAP_BY_NAME = new HashMap<>();

    /**
     * Each list keeps descriptors in registration order. Descriptors whose config name is null are
     * left out of this map entirely.
     */
    public static final Map<String, List<AttributeDesc>> MAP_BY_CONFIG_NAME = new HashMap<>();


    /**
     * Query based attributes
     */
    public static final Map<String, AttributeDesc> MAP_QRY_ATTR_NAME = new HashMap<>();
    /**
     * Holds every registered descriptor that has a non-null query attribute name, in registration
     * order. Unlike MAP_QRY_ATTR_NAME, it keeps both entries when two descriptors share a query
     * attribute name.
     */
    public static final List<AttributeDesc> LIST_QRY_ATTR_NAMES = new ArrayList<>();
    /**
     * Subset of LIST_QRY_ATTR_NAMES: only descriptors that also have a non-null sort attribute
     * name.
     */
    public static final List<AttributeDesc> LIST_SORT_ATTR_NAMES = new ArrayList<>();

    /**
     * CSM Common sense media ratings and description
     */
    public static final List<AttributeDesc> CSM_DESCS;

    /**
     * Built with Arrays.asList, so the list has a fixed size: set works, but add and remove throw
     * UnsupportedOperationException. It includes CHARACTERS, which is not registered in
     * MAP_BY_NAME.
     */
    public static final List<AttributeDesc> TERM_SEARCH_DESCS;

    /**
     * Every entry here also appears in TERM_SEARCH_DESCS and passes FULL_TEXT_OPERATORS_TEXT. The
     * reverse does not hold: MEDIA_FILE and VLC_OPTIONS pass the same operators but are not
     * listed. Like the other asList results, it has a fixed size.
     */
    public static final List<AttributeDesc> SUPPORTS_TEXT_AROUND;


    static {

        // This block runs after all field initializers above it, because static initialization
        // follows textual order. The maps and lists that addAttribute writes to must already exist
        // here; declaring them below this block would leave them null when it runs.
        for (AttributeDesc aDesc : MOVIE_ATTRIBUTES) {
            addAttribute(aDesc);
        }

        // Person descriptors go in second, so on a shared name or query attribute name they
        // overwrite the movie entries in the maps, while the lists hold both.
        for (AttributeDesc aDesc : PERSON_ATTRIBUTES) {
            addAttribute(aDesc);
        }

        // The blank final fields must be assigned exactly once, here in the static block. This
        // list names all eleven CSM constants in alphabetical order of constant name, not in
        // MOVIE_ATTRIBUTES order.
        CSM_DESCS = Arrays.asList(CSM_CONSUMERISM, CSM_DRINKING_DRUGS_SMOKING, CSM_EDUCATIONAL_VALUE, CSM_LANGUAGE,
                                  CSM_MESSAGES, CSM_ROLE_MODELS, CSM_SAYS, CSM_SEXY_STUFF, CSM_SUGGESTED_AGE,
                                  CSM_VIOLENCE_AND_SCARINESS, CSM_WHAT_PARENTS_NEED_TO_KNOW);


        TERM_SEARCH_DESCS = Arrays.asList(TITLE, CAST, DIRECTOR, WRITER, COMPOSER,
                                          CHARACTERS, DESCRIPTION, RT_CONSENSUS, MPAA_DESC, GENRE,
                                          CSM_SAYS, CSM_WHAT_PARENTS_NEED_TO_KNOW, CSM_EDUCATIONAL_VALUE,
                                          CSM_ROLE_MODELS, CSM_VIOLENCE_AND_SCARINESS, CSM_SEXY_STUFF,
                                          CSM_LANGUAGE, CSM_CONSUMERISM, CSM_DRINKING_DRUGS_SMOKING, CSM_MESSAGES,
                                          COMPANY, COUNTRY, LANGUAGE
                                         );

        SUPPORTS_TEXT_AROUND = Arrays.asList(RT_CONSENSUS, DESCRIPTION, MPAA_DESC,
                                             CSM_SAYS, CSM_WHAT_PARENTS_NEED_TO_KNOW, CSM_EDUCATIONAL_VALUE,
                                             CSM_ROLE_MODELS, CSM_VIOLENCE_AND_SCARINESS, CSM_SEXY_STUFF,
                                             CSM_LANGUAGE, CSM_CONSUMERISM, CSM_DRINKING_DRUGS_SMOKING, CSM_MESSAGES);
    }


    /**
     * Public, so it can extend the catalogue after class initialization. The HashMaps and
     * ArrayLists it writes are not synchronized, so concurrent calls and reads need outside
     * coordination. aDesc must be non-null, because getName is called on it first.
     */
    public static void addAttribute(AttributeDesc aDesc) {

        // A duplicate name replaces the earlier descriptor in MAP_BY_NAME without any error.
        MAP_BY_NAME.put(aDesc.getName(), aDesc);

        if (aDesc != null && aDesc.getQueryAttributeName() != null) {
            // The list is appended even when the query attribute name is already mapped. For
            // example, two descriptors with the same query name leave both in LIST_QRY_ATTR_NAMES,
            // while MAP_QRY_ATTR_NAME keeps only the second.
            LIST_QRY_ATTR_NAMES.add(aDesc);
            MAP_QRY_ATTR_NAME.put(aDesc.getQueryAttributeName(), aDesc);

            // The sort check sits inside the query-name branch. A descriptor with a sort attribute
            // name but no query attribute name never reaches LIST_SORT_ATTR_NAMES.
            if (aDesc.getQuerySortAttributeName() != null) {
                LIST_SORT_ATTR_NAMES.add(aDesc);
            }
        }

        if (aDesc.getConfigName() != null) {
            // Get-or-create grouping by config name. For two descriptors d1 and d2 with the same
            // config name, the first call creates and stores the list [d1], and the second call
            // finds that list and appends to give [d1, d2].
            List<AttributeDesc> aDescs = MAP_BY_CONFIG_NAME.get(aDesc.getConfigName());
            if (aDescs == null) {
                aDescs = new ArrayList<>();
                // The new list is stored in the map before anything is added, so the add below
                // goes straight into the mapped list.
                MAP_BY_CONFIG_NAME.put(aDesc.getConfigName(), aDescs);
            }

            // There is no duplicate check, so registering the same descriptor twice lists it twice
            // under its config name.
            aDescs.add(aDesc);
        }

    }


    /**
     * Collects names into a HashSet, so order is lost and repeated names collapse to one element;
     * for example, three descriptors named a, b, a give {a, b}. aDescs must be non-null, since the
     * for-each loop dereferences it. A null name is kept as a single null element.
     */
    public static Collection<String> toNames(Collection<AttributeDesc> aDescs) {

        Collection<String> aNames = new HashSet<>();

        for (AttributeDesc aDesc : aDescs) {
            aNames.add(aDesc.getName());
        }

        return aNames;

    }

    /**
     * Filtered set of attributes with requested mutability; null if no attributes are given.
     */

    public static Collection<AttributeDesc> filterAttributes(Collection<AttributeDesc> aDescs,
            boolean aMutable) {

        // A null collection is passed straight back as null, while a non-null collection with no
        // matches yields an empty set. Callers must tell these two cases apart.
        if (aDescs != null) {
            // A new HashSet is built, so the caller's collection is never changed. Duplicates are
            // merged using AttributeDesc's own equals and hashCode.
            Collection<AttributeDesc> aImportDescs = new HashSet<>();

            for (AttributeDesc aDesc : aDescs) {
                // Keeps a descriptor only when its isMutable value matches the request. For
                // example, with A mutable, B immutable and C mutable, aMutable=false yields {B}
                // and aMutable=true yields {A, C}. A null element would throw here.
                if (aDesc.isMutable() == aMutable) {
                    aImportDescs.add(aDesc);

                }
            }

            return aImportDescs;
        }

        return null;
    }
}
