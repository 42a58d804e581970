/*
 * Converts between domain search objects and the DTOs sent to and received from remote clients. It
 * covers autocomplete results for people, attribute values and movies, custom list requests turned
 * into a ListOfMovies with their results turned back, paged movie search responses, and a home
 * page response. Each public converter walks a result's item list and hands every item to a
 * private per-item converter, gathering the outputs into an array or list in the same order. The
 * one field declared here, the injected MovieRepository, is used only when a custom list request
 * names individual movie ids. The home page converter copies most of its fields from an already
 * assembled MovieSearchResponseDTO, so that DTO has to be built first.
 */
package com.mivalix.remote.assembler;

import com.mivalix.domain.Application;
import com.mivalix.domain.attribute.Attribute;
import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.attribute.AttributeSearchResults;
import com.mivalix.domain.list.ListFilterAttribute;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListSortAttribute;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieSearchResults;
import com.mivalix.domain.movie.PercentCompleteHelper;
import com.mivalix.domain.movie.ResultItem;
import com.mivalix.domain.movie.SearchResults;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.setting.User;
import com.mivalix.remote.dto.movie.GetHomePageResponseDTO;
import com.mivalix.remote.dto.movie.MovieItemDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.remote.dto.search.AttributeMatchDTO;
import com.mivalix.remote.dto.search.AutocompleteAttributeValueSearchResponseDTO;
import com.mivalix.remote.dto.search.AutocompleteMovieSearchResponseDTO;
import com.mivalix.remote.dto.search.AutocompletePersonSearchResponseDTO;
import com.mivalix.remote.dto.search.CustomListFilterDTO;
import com.mivalix.remote.dto.search.CustomListMovieDTO;
import com.mivalix.remote.dto.search.CustomListMoviesRequestDTO;
import com.mivalix.remote.dto.search.CustomListMoviesResponseDTO;
import com.mivalix.remote.dto.search.CustomListSortDTO;
import com.mivalix.remote.dto.search.MovieDescDTO;
import com.mivalix.remote.dto.search.PersonDescDTO;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SearchAssembler extends AbstractAssembler {
    /**
     * Injected by Spring and read only by convertToListOfMovies, to load the movies behind
     * explicitly requested ids.
     */
    @Autowired
    private MovieRepository mMovieRepository;

    /**
     * A null collection gives an empty array, never null, so each MovieDescDTO always carries an
     * array of matches, in the collection's iteration order.
     */
    private AttributeMatchDTO[] convertToAttributeMatchDTOs(Collection<Attribute> aAttributeMatch) {
        List<AttributeMatchDTO> aDTOs = new ArrayList<AttributeMatchDTO>();
        if (aAttributeMatch != null) {
            for (Attribute aAMatch : aAttributeMatch) {
                aDTOs.add(convertToAttributeMatchDTO(aAMatch));
            }
        }
        return aDTOs.toArray(new AttributeMatchDTO[aDTOs.size()]);
    }

    /**
     * Only the value and label are carried over; no other Attribute data reaches the client.
     */
    private AttributeMatchDTO convertToAttributeMatchDTO(Attribute aDesc) {
        AttributeMatchDTO aDTO = new AttributeMatchDTO();
        aDTO.setValue(aDesc.getValue());
        aDTO.setLabel(aDesc.getLabel());
        return aDTO;
    }

    /**
     * The completeness flag is copied unchanged here, whereas the movie autocomplete converter
     * inverts its flag into "more".
     */
    public AutocompletePersonSearchResponseDTO convertToAutocompletePersonSearchResponseDTO(SearchResults<Person> aPersonSearch) {
        AutocompletePersonSearchResponseDTO aDTO = new AutocompletePersonSearchResponseDTO();
        aDTO.setPersonDescDTOs(convertToPersonDescDTOs(aPersonSearch.getItems()));
        aDTO.setCompleteResults(aPersonSearch.isComplete());
        return aDTO;
    }

    /**
     * Unlike the attribute match converter, this has no null guard, so a null person list throws
     * NullPointerException.
     */
    private PersonDescDTO[] convertToPersonDescDTOs(List<Person> aPersons) {
        List<PersonDescDTO> aDTOs = new ArrayList<PersonDescDTO>();
        for (Person aPerson : aPersons) {
            aDTOs.add(convertToPersonDescDTO(aPerson));
        }
        return aDTOs.toArray(new PersonDescDTO[aDTOs.size()]);
    }

    private PersonDescDTO convertToPersonDescDTO(Person aPerson) {
        PersonDescDTO aDTO = new PersonDescDTO();
        aDTO.setId(aPerson.getId());
        aDTO.setName(aPerson.getName());
        aDTO.setBirthDate(aPerson.getBirthDate());
        return aDTO;
    }

    /**
     * The names list is copied into an array in the same order; a null list would throw here,
     * because it is dereferenced without a check.
     */
    public AutocompleteAttributeValueSearchResponseDTO convertToAutocompleteAttributeValueSearchResponseDTO(AttributeSearchResults aSearchResults) {
        AutocompleteAttributeValueSearchResponseDTO aDTO = new AutocompleteAttributeValueSearchResponseDTO();
        aDTO.setCompleteResults(aSearchResults.isCompleteResults());
        List<String> aNames = aSearchResults.getNames();
        aDTO.setNames(aNames.toArray(new String[aNames.size()]));
        return aDTO;
    }


    /**
     * The search term is echoed back as the response name regardless of the results, and "more" is
     * the inverse of completeness: complete results give more = false.
     */
    public AutocompleteMovieSearchResponseDTO convertToAutocompleteMovieSearchResponseDTO(String aTerm, MovieSearchResults aResults) {
        AutocompleteMovieSearchResponseDTO aDTO = new AutocompleteMovieSearchResponseDTO();
        aDTO.setMore(! aResults.isComplete());
        aDTO.setMovieDescDTOs(convertToMovieDescDTOs(aResults.getItems()));
        aDTO.setName(aTerm);
        return aDTO;
    }

    /**
     * No null guard: the item list must be non-null, or the loop throws.
     */
    private MovieDescDTO[] convertToMovieDescDTOs(List<ResultItem> aItems) {
        List<MovieDescDTO> aDTO = new ArrayList<MovieDescDTO>();
        for (ResultItem aItem: aItems) {
            aDTO.add(convertToMovieDescDTO(aItem));
        }
        return aDTO.toArray(new MovieDescDTO[aDTO.size()]);
    }

    /**
     * Both movie and episode ids are copied, and the matches go through
     * convertToAttributeMatchDTOs, which tolerates a null match collection.
     */
    private MovieDescDTO convertToMovieDescDTO(ResultItem aItem) {
        MovieDescDTO aDTO = new MovieDescDTO();
        aDTO.setId(aItem.getMovieId());
        aDTO.setEpisodeId(aItem.getEpisodeId());
        aDTO.setAttributeMatchDTOs(convertToAttributeMatchDTOs(aItem.getMatches()));
        aDTO.setTitle(aItem.getTitle());
        aDTO.setYear(aItem.getYear());
        return aDTO;
    }

    /**
     * Movies are fetched only when the id array is non-null and non-empty, so a request without
     * ids never reaches the repository. Filters and sorts are always set, as empty lists when
     * their DTO arrays are null, and the random sort flag is copied as is.
     */
    public ListOfMovies convertToListOfMovies(CustomListMoviesRequestDTO aRequestDTO) {
        ListOfMovies aListOfMovies = new ListOfMovies();
        if (aRequestDTO.getIndividualMovieIds() != null && aRequestDTO.getIndividualMovieIds().length > 0) {
            List<Movie> aMovies = mMovieRepository.findByIds(aRequestDTO.getIndividualMovieIds());
            aListOfMovies.fillIndividualMovies(false, aMovies);
        }
        aListOfMovies.setListFilterAttributes(convertToListFilterAttributes(aRequestDTO.getFilterDTOs()));
        aListOfMovies.setListSortAttributes(convertToListSortAttributes(aRequestDTO.getSortDTOs()));
        aListOfMovies.setRandomSort(aRequestDTO.isRandomSort());
        return aListOfMovies;
    }

    /**
     * A null array gives an empty list; otherwise one sort attribute per DTO, in the array's
     * order.
     */
    private List<ListSortAttribute> convertToListSortAttributes(CustomListSortDTO[] aSortDTOs) {
        List<ListSortAttribute> aLists = new ArrayList<ListSortAttribute>();
        if (aSortDTOs != null) {
            for (CustomListSortDTO aDTO : aSortDTOs) {
                aLists.add(convertToListSortAttribute(aDTO));
            }
        }
        return aLists;
    }

    /**
     * The attribute name is set only when present, so a null name leaves whatever value
     * ListSortAttribute already holds; the ascending flag is always copied.
     */
    private ListSortAttribute convertToListSortAttribute(CustomListSortDTO aDTO) {
        ListSortAttribute aSort = new ListSortAttribute();
        if (aDTO.getAttributeName() != null) {
            aSort.setAttributeName(aDTO.getAttributeName());
        }
        aSort.setAscending(aDTO.isAscending());
        return aSort;
    }

    /**
     * A null array gives an empty list; otherwise one filter per DTO, keeping the array's order.
     */
    private List<ListFilterAttribute> convertToListFilterAttributes(CustomListFilterDTO[] aFilterDTOs) {
        List<ListFilterAttribute> aLists = new ArrayList<ListFilterAttribute>();
        if (aFilterDTOs != null) {
            for (CustomListFilterDTO aFilterDTO : aFilterDTOs) {
                aLists.add(convertToListFilterAttribute(aFilterDTO));
            }
        }
        return aLists;
    }

    /**
     * Operator and value are whitespace-stripped, and blank text becomes null: "  " gives null and
     * " 1999 " gives "1999". The operator text is stripped the same way before
     * AttributeOperator.fromString receives it.
     */
    private ListFilterAttribute convertToListFilterAttribute(CustomListFilterDTO aFilterDTO) {
        ListFilterAttribute aFilter = new ListFilterAttribute();
        if (aFilterDTO.getAttributeName() != null) {
            aFilter.setAttributeName(aFilterDTO.getAttributeName());
        }
        aFilter.setOperator(AttributeOperator.fromString(StringUtils.stripToNull(aFilterDTO.getOperator())));
        aFilter.setValue(StringUtils.stripToNull(aFilterDTO.getValue()));
        return aFilter;
    }

    /**
     * Here the completeness flag is copied directly, not inverted into "more" as in the
     * autocomplete and paged search responses.
     */
    public CustomListMoviesResponseDTO convertToCustomListMoviesResponseDTO(MovieSearchResults aResults) {
        CustomListMoviesResponseDTO aResponseDTO = new CustomListMoviesResponseDTO();
        aResponseDTO.setComplete(aResults.isComplete());
        aResponseDTO.setCustomListMovieDTOs(convertToCustomListMovieDTOs(aResults.getItems()));
        return aResponseDTO;
    }

    private CustomListMovieDTO[] convertToCustomListMovieDTOs(List<ResultItem> aItems) {
        List<CustomListMovieDTO> aDTOs = new ArrayList<CustomListMovieDTO>();
        for (ResultItem aItem : aItems) {
            aDTOs.add(convertToCustomListMovieDTO(aItem));
        }
        return aDTOs.toArray(new CustomListMovieDTO[aDTOs.size()]);
    }

    /**
     * Only id, title and year are sent; episode id, cover and matches are left out of custom list
     * rows.
     */
    private CustomListMovieDTO convertToCustomListMovieDTO(ResultItem aItem) {
        CustomListMovieDTO aDTO = new CustomListMovieDTO();
        aDTO.setMovieId(aItem.getMovieId());
        aDTO.setTitle(aItem.getTitle());
        aDTO.setYear(aItem.getYear());
        return aDTO;
    }

    /**
     * The label, items, completeness and next offset come from the results, and "more" is their
     * inverse completeness; every other argument is passed straight through, including the random
     * seed and the reverse sort flag.
     */
    public MovieSearchResponseDTO convertToMovieSearchResponseDTO(Integer aLimit, Integer aOffset, Integer aRandomSeed, MovieSearchResults aMovieResults, SearchType aSearchType, Long aSearchId, String aSearchValue, boolean aReverseSort, PercentCompleteHelper aPercentCompleteHelper, Color aContentAreaBackgroundColor) {
        MovieSearchResponseDTO aResponseDTO = new MovieSearchResponseDTO();
        aResponseDTO.setContentAreaBackgroundColor(aContentAreaBackgroundColor);
        aResponseDTO.setLabel(aMovieResults.getLabel());
        aResponseDTO.setItemDTOs(convertToMovieItemDTOs(aMovieResults, aPercentCompleteHelper));
        aResponseDTO.setRandomSeed(aRandomSeed);
        aResponseDTO.setMore(! aMovieResults.isComplete());
        aResponseDTO.setNextOffset(aMovieResults.getNextOffset());
        aResponseDTO.setSearchType(aSearchType);
        aResponseDTO.setSearchId(aSearchId);
        aResponseDTO.setSearchValue(aSearchValue);
        aResponseDTO.setReverseSort(aReverseSort);
        return aResponseDTO;
    }

    /**
     * Returns a list rather than an array, in the results' order; every item gets its own percent
     * complete lookup through the helper.
     */
    public List<MovieItemDTO> convertToMovieItemDTOs(MovieSearchResults aMovieResults, PercentCompleteHelper aPercentCompleteHelper) {
        List<MovieItemDTO> aDTOs = new ArrayList<MovieItemDTO>();
        for (ResultItem aItem : aMovieResults.getItems()) {
            aDTOs.add(convertToMovieItemDTO(aItem, aPercentCompleteHelper));
        }
        return aDTOs;
    }

    public MovieItemDTO convertToMovieItemDTO(ResultItem aItem, PercentCompleteHelper aPercentCompleteHelper) {
        MovieItemDTO aDTO = new MovieItemDTO();
        aDTO.setMovieId(aItem.getMovieId());
        aDTO.setEpisodeId(aItem.getEpisodeId());
        aDTO.setCoverImage(aItem.getCoverLocation());
        aDTO.setTitle(aItem.getTitle());
        aDTO.setPlayable(aItem.isPlayable());
        // Progress is looked up by the movie and episode id pair, so episodes of one movie can
        // report different values.
        aDTO.setPercentComplete(aPercentCompleteHelper.getPercentComplete(aItem.getMovieId(), aItem.getEpisodeId()));
        return aDTO;
    }

    /**
     * Copies the search fields from the given MovieSearchResponseDTO, among them the background
     * image and error DTOs that convertToMovieSearchResponseDTO itself never sets. It adds the
     * header colours, the content foreground colour, the session id and the reverse sort
     * capability.
     */
    public GetHomePageResponseDTO convertToGetHomePageResponseDTO(MovieSearchResponseDTO aMovieSearchResponseDTO, boolean aCapableReverseSort, User aUser, Application aApplication, boolean aPasswordExpired, String aPasswordChangeMessage, String aSessionId, Color aHeaderBgColor, Color aHeaderFgColor, Color aContentAreaFgColor) {
        GetHomePageResponseDTO aResponseDTO = new GetHomePageResponseDTO();

        aResponseDTO.setContentAreaBackgroundColor(aMovieSearchResponseDTO.getContentAreaBackgroundColor());
        aResponseDTO.setContentAreaForegroundColor(aContentAreaFgColor);
        aResponseDTO.setBackgroundImage(aMovieSearchResponseDTO.getBackgroundImage());
        aResponseDTO.setHeaderBackgroundColor(aHeaderBgColor);
        aResponseDTO.setHeaderForegroundColor(aHeaderFgColor);
        aResponseDTO.setErrorDTOs(aMovieSearchResponseDTO.getErrorDTOs());
        aResponseDTO.setItemDTOs(aMovieSearchResponseDTO.getItemDTOs());
        aResponseDTO.setLabel(aMovieSearchResponseDTO.getLabel());
        aResponseDTO.setMore(aMovieSearchResponseDTO.isMore());
        aResponseDTO.setNextOffset(aMovieSearchResponseDTO.getNextOffset());
        aResponseDTO.setRandomSeed(aMovieSearchResponseDTO.getRandomSeed());
        aResponseDTO.setReverseSort(aMovieSearchResponseDTO.isReverseSort());
        aResponseDTO.setSearchId(aMovieSearchResponseDTO.getSearchId());
        aResponseDTO.setSearchType(aMovieSearchResponseDTO.getSearchType());
        aResponseDTO.setSearchValue(aMovieSearchResponseDTO.getSearchValue());
        aResponseDTO.setCapableReverseSort(aCapableReverseSort);
        aResponseDTO.setSessionId(aSessionId);

        // Username and password state are filled only for a non-null user; with a null user the
        // expiry flag and message are ignored even when passed.
        if (aUser != null) {
            aResponseDTO.setUsername(aUser.getName());

            aResponseDTO.setPasswordExpired(aPasswordExpired);
            aResponseDTO.setPasswordChangeMessage(aPasswordChangeMessage);
        }
        // aApplication must be non-null. The newer version is reported only when the application
        // is out of date, while the download link is always set.
        if (aApplication.isOutOfDate()) {
            aResponseDTO.setNewVersion(aApplication.getLatestVersion());
        }
        aResponseDTO.setDownloadLink(aApplication.getWebsiteLink());

        return aResponseDTO;
    }
}
