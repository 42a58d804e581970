/*
 * Converts between the server's domain objects (settings, users, sessions, media filters,
 * extraction rules, scrapper strategies) and the DTOs exchanged with the remote layer. Outbound
 * methods build fresh DTOs from entities. Inbound methods write request values onto existing
 * entities in place, and use the repositories to add new child entities and delete ones the
 * request left out. Extraction rules and their replace rules are merged through UpdateCollection
 * subclasses, which match by id, then renumber sequences. Stored passwords never leave as-is: any
 * non-empty one is swapped for a fixed constant, and receiving that constant back on save means
 * the password is unchanged.
 */
package com.mivalix.remote.assembler;

import com.mivalix.common.MapUtility;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.maintenance.ExtensionFilter;
import com.mivalix.domain.maintenance.ExtensionFilterRepository;
import com.mivalix.domain.maintenance.ExtensionFilters;
import com.mivalix.domain.maintenance.LocationFilter;
import com.mivalix.domain.maintenance.LocationFilterRepository;
import com.mivalix.domain.maintenance.LocationFilters;
import com.mivalix.domain.movie.FilteredUserMovieListRepository;
import com.mivalix.domain.movie.SearchResults;
import com.mivalix.domain.movie.queue.ExtractRule;
import com.mivalix.domain.movie.queue.ExtractRuleRepository;
import com.mivalix.domain.movie.queue.ImportMovieRow;
import com.mivalix.domain.movie.queue.ReplaceRule;
import com.mivalix.domain.setting.FilteredUserMovieList;
import com.mivalix.domain.setting.PasswordPolicy;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserSession;
import com.mivalix.remote.dto.movie.GetUsersResponseDTO;
import com.mivalix.remote.dto.movie.MovieListDTO;
import com.mivalix.remote.dto.movie.queue.ExpandImportListItemResponseDTO;
import com.mivalix.remote.dto.movie.queue.LoadImportMovieQueueResponseDTO;
import com.mivalix.remote.dto.setting.AuthLogInAsAnotherUserResponseDTO;
import com.mivalix.remote.dto.setting.AuthUserResponseDTO;
import com.mivalix.remote.dto.setting.DeleteUserResponseDTO;
import com.mivalix.remote.dto.setting.ExtensionDTO;
import com.mivalix.remote.dto.setting.ExtractionRuleDTO;
import com.mivalix.remote.dto.setting.FilteredMovieListDTO;
import com.mivalix.remote.dto.setting.GetDefaultImporterConfigurationResponseDTO;
import com.mivalix.remote.dto.setting.GetExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.GetLogInAsInfoResponseDTO;
import com.mivalix.remote.dto.setting.GetMovieListsResponseDTO;
import com.mivalix.remote.dto.setting.GetPersonalizeInfoResponseDTO;
import com.mivalix.remote.dto.setting.GetSettingsResponseDTO;
import com.mivalix.remote.dto.setting.LoadUserResponseDTO;
import com.mivalix.remote.dto.setting.LocationDTO;
import com.mivalix.remote.dto.setting.MediaFileSetupDTO;
import com.mivalix.remote.dto.setting.PersonalizeInfoDTO;
import com.mivalix.remote.dto.setting.ReplaceRuleDTO;
import com.mivalix.remote.dto.setting.SaveExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.SaveSettingsRequestDTO;
import com.mivalix.remote.dto.setting.SaveUserRequestDTO;
import com.mivalix.remote.dto.setting.SaveUserResponseDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyRowDTO;
import com.mivalix.remote.dto.setting.SettingsDTO;
import com.mivalix.remote.dto.setting.ShowAddMoviesForUpdateResponseDTO;
import com.mivalix.remote.dto.setting.TestExtractionRulesResponseDTO;
import com.mivalix.remote.dto.setting.TogglePauseQueueResponseDTO;
import com.mivalix.remote.dto.setting.UpdateSettingsDTO;
import com.mivalix.remote.dto.setting.UserAttributesDTO;
import com.mivalix.remote.dto.setting.UserDTO;
import com.mivalix.view.ReauthUserResponseDTO;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SettingAssembler extends AbstractAssembler {
	/**
	 * Sent in place of every non-empty stored password by toPasswordPlaceholder. convertToUser
	 * compares the incoming password with it to decide whether the password was edited, so a user
	 * whose real password equals this constant could not set it.
	 */
	private static final String PASSWORD_PLACEHOLDER = "@@2@@_Default_Password_@@2@@";

	/**
	 * Used only to build movie list DTOs for the movie list and settings responses.
	 */
	@Autowired
	private MovieAssembler mMovieAssembler;
	/**
	 * The repositories below are called only from the inbound merge methods, to register newly
	 * created entities and to delete entities a request dropped.
	 */
	@Autowired
	private LocationFilterRepository mLocationFilterRepository;
	@Autowired
	private ExtensionFilterRepository mExtensionFilterRepository;
	@Autowired
	private FilteredUserMovieListRepository mFilteredUserMovieListRepository;
	@Autowired
	private ListOfMoviesRepository mListOfMoviesRepository;
	@Autowired
	private ExtractRuleRepository mExtractRuleRepository;

	/**
	 * Copies only the find text, replace text and regex flag. The id, sequence and owning extract
	 * rule are left alone, because the UpdateCollection hooks in convertToExtractRule handle id
	 * matching and set the sequence and owner.
	 */
	private void convertReplaceRule(ReplaceRule aRule, ReplaceRuleDTO aDTO) {
		aRule.setReplaceText(aDTO.getReplaceText());
		aRule.setRegExp(aDTO.isRegExp());
		aRule.setFindText(aDTO.getFindText());
	}

	/**
	 * Same field mapping as convertToAuthUserResponseDTO, including the change-password flag that
	 * tells the client to force a password change after logging in as another user.
	 */
	public AuthLogInAsAnotherUserResponseDTO convertToAuthLogInAsAnotherUserResponseDTO(UserSession aUserSession) {
		AuthLogInAsAnotherUserResponseDTO aResponseDTO = new AuthLogInAsAnotherUserResponseDTO();
		aResponseDTO.setHostname(aUserSession.getHostname());
		aResponseDTO.setSessionId(aUserSession.getSessionId());
		aResponseDTO.setUsername(aUserSession.getUser().getName());
		aResponseDTO.setChangePassword(aUserSession.getUser().isChangePassword());
		return aResponseDTO;
	}
	
	public AuthUserResponseDTO convertToAuthUserResponseDTO(UserSession aUserSession) {
		AuthUserResponseDTO aResponseDTO = new AuthUserResponseDTO();
		aResponseDTO.setHostname(aUserSession.getHostname());
		aResponseDTO.setSessionId(aUserSession.getSessionId());
		aResponseDTO.setUsername(aUserSession.getUser().getName());
		aResponseDTO.setChangePassword(aUserSession.getUser().isChangePassword());
		return aResponseDTO;
	}
	
	/**
	 * Global defaults from Settings. convertToLoadUserResponseDTO sends these next to the user's
	 * own values from convertToUserValues, which maps the same fields, so the client can show both
	 * side by side.
	 */
	private UserAttributesDTO convertToDefaultValues(Settings aSettings) {
		UserAttributesDTO aDTO = new UserAttributesDTO();
		aDTO.setAccessMediaThroughServer(aSettings.isAccessMediaThroughServer());
		aDTO.setAllowClearPlayHistory(aSettings.isAllowClearPlayHistory());
		aDTO.setShowPercentCompleteProgressBar(aSettings.isShowPercentCompleteProgressBar());
		aDTO.setHideExternalLinks(aSettings.isHideExternalLinks());
		aDTO.setHideImagelessCast(aSettings.isHideImagelessCast());
		aDTO.setHlsAudioGain(aSettings.getHlsAudioGain());
		aDTO.setHlsSegmentDuration(aSettings.getHlsSegmentDuration());
		aDTO.setHlsSegmentTranscodeLimit(aSettings.getHlsSegmentTranscodeLimit());
		aDTO.setHlsStreamQuality(aSettings.getHlsStreamQuality());
		aDTO.setContentAreaBackgroundColor(aSettings.getContentAreaBgColor());
		aDTO.setContentAreaForegroundColor(aSettings.getContentAreaFgColor());
		aDTO.setHeaderBackgroundColor(aSettings.getHeaderBgColor());
		aDTO.setHeaderForegroundColor(aSettings.getHeaderFgColor());
		aDTO.setMovieSearchLimit(aSettings.getMovieSearchLimit());
		return aDTO;
	}
	
	public DeleteUserResponseDTO convertToDeleteResponseDTO(Long aUserId) {
		DeleteUserResponseDTO aResponseDTO = new DeleteUserResponseDTO();
		aResponseDTO.setUserId(aUserId);
		return aResponseDTO;
	}

	/**
	 * Plain copy of the fields an extraction produced for one import queue row.
	 */
	public ExpandImportListItemResponseDTO convertToExpandImportListItemResponseDTO(ImportMovieRow aRow) {
		ExpandImportListItemResponseDTO aResponseDTO = new ExpandImportListItemResponseDTO();
		aResponseDTO.setEpisodeTitle(aRow.getEpisodeTitle());
		aResponseDTO.setFromEpisodeNumber(aRow.getFromEpisodeNumber());
		aResponseDTO.setIMDBCode(aRow.getIMDBCode());
		aResponseDTO.setSeasonNumber(aRow.getSeasonNumber());
		aResponseDTO.setTitle(aRow.getTitle());
		aResponseDTO.setToEpisodeNumber(aRow.getToEpisodeNumber());
		aResponseDTO.setYear(aRow.getYear());
		return aResponseDTO;
	}
	
	private ExtensionDTO convertToExtensionDTO(ExtensionFilter aFilter) {
		ExtensionDTO aDTO = new ExtensionDTO();
		aDTO.setExtension(aFilter.getExtension());
		aDTO.setId(aFilter.getId());
		return aDTO;
	}

	private Collection<ExtensionDTO> convertToExtensionDTOs(ExtensionFilters aExtensionFilters) {
		Collection<ExtensionDTO> aDTOs = new ArrayList<>();
		for (ExtensionFilter aFilter : aExtensionFilters) {
			aDTOs.add(convertToExtensionDTO(aFilter));
		}
		return aDTOs;
	}
	
	/**
	 * Merges the submitted extension list into the existing filters. Blank or whitespace-only
	 * extensions are dropped. A positive id reuses the matching existing filter, and any other id
	 * creates a new one. Everything not reused is deleted. For example, with existing ids 1, 2 and
	 * 3, and DTOs {1, " mkv "}, {0, "avi"}, {2, "  "}: filter 1 becomes "mkv", a new "avi" filter
	 * is added, and filters 2 and 3 are deleted. This includes 2, because its blank DTO was
	 * skipped.
	 */
	public Collection<ExtensionFilter> convertToExtensionFilters(Collection<ExtensionDTO> aExtensionDTOs, Collection<ExtensionFilter> aExistingFilters) {
		Map<Integer, ExtensionFilter> aFiltersById = MapUtility.mapByMember("getId", aExistingFilters, ExtensionFilter.class);

		Collection<ExtensionFilter> aFilters = new ArrayList<>();
		for (ExtensionDTO aDTO : aExtensionDTOs) {
			ExtensionFilter aFilter = null;
			String aExtension = StringUtils.stripToNull(aDTO.getExtension());
			if (aExtension == null) {
				continue;
			}
			
			// Ids that are null, zero or negative, and ids with no existing filter, all fall
			// through to a new ExtensionFilter below.
			if (aDTO.getId() != null && aDTO.getId() > 0L) {
				aFilter = aFiltersById.get(aDTO.getId());
			}
			if (aFilter == null) {
				aFilter = new ExtensionFilter();
			}
			aFilter.setExtension(aExtension);
			
			// update list in memory
			if (!aFilters.contains(aFilter)) {
				aFilters.add(aFilter);
				mExtensionFilterRepository.add(aFilter);
			}
		}
		// Mutates the caller's collection. What remains afterwards is exactly the set of existing
		// filters the request did not keep, and those are deleted.
		aExistingFilters.removeAll(aFilters);
		mExtensionFilterRepository.deleteAll(aExistingFilters);
		return aFilters;
	}

	/**
	 * Outbound copy of one rule, including its replace rules. The system flag goes out so the
	 * client knows which rules only allow toggling enabled.
	 */
	private ExtractionRuleDTO convertToExtractionRuleDTO(ExtractRule aRule) {
		ExtractionRuleDTO aDTO = new ExtractionRuleDTO();
		aDTO.setEnable(aRule.isEnabled());
		aDTO.setEpisodeTitleGroup(aRule.getEpisodeTitleGroup());
		aDTO.setFromEpisodeNumberGroup(aRule.getFromEpisodeNumberGroup());
		aDTO.setId(aRule.getId());
		aDTO.setMovieTitleGroup(aRule.getTitleGroup());
		aDTO.setMovieYearGroup(aRule.getYearGroup());
		aDTO.setName(aRule.getName());
		aDTO.setRegularExpression(aRule.getRegExp());
		aDTO.setReplaceRuleDTOs(convertToReplaceRuleDTOs(aRule.getReplaceRules()));
		aDTO.setSeasonNumberGroup(aRule.getSeasonNumberGroup());
		aDTO.setSystem(aRule.isSystem());
		aDTO.setToEpisodeNumberGroup(aRule.getToEpisodeNumberGroup());
		return aDTO;
	}
	
	/**
	 * Builds detached rules from the DTOs, each on a fresh ExtractRule. Nothing is added to a
	 * repository here, and every rule keeps the sequence 0 set by convertToExtractRule.
	 */
	public List<ExtractRule> convertToExtractionRules(ExtractionRuleDTO[] aExtractionRuleDTOs) {
		List<ExtractRule> aRules = new ArrayList<>();
		for (ExtractionRuleDTO aDTO : aExtractionRuleDTOs) {
			aRules.add(convertToExtractRule(new ExtractRule(), aDTO));
		}
		return aRules;
	}
	
	/**
	 * The array is presized to the rule count, which equals the DTO count because each rule yields
	 * one DTO.
	 */
	private ExtractionRuleDTO[] convertToExtractionRuleDTOs(List<ExtractRule> aRules) {
		List<ExtractionRuleDTO> aDTOs = new ArrayList<>();
		for (ExtractRule aRule : aRules) {
			aDTOs.add(convertToExtractionRuleDTO(aRule));
		}
		return aDTOs.toArray(new ExtractionRuleDTO[aRules.size()]);
	}

	/**
	 * Merges the submitted rules into the stored list through UpdateCollection, using the hooks
	 * below. Rules are matched by id. Unmatched DTOs create new rules, and the hooks delete stored
	 * rules that were left out. The result is renumbered in its final order.
	 */
	public List<ExtractRule> convertToExtractionRules(List<ExtractRule> aExtractRules, ExtractionRuleDTO[] aExtractionRuleDTOs) {
		return new UpdateCollection<ExtractRule, ExtractionRuleDTO>(aExtractRules) {
			@Override
			ExtractRule createNewEntity(ExtractionRuleDTO aDTO) {
				// A built-in rule can only come from the server side, so a DTO flagged as system
				// with no matching stored rule is rejected. The message names its id, or "NULL"
				// when it has none.
				if (aDTO.isSystem()) {
					throw new RuntimeException("Cannot create a new system extraction rule, id = " +
							(aDTO.getId() == null ? "NULL" : aDTO.getId()));
				}
				ExtractRule aRule = new ExtractRule();
				convertToExtractRule(aRule, aDTO);
				aRule.setSystem(false);
				// New rules are registered with the repository right away. Rules matched to
				// existing ones are only mutated.
				mExtractRuleRepository.add(aRule);
				return aRule;
			}
			
			@Override
			void delete(List<ExtractRule> aEntities) {
				mExtractRuleRepository.deleteAll(aEntities);
			}

			@Override
			boolean match(ExtractRule aEntity, ExtractionRuleDTO aDTO) {
				// Objects.equals also treats two null ids as a match.
				return Objects.equals(aEntity.getId(), aDTO.getId());
			}
			
			@Override
			void onComplete(List<ExtractRule> aRules) {
				// Overwrites the sequence 0 that convertToExtractRule set, numbering rules 1..n in
				// list order. Three rules end up as 1, 2 and 3.
				int seq = 1;
				for (ExtractRule aRule : aRules) {
					aRule.setSequence(seq++);
				}
			}
			
			@Override
			void updateExistingEntity(ExtractRule aRule, ExtractionRuleDTO aDTO) {
				// For a system rule only the enabled flag is taken from the client. Its name,
				// regex and groups stay as stored, whatever the DTO carries.
				if (aRule.isSystem()) {
					aRule.setEnabled(aDTO.isEnable());
				} else {
					convertToExtractRule(aRule, aDTO);
				}
			}
		}.update(aExtractionRuleDTOs);
	}

	/**
	 * Copies all rule fields from the DTO and merges its replace rules by id. The sequence is
	 * reset to 0 here. Only the merge in convertToExtractionRules(List, array) renumbers
	 * afterwards, so rules built through the array overload keep 0.
	 */
	public ExtractRule convertToExtractRule(ExtractRule aExtractRule, ExtractionRuleDTO aExtractRuleDTO) {
		aExtractRule.setEpisodeTitleGroup(aExtractRuleDTO.getEpisodeTitleGroup());
		aExtractRule.setFromEpisodeNumberGroup(aExtractRuleDTO.getFromEpisodeNumberGroup());
		aExtractRule.setToEpisodeNumberGroup(aExtractRuleDTO.getToEpisodeNumberGroup());
		aExtractRule.setSequence(0);
		aExtractRule.setSystem(aExtractRuleDTO.isSystem());
		aExtractRule.setEnabled(aExtractRuleDTO.isEnable());
		aExtractRule.setName(aExtractRuleDTO.getName());
		aExtractRule.setRegExp(aExtractRuleDTO.getRegularExpression());
		// Gives UpdateCollection an existing list to merge into when the rule has no replace rules
		// yet.
		if (aExtractRule.getReplaceRules() == null) {
			aExtractRule.setReplaceRules(new ArrayList<ReplaceRule>());
		}
		aExtractRule.setReplaceRules(new UpdateCollection<ReplaceRule, ReplaceRuleDTO>(aExtractRule.getReplaceRules()) {
			@Override
			ReplaceRule createNewEntity(ReplaceRuleDTO aDTO) {
				ReplaceRule aRule = new ReplaceRule();
				convertReplaceRule(aRule, aDTO);
				return aRule;
			}
			
			@Override
			void delete(List<ReplaceRule> aRules) {
				// Replace rules the DTO no longer lists are deleted through the extract rule
				// repository.
				mExtractRuleRepository.deleteAll(aRules);
			}

			@Override
			boolean match(ReplaceRule aRule, ReplaceRuleDTO aDTO) {
				return Objects.equals(aRule.getId(), aDTO.getId());
			}

			@Override
			void onComplete(List<ReplaceRule> aRules) {
				// Numbers replace rules 1..n in their final order, and points each one, new or
				// reused, back at the owning extract rule.
				int seq = 1;
				for (ReplaceRule aRule : aRules) {
					aRule.setSequence(seq++);
					aRule.setExtractRule(aExtractRule);
				}
			}
			
			@Override
			void updateExistingEntity(ReplaceRule aRule, ReplaceRuleDTO aDTO) {
				convertReplaceRule(aRule, aDTO);
			}
		}.update(aExtractRuleDTO.getReplaceRuleDTOs()));
		aExtractRule.setSeasonNumberGroup(aExtractRuleDTO.getSeasonNumberGroup());
		aExtractRule.setTitleGroup(aExtractRuleDTO.getMovieTitleGroup());
		aExtractRule.setYearGroup(aExtractRuleDTO.getMovieYearGroup());
		return aExtractRule;
	}

	/**
	 * Whether the list is filtered comes from the user entity, not from the DTO.
	 */
	private FilteredMovieListDTO convertToFilteredMovieListDTO(User aUser, ListOfMovies aLom) {
		FilteredMovieListDTO aDTO = new FilteredMovieListDTO();
		aDTO.setListOfMoviesId(aLom.getId());
		aDTO.setFiltered(aUser.isFilteredBy(aLom));
		aDTO.setLabel(aLom.getLabel());
		return aDTO;
	}

	/**
	 * One entry for every global list, so the client sees each list with a per-user filtered flag
	 * rather than only the filtered ones.
	 */
	private List<FilteredMovieListDTO> convertToFilteredMovieListsDTOs(User aUser, List<ListOfMovies> aGlobalMovieLists) {
		List<FilteredMovieListDTO> aDTOs = new ArrayList<>();
		for (ListOfMovies aLom : aGlobalMovieLists) {
			aDTOs.add(convertToFilteredMovieListDTO(aUser, aLom));
		}
		return aDTOs;
	}
	
	/**
	 * Rebuilds the user's filter links in place, in the requested order. Existing links are kept
	 * for ids still requested, new enabled links are created for new ids, and links for ids no
	 * longer requested are deleted. For example, links for lists 5 and 7 with a request of [7, 9]
	 * end up as [link 7 reused, new link 9], and link 5 is deleted. A repeated id gets a second
	 * new link, because its first match was already taken out of the copy.
	 */
	private void convertToFilteredUserMovieList(Collection<FilteredUserMovieList> aFilteredUserMovieLists, User aUser, List<Long> aListOfMovieIds) {
		// The copy holds the links not yet claimed, and the original collection is cleared so it
		// can be refilled in request order.
		Collection<FilteredUserMovieList> aCopy = new ArrayList<>(aFilteredUserMovieLists);
		aFilteredUserMovieLists.clear();
		
		for (Long aLomId : aListOfMovieIds) {
			ListOfMovies aListOfMovies = mListOfMoviesRepository.findById(aLomId);
			// A list id that no longer resolves aborts the whole save. By then the user's
			// collection has already been cleared and partly refilled.
			if (aListOfMovies == null) {
				throw new RuntimeException("Cannot find list. Data has changed since you've last read it.  Please try again.");
			}
			
			boolean aFound = false;
			for (FilteredUserMovieList aFuml : aCopy) {
				if (aFuml.getListOfMovies().getId().equals(aLomId)) {
					// Removing from the copy while iterating it is only tolerated because the loop
					// breaks immediately. Continuing would risk a ConcurrentModificationException.
					aCopy.remove(aFuml);
					aFilteredUserMovieLists.add(aFuml);
					aFound = true;
					break;
				}
			}
			
			if (!aFound) {
				FilteredUserMovieList aFuml = new FilteredUserMovieList();
				aFuml.setDisabled(false);
				aFuml.setListOfMovies(aListOfMovies);
				aFuml.setUser(aUser);
				aFilteredUserMovieLists.add(aFuml);
			}
		}
		// Whatever is left in the copy was not requested again.
		mFilteredUserMovieListRepository.deleteAll(aCopy);
	}
	
	/**
	 * A null strategy yields a response with a null strategy DTO, through
	 * convertToScrapperStrategyDTO.
	 */
	public GetDefaultImporterConfigurationResponseDTO convertToGetDefaultImporterConfigurationResponseDTO(ScrapperStrategy aScrapperStrategy) {
		GetDefaultImporterConfigurationResponseDTO aResponseDTO = new GetDefaultImporterConfigurationResponseDTO();
		aResponseDTO.setScrapperStrategyDTO(convertToScrapperStrategyDTO(aScrapperStrategy));
		return aResponseDTO;
	}
	
	public GetExtractionRulesResponseDTO convertToGetExtractionRulesResponseDTO(List<ExtractRule> aRules) {
		GetExtractionRulesResponseDTO aResponseDTO = new GetExtractionRulesResponseDTO();
		aResponseDTO.setExtractionRuleDTOs(convertToExtractionRuleDTOs(aRules));
		return aResponseDTO;
	}
	
	public GetLogInAsInfoResponseDTO convertToGetLogInAsInfoResponseDTO(List<User> aUsers) {
		GetLogInAsInfoResponseDTO aResponseDTO = new GetLogInAsInfoResponseDTO();
		aResponseDTO.setNames(convertToUserNames(aUsers));
		return aResponseDTO;
	}
	
	/**
	 * Keeps the search's completeness flag, so the client can tell whether more lists exist beyond
	 * the returned items.
	 */
	public GetMovieListsResponseDTO convertToGetMovieListsResponseDTO(SearchResults<ListOfMovies> aSearchResults) {
		GetMovieListsResponseDTO aResponseDTO = new GetMovieListsResponseDTO();
		aResponseDTO.setComplete(aSearchResults.isComplete());
		aResponseDTO.setMovieListDTOs(
				mMovieAssembler.convertToMovieListDTOs(aSearchResults.getItems()).toArray(new MovieListDTO[] {}));
		return aResponseDTO;
	}
	
	public GetPersonalizeInfoResponseDTO convertToGetPersonalizeInfoResponseDTO(
			Color aContentAreaBackgroundColor, Color aContentAreaForegroundColor,
			Color aHeaderBackgroundColor, Color aHeaderForegroundColor) {
		GetPersonalizeInfoResponseDTO aResponseDTO = new GetPersonalizeInfoResponseDTO();
		aResponseDTO.setPersonalizeInfoDTO(convertToPersonalizeInfoDTO(
				aContentAreaBackgroundColor, aContentAreaForegroundColor,
				aHeaderBackgroundColor, aHeaderForegroundColor));
		return aResponseDTO;
	}
	
	/**
	 * Combines global settings, media file locations and extensions, the scrapper strategy and the
	 * user's movie lists. The given user's password is masked into the settings DTO's admin
	 * password field.
	 */
	public GetSettingsResponseDTO convertToGetSettingsResponseDTO(Settings aSettings, LocationFilters aLocationFilters,
			ExtensionFilters aExtensionFilters, ScrapperStrategy aScrapperStrategy, User aUser) {
		GetSettingsResponseDTO aResponseDTO = new GetSettingsResponseDTO();
		aResponseDTO.setSettingsDTO(convertToSettingsDTO(aSettings, aUser));
		aResponseDTO.setMediaFileSetupDTO(convertToMediaFileSetupDTO(aLocationFilters, aExtensionFilters));
		aResponseDTO.setScrapperStrategyDTO(convertToScrapperStrategyDTO(aScrapperStrategy));
		aResponseDTO.setDetailMovieListDTOs(mMovieAssembler.convertUserMovieListsToDetailMovieListDTOs(aUser.getUserMovieLists()));
		return aResponseDTO;
	}
	
	public GetUsersResponseDTO convertToGetUsersResponseDTO(List<User> aUsers) {
		GetUsersResponseDTO aResponseDTO = new GetUsersResponseDTO();
		aResponseDTO.setUserDTOs(convertToUserDTOs(aUsers));
		return aResponseDTO;
	}

	/**
	 * The JSON text is passed through unchanged, without parsing.
	 */
	public LoadImportMovieQueueResponseDTO convertToLoadImportMovieQueueResponseDTO(String aJsonData) {
		LoadImportMovieQueueResponseDTO aResponseDTO = new LoadImportMovieQueueResponseDTO();
		aResponseDTO.setJsonData(aJsonData);
		return aResponseDTO;
	}
	
	/**
	 * Carries both the user's own attribute values and the global defaults. The password is
	 * masked, so the client can only see whether one is set.
	 */
	public LoadUserResponseDTO convertToLoadUserResponseDTO(User aUser, List<ListOfMovies> aGlobalMovieLists, Settings aSettings) {
		LoadUserResponseDTO aResponseDTO = new LoadUserResponseDTO();
		aResponseDTO.setActive(aUser.isActive());
		aResponseDTO.setAllowPlayMovie(aUser.isAllowPlayMovie());
		aResponseDTO.setFiltered(aUser.isFiltered());
		aResponseDTO.setFilteredMovieListDTOs(convertToFilteredMovieListsDTOs(aUser, aGlobalMovieLists));
		aResponseDTO.setHideMediaFile(aUser.isHideMediaFile());
		aResponseDTO.setName(aUser.getName());
		aResponseDTO.setPassword(toPasswordPlaceholder(aUser.getPassword()));
		aResponseDTO.setChangePassword(aUser.isChangePassword());
		aResponseDTO.setUserId(aUser.getId());
		aResponseDTO.setUserValues(convertToUserValues(aUser));
		aResponseDTO.setDefaultValues(convertToDefaultValues(aSettings));
		return aResponseDTO;
	}
	
	private Collection<LocationDTO> convertToLocationDTOs(LocationFilters aLocationFilters) {
		Collection<LocationDTO> aDTOs = new ArrayList<>();
		for (LocationFilter aFilter : aLocationFilters) {
			aDTOs.add(convertToLocationDTO(aFilter));
		}
		return aDTOs;
	}

	private LocationDTO convertToLocationDTO(LocationFilter aFilter) {
		LocationDTO aDTO = new LocationDTO();
		aDTO.setId(aFilter.getId());
		aDTO.setInclude(aFilter.isInclude());
		aDTO.setLocation(aFilter.getLocation());
		aDTO.setRecurse(aFilter.isRecurse());
		return aDTO;
	}

	/**
	 * Same merge as convertToExtensionFilters, plus path normalisation and sequencing. Blank
	 * locations are skipped, a positive id reuses the existing filter, and unreused existing
	 * filters are deleted. Sequences start at 1 and go only to filters actually added, in request
	 * order, so DTOs ["/a", "", "/b"] give sequences 1 and 2 with no gap.
	 */
	public Collection<LocationFilter> convertToLocationFilters(Collection<LocationDTO> aLocationDTOs, List<LocationFilter> aExistingFilters) {
		Map<Integer, LocationFilter> aFiltersById = MapUtility.mapByMember("getId", aExistingFilters, LocationFilter.class);

		Collection<LocationFilter> aFilters = new ArrayList<>();
		int aSeq = 1;
		for (LocationDTO aDTO : aLocationDTOs) {
			LocationFilter aFilter = null;
			String aDirectory = StringUtils.stripToNull(aDTO.getLocation());
			if (aDirectory == null) {
				continue;
			}
			
			// Both slash kinds become the platform separator, so a path typed either way is stored
			// the same. With '/' as separator, "C:\x" becomes "C:/x/". With '\' as separator,
			// "media/films" becomes "media\films\".
			aDirectory = aDirectory.replace('/', File.separatorChar);
			aDirectory = aDirectory.replace('\\', File.separatorChar);
			// Stored locations always end with exactly the appended separator, unless one was
			// already there.
			if (!aDirectory.endsWith(File.separator)) {
				aDirectory = aDirectory + File.separator;
			}
			
			if (aDTO.getId() != null && aDTO.getId() > 0L) {
				aFilter = aFiltersById.get(aDTO.getId());
			}
			if (aFilter == null) {
				aFilter = new LocationFilter();
			}
			aFilter.setInclude(aDTO.isInclude());
			aFilter.setLocation(aDirectory);
			aFilter.setRecurse(aDTO.isRecurse());
			
			// update list in memory
			if (!aFilters.contains(aFilter)) {
				// A filter reused by a duplicate id keeps the sequence from its first occurrence,
				// while include, location and recurse take the later DTO's values.
				aFilter.setSequence(aSeq++);
				aFilters.add(aFilter);
				mLocationFilterRepository.add(aFilter);
			}
		}
		// Mutates the caller's list, leaving only the dropped filters, which are then deleted.
		aExistingFilters.removeAll(aFilters);
		mLocationFilterRepository.deleteAll(aExistingFilters);
		return aFilters;
	}

	private MediaFileSetupDTO convertToMediaFileSetupDTO(LocationFilters aLocationFilters, ExtensionFilters aExtensionFilters) {
		MediaFileSetupDTO aDTO = new MediaFileSetupDTO();
		aDTO.setLocationDTOs(convertToLocationDTOs(aLocationFilters));
		aDTO.setExtensionDTOs(convertToExtensionDTOs(aExtensionFilters));
		return aDTO;
	}
	
	public TogglePauseQueueResponseDTO convertToPauseQueueResponseDTO(boolean aPaused) {
		TogglePauseQueueResponseDTO aResponseDTO = new TogglePauseQueueResponseDTO();
		aResponseDTO.setPaused(aPaused);
		return aResponseDTO;
	}

	private PersonalizeInfoDTO convertToPersonalizeInfoDTO(Color aContentAreaBackgroundColor, Color aContentAreaForegroundColor,
			Color aHeaderBackgroundColor, Color aHeaderForegroundColor) {
		PersonalizeInfoDTO aDTO = new PersonalizeInfoDTO();
		aDTO.setContentAreaBackgroundColor(aContentAreaBackgroundColor);
		aDTO.setContentAreaForegroundColor(aContentAreaForegroundColor);
		aDTO.setHeaderBackgroundColor(aHeaderBackgroundColor);
		aDTO.setHeaderForegroundColor(aHeaderForegroundColor);
		return aDTO;
	}
	
	public ReauthUserResponseDTO convertToReauthUserResponseDTO(String aSessionId) {
		ReauthUserResponseDTO aResponseDTO = new ReauthUserResponseDTO();
		aResponseDTO.setSessionId(aSessionId);
		return aResponseDTO;
	}
	
	/**
	 * The id goes out so a later save can match the rule back to its stored entity.
	 */
	private ReplaceRuleDTO convertToReplaceRuleDTO(ReplaceRule aRule) {
		ReplaceRuleDTO aDTO = new ReplaceRuleDTO();
		aDTO.setId(aRule.getId());
		aDTO.setFindText(aRule.getFindText());
		aDTO.setRegExp(aRule.isRegExp());
		aDTO.setReplaceText(aRule.getReplaceText());
		return aDTO;
	}

	private ReplaceRuleDTO[] convertToReplaceRuleDTOs(List<ReplaceRule> aReplaceRules) {
		List<ReplaceRuleDTO> aDTOs = new ArrayList<>();
		for (ReplaceRule aRule : aReplaceRules) {
			aDTOs.add(convertToReplaceRuleDTO(aRule));
		}
		return aDTOs.toArray(new ReplaceRuleDTO[aDTOs.size()]);
	}
	
	/**
	 * The count is passed through as-is into the response's failed-and-queue count.
	 */
	public SaveExtractionRulesResponseDTO convertToSaveExtractionRulesResponseDTO(Integer aCount) {
		SaveExtractionRulesResponseDTO aSaveExtractionRulesResponseDTO = new SaveExtractionRulesResponseDTO();
		aSaveExtractionRulesResponseDTO.setFailedAndQueueCount(aCount);
		return aSaveExtractionRulesResponseDTO;
	}
	
	public SaveUserResponseDTO convertToSaveUserResponseDTO(User aUser) {
		SaveUserResponseDTO aResponseDTO = new SaveUserResponseDTO();
		aResponseDTO.setUserId(aUser.getId());
		aResponseDTO.setUsername(aUser.getName());
		return aResponseDTO;
	}
	
	private ScrapperStrategyRowDTO convertToScrapperStrategyRowDTO(ScrapperConfigRow aValue) {
		ScrapperStrategyRowDTO aDTO = new ScrapperStrategyRowDTO();
		aDTO.setActive(aValue.isActive());
		aDTO.setScrapperName(aValue.getScrapperName());
		return aDTO;
	}
	
	/**
	 * Applies the client's scrapper order and active flags, one config name at a time. Within each
	 * config, rows named in the DTO get sequences 100, 200, ... in DTO order, and the remaining
	 * rows follow in their current order. For example, current rows A, B, C and a DTO listing C
	 * (active) then A (inactive) give C=100, A=200, B=300. DTO names with no matching row are
	 * ignored. Every row of every config is passed to initialize, whether reordered or not.
	 */
	public void convertToScrapperStrategy(ScrapperStrategy aScrapperStrategy, ScrapperStrategyDTO aScrapperStrategyDTO) {
		List<ScrapperConfigRow> aRows = new ArrayList<>();
		// Rows of the same config name are grouped, keeping their original relative order.
		Map<String, List<ScrapperConfigRow>> aMap = toConfigNameRowMap(aScrapperStrategy.getRows());
		for (String aConfigName : aMap.keySet()) {
			List<ScrapperConfigRow> aCurrent = aMap.get(aConfigName);
			aRows.addAll(aCurrent);
			Map<String, List<ScrapperStrategyRowDTO>> aMapDTO = aScrapperStrategyDTO.getMap();
			// Numbering restarts at 100 for each config name, in steps of 100.
			int i = 100;
			// With no DTO map, every row keeps its current order and is simply renumbered. When a
			// map is given, it must hold a list for every config name of the strategy, because a
			// missing entry is iterated as null.
			if (aMapDTO != null) {
				for (ScrapperStrategyRowDTO aRowDTO : aMapDTO.get(aConfigName)) {
					// reorder
					ScrapperConfigRow aRow = lookupRow(aCurrent, aRowDTO.getScrapperName());
					if (aRow != null) {
						aRow.setSequence(i);
						aRow.setActive(aRowDTO.isActive());
						// Taking the matched row out of aCurrent is what keeps it out of the
						// trailing renumbering loop below.
						aCurrent.remove(aRow);
						i += 100;
					}
				}
			}
			// rows not part of the requested strategy go after the requested ones
			for (ScrapperConfigRow aRow : aCurrent) {
				aRow.setSequence(i);
				i += 100;
			}
		}
		aScrapperStrategy.initialize(aRows);
	}

	/**
	 * Null in gives null out, so callers may pass a strategy that does not exist yet.
	 */
	public ScrapperStrategyDTO convertToScrapperStrategyDTO(ScrapperStrategy aScrapperStrategy) {
		if (aScrapperStrategy != null) {
			ScrapperStrategyDTO aDTO = new ScrapperStrategyDTO();
			aDTO.setMap(convertToScrapperStrategyRowMapDTO(aScrapperStrategy));
			return aDTO;
		} else {
			return null;
		}
	}

	private List<ScrapperStrategyRowDTO> convertToScrapperStrategyRowDTOs(List<ScrapperConfigRow> aValues) {
		List<ScrapperStrategyRowDTO> aRowDTOs = new ArrayList<>();
		for (ScrapperConfigRow aValue : aValues) {
			aRowDTOs.add(convertToScrapperStrategyRowDTO(aValue));
		}
		return aRowDTOs;
	}

	/**
	 * Keys are config names in a HashMap, so config order is not preserved. Row order within each
	 * config follows getRows.
	 */
	private Map<String, List<ScrapperStrategyRowDTO>> convertToScrapperStrategyRowMapDTO(ScrapperStrategy aScrapperStrategy) {
		Map<String, List<ScrapperStrategyRowDTO>> aMap = new HashMap<>();
		for (Map.Entry<String, List<ScrapperConfigRow>> aEntry : toConfigNameRowMap(aScrapperStrategy.getRows()).entrySet()) {
			aMap.put(aEntry.getKey(), convertToScrapperStrategyRowDTOs(aEntry.getValue()));
		}
		return aMap;
	}

	/**
	 * Writes the nested update DTO onto the existing Settings. Some values that
	 * convertToSettingsDTO sends out, such as the id, import movie info, import increment and
	 * admin password, are not written back here.
	 */
	public void convertToSettings(Settings aSettings, SaveSettingsRequestDTO aRequestDTO) {
		UpdateSettingsDTO aSettingsDTO = aRequestDTO.getUpdateSettingsDTO();
		aSettings.setAccessMediaThroughServer(aSettingsDTO.isAccessMediaThroughServer());
		aSettings.setAllowClearPlayHistory(aSettingsDTO.isAllowClearPlayHistory());
		aSettings.setShowPercentCompleteProgressBar(aSettingsDTO.isShowPercentCompleteProgressBar());
		aSettings.setUseUsers(aSettingsDTO.isUseUsers());
		aSettings.setReleaseDateCountryName(aSettingsDTO.getReleaseDateCountryPreference());
		aSettings.setExtractSubtitles(aSettingsDTO.isExtractSubtitles());
		aSettings.setHideExternalLinks(aSettingsDTO.isHideExternalLinks());
		aSettings.setHideImagelessCast(aSettingsDTO.isHideImagelessCast());
		aSettings.setHlsAudioGain(aSettingsDTO.getHlsAudioGain());
		aSettings.setHlsSegmentDuration(aSettingsDTO.getHlsSegmentDuration());
		aSettings.setHlsSegmentTranscodeLimit(aSettingsDTO.getHlsSegmentTranscodeLimit());
		aSettings.setHlsStreamQuality(aSettingsDTO.getHlsStreamQuality());
		aSettings.setContentAreaBgColor(aSettingsDTO.getContentAreaBackgroundColor());
		aSettings.setContentAreaFgColor(aSettingsDTO.getContentAreaForegroundColor());
		aSettings.setHeaderBgColor(aSettingsDTO.getHeaderBackgroundColor());
		aSettings.setHeaderFgColor(aSettingsDTO.getHeaderForegroundColor());
		aSettings.setLoginPageBgColor(aSettingsDTO.getLoginPageBackgroundColor());
		aSettings.setLoginPageBgImage(aSettingsDTO.getLoginPageBackgroundImage());
		aSettings.setLoginPageWelcomeMsg(aSettingsDTO.getLoginPageWelcomeMessage());
		aSettings.setMaxCasts(aSettingsDTO.getMaxCasts());
		aSettings.setMovieSearchLimit(aSettingsDTO.getMovieSearchLimit());
		aSettings.setUrlPort(aSettingsDTO.getUrlPort());
		aSettings.setAccountLockoutThreshold(aSettingsDTO.getAccountLockoutThreshold());
		aSettings.setMaximumPasswordAge(aSettingsDTO.getMaximumPasswordAge());

		// password policy
		PasswordPolicy aPolicy = aSettings.getPasswordPolicy(); 
		aPolicy.setHistoryCount(aSettingsDTO.getPasswordHistoryCount());
		aPolicy.setMinimumLength(aSettingsDTO.getPasswordMinimumLength());
		aPolicy.setContainDigit(aSettingsDTO.isPasswordContainDigit());
		aPolicy.setContainLowercase(aSettingsDTO.isPasswordContainLowercase());
		aPolicy.setContainSpecial(aSettingsDTO.isPasswordContainSpecial());
		aPolicy.setContainUppercase(aSettingsDTO.isPasswordContainUppercase());
	}

	/**
	 * The admin password is masked by toPasswordPlaceholder. Password policy values are flattened
	 * into top-level DTO fields.
	 */
	private SettingsDTO convertToSettingsDTO(Settings aSettings, User aAdminUser) {
		SettingsDTO aSettingsDTO = new SettingsDTO();
		aSettingsDTO.setAccessMediaThroughServer(aSettings.isAccessMediaThroughServer());
		aSettingsDTO.setExtractSubtitles(aSettings.isExtractSubtitles());
		aSettingsDTO.setAllowClearPlayHistory(aSettings.isAllowClearPlayHistory());
		aSettingsDTO.setShowPercentCompleteProgressBar(aSettings.isShowPercentCompleteProgressBar());
		aSettingsDTO.setHideExternalLinks(aSettings.isHideExternalLinks());
		aSettingsDTO.setHideImagelessCast(aSettings.isHideImagelessCast());
		aSettingsDTO.setHlsAudioGain(aSettings.getHlsAudioGain());
		aSettingsDTO.setHlsSegmentDuration(aSettings.getHlsSegmentDuration());
		aSettingsDTO.setHlsSegmentTranscodeLimit(aSettings.getHlsSegmentTranscodeLimit());
		aSettingsDTO.setHlsStreamQuality(aSettings.getHlsStreamQuality());
		aSettingsDTO.setContentAreaBackgroundColor(aSettings.getContentAreaBgColor());
		aSettingsDTO.setContentAreaForegroundColor(aSettings.getContentAreaFgColor());
		aSettingsDTO.setHeaderBackgroundColor(aSettings.getHeaderBgColor());
		aSettingsDTO.setHeaderForegroundColor(aSettings.getHeaderFgColor());
		aSettingsDTO.setId(aSettings.getId());
		aSettingsDTO.setLoginPageBackgroundColor(aSettings.getLoginPageBgColor());
		aSettingsDTO.setLoginPageBackgroundImage(aSettings.getLoginPageBgImage());
		aSettingsDTO.setLoginPageWelcomeMessage(aSettings.getLoginPageWelcomeMsg());
		aSettingsDTO.setUseUsers(aSettings.isUseUsers());
		aSettingsDTO.setAdminPassword(toPasswordPlaceholder(aAdminUser.getPassword()));
		aSettingsDTO.setMaxCasts(aSettings.getMaxCasts());
		aSettingsDTO.setMovieSearchLimit(aSettings.getMovieSearchLimit());
		aSettingsDTO.setReleaseDateCountryPreference(aSettings.getReleaseDateCountryName());
		aSettingsDTO.setUrlPort(aSettings.getUrlPort());
		aSettingsDTO.setImportMovieInfo(aSettings.isImportMovieInfo());
		aSettingsDTO.setImportMoviesIncrement(aSettings.getImportMoviesIncrement());
		aSettingsDTO.setAccountLockoutThreshold(aSettings.getAccountLockoutThreshold());
		aSettingsDTO.setMaximumPasswordAge(aSettings.getMaximumPasswordAge());

		// password policy
		aSettingsDTO.setPasswordHistoryCount(aSettings.getPasswordPolicy().getHistoryCount());
		aSettingsDTO.setPasswordContainDigit(aSettings.getPasswordPolicy().isContainDigit());
		aSettingsDTO.setPasswordContainLowercase(aSettings.getPasswordPolicy().isContainLowercase());
		aSettingsDTO.setPasswordContainSpecial(aSettings.getPasswordPolicy().isContainSpecial());
		aSettingsDTO.setPasswordContainUppercase(aSettings.getPasswordPolicy().isContainUppercase());
		aSettingsDTO.setPasswordMinimumLength(aSettings.getPasswordPolicy().getMinimumLength());
		
		return aSettingsDTO;
	}
	
	public ShowAddMoviesForUpdateResponseDTO convertToShowAddMoviesForUpdateResponseDTO(ScrapperStrategy aScrapperStrategy) {
		ShowAddMoviesForUpdateResponseDTO aResponseDTO = new ShowAddMoviesForUpdateResponseDTO();
		aResponseDTO.setDefaultScrapperStrategyDTO(convertToScrapperStrategyDTO(aScrapperStrategy));
		return aResponseDTO;
	}

	/**
	 * A null row gives an empty response. Otherwise the extracted fields are copied, and a status
	 * message on the row turns into one of two fixed errors. No rule name means nothing matched,
	 * and a rule name means the rule matched but extraction fell short. The row's own status
	 * message text is not forwarded.
	 */
	public TestExtractionRulesResponseDTO convertToTestExtractionRulesResponseDTO(ImportMovieRow aRow) {
		TestExtractionRulesResponseDTO aResponseDTO = new TestExtractionRulesResponseDTO();
		
		if (aRow != null) {
			aResponseDTO.setFromEpisodeNumber(aRow.getFromEpisodeNumber());
			aResponseDTO.setToEpisodeNumber(aRow.getToEpisodeNumber());
			aResponseDTO.setEpisodeTitle(aRow.getEpisodeTitle());
			aResponseDTO.setRuleName(aRow.getRuleName());
			aResponseDTO.setSeasonNumber(aRow.getSeasonNumber());
			aResponseDTO.setTitle(aRow.getTitle());
			aResponseDTO.setYear(aRow.getYear());
			
			if (aRow.getStatusMessage() != null) {
				if (aRow.getRuleName() == null) {
					aResponseDTO.setErrorMessage("No matching rule found.");
				} else {
					aResponseDTO.setErrorMessage("Matched a rule but could not extract enough data for import.");
				}
			}
		}
		return aResponseDTO;
	}
	
	/**
	 * Writes the request onto the user entity. The filter list rebuild can throw partway through,
	 * after the flags above are already set on aUser.
	 */
	public void convertToUser(User aUser, SaveUserRequestDTO aRequestDTO) {
		aUser.setAccessMediaThroughServer(aRequestDTO.getAccessMediaThroughServer());
		aUser.setAllowClearPlayHistory(aRequestDTO.getAllowClearPlayHistory());
		aUser.setShowPercentCompleteProgressBar(aRequestDTO.getShowPercentCompleteProgressBar());
		aUser.setActive(aRequestDTO.isActive());
		aUser.setChangePassword(aRequestDTO.isChangePassword());
		aUser.setAllowPlayMovie(aRequestDTO.isAllowPlayMovie());
		aUser.setFiltered(aRequestDTO.isFiltered());
		
		// Done before the remaining fields. A list that cannot be found aborts here.
		convertToFilteredUserMovieList(aUser.getFilteredUserMovieLists(), aUser, aRequestDTO.getListOfMovieIds());
		
		aUser.setHideExternalLinks(aRequestDTO.getHideExternalLinks());
		aUser.setHideImagelessCast(aRequestDTO.getHideImagelessCast());
		aUser.setHideMediaFile(aRequestDTO.isHideMediaFile());
		aUser.setHlsAudoGain(aRequestDTO.getHlsAudioGain());
		aUser.setHlsSegmentDuration(aRequestDTO.getHlsSegmentDuration());
		aUser.setHlsSegmentTranscodeLimit(aRequestDTO.getHlsSegmentTranscodeLimit());
		aUser.setHlsStreamQuality(aRequestDTO.getHlsStreamQuality());
		aUser.setContentAreaBgColor(aRequestDTO.getContentAreaBackgroundColor());
		aUser.setContentAreaFgColor(aRequestDTO.getContentAreaForegroundColor());
		aUser.setHeaderBgColor(aRequestDTO.getHeaderBackgroundColor());
		aUser.setHeaderFgColor(aRequestDTO.getHeaderForegroundColor());
		aUser.setMovieSearchLimit(aRequestDTO.getMovieSearchLimit());
		aUser.setName(aRequestDTO.getName());
		// the placeholder password means the password was left unchanged
		if (!PASSWORD_PLACEHOLDER.equals(aRequestDTO.getPassword())) {
			aUser.setPassword(aRequestDTO.getPassword());
			// The change timestamp is stamped with the current time only when a new password
			// actually arrived.
			aUser.setLastPasswordChange(Calendar.getInstance());
		}
	}

	private UserDTO convertToUserDTO(User aUser) {
		UserDTO aDTO = new UserDTO();
		aDTO.setId(aUser.getId());
		aDTO.setName(aUser.getName());
		return aDTO;
	}

	private List<UserDTO> convertToUserDTOs(List<User> aUsers) {
		List<UserDTO> aDTOs = new ArrayList<>();
		for (User aUser : aUsers) {
			aDTOs.add(convertToUserDTO(aUser));
		}
		return aDTOs;
	}

	private List<String> convertToUserNames(List<User> aUsers) {
		List<String> aNames = new ArrayList<>();
		for (User aUser : aUsers) {
			aNames.add(aUser.getName());
		}
		return aNames;
	}

	/**
	 * Only assembles the session. The session id and hostname come from the caller.
	 */
	public UserSession convertToUserSession(String aHostname, User aUser, String aSessionId) {
		UserSession aUserSession = new UserSession();
		aUserSession.setHostname(aHostname);
		aUserSession.setUser(aUser);
		aUserSession.setSessionId(aSessionId);
		return aUserSession;
	}

	/**
	 * Per-user counterpart of convertToDefaultValues, mapping the same attribute set.
	 */
	private UserAttributesDTO convertToUserValues(User aUser) {
		UserAttributesDTO aDTO = new UserAttributesDTO();
		aDTO.setAllowClearPlayHistory(aUser.isAllowClearPlayHistory());
		aDTO.setShowPercentCompleteProgressBar(aUser.isShowPercentCompleteProgressBar());
		aDTO.setAccessMediaThroughServer(aUser.isAccessMediaThroughServer());
		aDTO.setHideExternalLinks(aUser.isHideExternalLinks());
		aDTO.setHideImagelessCast(aUser.isHideImagelessCast());
		aDTO.setHlsAudioGain(aUser.getHlsAudoGain());
		aDTO.setHlsSegmentDuration(aUser.getHlsSegmentDuration());
		aDTO.setHlsSegmentTranscodeLimit(aUser.getHlsSegmentTranscodeLimit());
		aDTO.setHlsStreamQuality(aUser.getHlsStreamQuality());
		aDTO.setContentAreaBackgroundColor(aUser.getContentAreaBgColor());
		aDTO.setContentAreaForegroundColor(aUser.getContentAreaFgColor());
		aDTO.setHeaderBackgroundColor(aUser.getHeaderBgColor());
		aDTO.setHeaderForegroundColor(aUser.getHeaderFgColor());
		aDTO.setMovieSearchLimit(aUser.getMovieSearchLimit());
		return aDTO;
	}
	
	/**
	 * Null and empty pass through unchanged, so the client can still tell that no password is set.
	 * Any other value, for example a stored hash, becomes the constant.
	 */
	private String toPasswordPlaceholder(String aPassword) {
		return StringUtils.isEmpty(aPassword) ? aPassword : PASSWORD_PLACEHOLDER;
	}

	/**
	 * Linear scan that returns the first row with an equal scrapper name, or null. Each row's name
	 * must be non-null because equals is called on it.
	 */
	private ScrapperConfigRow lookupRow(List<ScrapperConfigRow> aList, String aScrapperName) {
		for (ScrapperConfigRow aRow : aList) {
			if (aRow.getScrapperName().equals(aScrapperName)) {
				return aRow;
			}
		}
		return null;
	}
	
	/**
	 * Groups rows by config name, keeping input order within each group. A null config name is
	 * accepted as a HashMap key.
	 */
	private Map<String, List<ScrapperConfigRow>> toConfigNameRowMap(Collection<ScrapperConfigRow> aRows) {
		Map<String, List<ScrapperConfigRow>> aMap = new HashMap<>();
		for (ScrapperConfigRow aRow : aRows) {
			List<ScrapperConfigRow> aConfigRows = aMap.get(aRow.getConfigName());
			if (aConfigRows == null) {
				aConfigRows = new ArrayList<>();
				aMap.put(aRow.getConfigName(), aConfigRows);
			}
			aConfigRows.add(aRow);
		}
		return aMap;
	}
}
