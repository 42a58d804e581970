/*
 * Converts in both directions between domain objects (movies, episodes, persons, movie lists,
 * scrapper strategies) and the DTOs exchanged with remote callers. Read methods walk a Movie or
 * Person and fill response DTOs, taking the current user and global settings from the injected
 * InstanceData when no user is passed. Write methods such as convertToMovie, convertToPerson and
 * convertToListOfMovies copy request values onto entities and call the repositories to add, delete
 * or flush rows. The play-info methods combine the user's HLS settings, per-title player settings
 * and the tracks probed from the media file into a player path and track lists built through
 * MediaFileLocations. The movie and person detail methods take a color scheme from the cover image
 * when the entity has none, and store it back on the entity.
 */
package com.mivalix.remote.assembler;

import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.FileUtility;
import com.mivalix.common.ImageUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ListUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.common.VLCOptionUtility;
import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.Application;
import com.mivalix.domain.Image;
import com.mivalix.domain.attribute.Attribute;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperConfigRowRepository;
import com.mivalix.domain.importers.ScrapperStrategy;
import com.mivalix.domain.importers.impl.IMDBPersonScrapper;
import com.mivalix.domain.list.ListFilterAttribute;
import com.mivalix.domain.list.ListMovie;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.list.ListSortAttribute;
import com.mivalix.domain.maintenance.MediaFileLocations;
import com.mivalix.domain.media.AudioMediaTrack;
import com.mivalix.domain.media.MediaInfo;
import com.mivalix.domain.media.MediaPlayer;
import com.mivalix.domain.media.SubtitleMediaTrack;
import com.mivalix.domain.movie.Episode;
import com.mivalix.domain.movie.Movie;
import com.mivalix.domain.movie.MovieImage;
import com.mivalix.domain.movie.MovieList;
import com.mivalix.domain.movie.MoviePerson;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.movie.MovieTrailer;
import com.mivalix.domain.movie.NameCharacter;
import com.mivalix.domain.movie.PercentCompleteHelper;
import com.mivalix.domain.movie.PlayerSettings;
import com.mivalix.domain.movie.TrailerDownloadInstructions;
import com.mivalix.domain.movie.ViewHistory;
import com.mivalix.domain.person.Person;
import com.mivalix.domain.person.PersonImage;
import com.mivalix.domain.setting.FilteredUserMovieList;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserMovieList;
import com.mivalix.domain.setting.UserSettings;
import com.mivalix.remote.dto.LoginPageResponseDTO;
import com.mivalix.remote.dto.movie.AttributePointerDTO;
import com.mivalix.remote.dto.movie.AudioTrackDTO;
import com.mivalix.remote.dto.movie.CastDataDTO;
import com.mivalix.remote.dto.movie.ConfirmMovieListDeleteResponseDTO;
import com.mivalix.remote.dto.movie.CsmDTO;
import com.mivalix.remote.dto.movie.EpisodeDTO;
import com.mivalix.remote.dto.movie.EpisodeDescDTO;
import com.mivalix.remote.dto.movie.ExternalLinkDTO;
import com.mivalix.remote.dto.movie.GetAboutInformationResponseDTO;
import com.mivalix.remote.dto.movie.GetCastResponseDTO;
import com.mivalix.remote.dto.movie.GetCsmResponseDTO;
import com.mivalix.remote.dto.movie.GetFilmsResponseDTO;
import com.mivalix.remote.dto.movie.GetImageResponseDTO;
import com.mivalix.remote.dto.movie.GetImagesRequestDTO;
import com.mivalix.remote.dto.movie.GetMediaSourceResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsForMovieListResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieDetailsResponseDTO;
import com.mivalix.remote.dto.movie.GetMovieListsForUserResponseDTO;
import com.mivalix.remote.dto.movie.GetMoviePlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.GetPersonDetailsResponseDTO;
import com.mivalix.remote.dto.movie.GetPlayerSettingsResponseDTO;
import com.mivalix.remote.dto.movie.GetQueryAttributesResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleExtractionCandidatesResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForEpisodeResponseDTO;
import com.mivalix.remote.dto.movie.GetSubtitleInfoForMovieResponseDTO;
import com.mivalix.remote.dto.movie.GetTrailerPlayInfoResponseDTO;
import com.mivalix.remote.dto.movie.ImageDTO;
import com.mivalix.remote.dto.movie.ItemDTO;
import com.mivalix.remote.dto.movie.LoadEpisodeResponseDTO;
import com.mivalix.remote.dto.movie.LoadMovieListResponseDTO;
import com.mivalix.remote.dto.movie.LoadSeasonResponseDTO;
import com.mivalix.remote.dto.movie.LoadSeasonsResponseDTO;
import com.mivalix.remote.dto.movie.MovieDTO;
import com.mivalix.remote.dto.movie.MovieDetailsDTO;
import com.mivalix.remote.dto.movie.MovieItemDTO;
import com.mivalix.remote.dto.movie.MovieListDTO;
import com.mivalix.remote.dto.movie.MoviePersonDTO;
import com.mivalix.remote.dto.movie.MoviePersonInfoDescDTO;
import com.mivalix.remote.dto.movie.NewMovieResponseDTO;
import com.mivalix.remote.dto.movie.PersonDescDTO;
import com.mivalix.remote.dto.movie.PersonDetailsDTO;
import com.mivalix.remote.dto.movie.PlayMovieInfoDTO;
import com.mivalix.remote.dto.movie.QueryAttributeDTO;
import com.mivalix.remote.dto.movie.RemoveUnusedItemsResponseDTO;
import com.mivalix.remote.dto.movie.ScrapperDataDTO;
import com.mivalix.remote.dto.movie.SeasonDTO;
import com.mivalix.remote.dto.movie.SeasonDescDTO;
import com.mivalix.remote.dto.movie.SubtitleTrackDTO;
import com.mivalix.remote.dto.movie.TrailerPlayInfoDTO;
import com.mivalix.remote.dto.movie.UpdateMovieListDescDTO;
import com.mivalix.remote.dto.movie.UpdatePlayerSettingsRequestDTO;
import com.mivalix.remote.dto.movie.update.DetailMovieListDTO;
import com.mivalix.remote.dto.movie.update.FilterDTO;
import com.mivalix.remote.dto.movie.update.GetModifyMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.GetModifyPersonResponseDTO;
import com.mivalix.remote.dto.movie.update.ImportMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.ImportPersonResponseDTO;
import com.mivalix.remote.dto.movie.update.ModifyMovieDTO;
import com.mivalix.remote.dto.movie.update.ModifyPersonDTO;
import com.mivalix.remote.dto.movie.update.ScrapperUrlDTO;
import com.mivalix.remote.dto.movie.update.SortDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieListDTO;
import com.mivalix.remote.dto.movie.update.UpdateMovieResponseDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonDTO;
import com.mivalix.remote.dto.movie.update.UpdatePersonResponseDTO;
import com.mivalix.remote.dto.setting.ScrapperStrategyDTO;
import com.mivalix.remote.dto.setting.UpdateFilterDTO;
import com.mivalix.remote.dto.setting.UpdateSortDTO;
import com.mivalix.view.movie.modify.JsonModifyMovie;
import com.mivalix.view.movie.stream.SubtitleTrack;
import com.mivalix.view.movie.stream.SubtitleTracks;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MovieAssembler extends AbstractAssembler {
	/**
	 * Default detail-page colors. They apply when the movie or person has no stored colors and
	 * either has no cover image or the cover yields an empty color map. Person details use only
	 * the background, text and button defaults, not the row colors.
	 */
	private static final Color DEF_ROW_BORDER_DARK_COLOR = new Color(172, 172, 172);
	private static final Color DEF_ROW_BORDER_LIGHT_COLOR = new Color(229, 229, 229);
	private static final Color DEF_ROW_ODD_COLOR = new Color(247,247,247);
	private static final Color DEF_ROW_EVEN_COLOR = new Color(255,255,255);
	private static final Color DEF_BUTTON_COLOR = new Color(64, 64, 64);
	private static final Color DEF_SECONDARY_TEXT_COLOR = new Color(145, 168, 172);
	private static final Color DEF_PRIMARY_TEXT_COLOR = new Color(52,77,80);
	private static final Color DEF_BUTTON_TEXT_COLOR = Color.BLACK;
	private static final Color DEF_BACKGROUND_COLOR = new Color(255, 255, 255);
	
	
	/**
	 * Used to look up movies by id, to delete filter and sort rows that drop out of a list, and to
	 * add and flush the movie during convertToMovie.
	 */
	@Autowired
	public MovieRepository mMovieRepository;
	/**
	 * Receives each ListOfMovies built or updated by findOrCreateListOfMovies, but only when the
	 * caller asks for persistence.
	 */
	@Autowired
	public ListOfMoviesRepository mListMoviesRepository;
	/**
	 * Builds the player-facing file path or stream address returned as the play DTO's file, from
	 * the entity id, part, media player, physical file and HLS parameters.
	 */
	@Autowired
	public  MediaFileLocations mMediaFileLocations;
	/**
	 * Source of the current user, that user's settings and the global Settings. Play info, episode
	 * responses and several editability flags read the user from here instead of taking it as a
	 * parameter.
	 */
	@Autowired
	private InstanceData mInstanceData;	
	/**
	 * Converts scrapper strategies between entity and DTO form in both directions. It is used when
	 * a movie's strategy is overridden and when building modify DTOs.
	 */
	@Autowired
	private SettingAssembler mSettingAssembler;	
	/**
	 * Holds the scrapper config rows. Rows tied to a movie are deleted when its strategy is not
	 * overridden, and movie-bound copies of unbound rows are added here.
	 */
	@Autowired
	private ScrapperConfigRowRepository mScrapperConfigRowRepository;
	
	/**
	 * 	Convert Genres, Countries, Companies, etc
	 */
	private ItemDTO[] convertToItemDTOs(List<AttributeValue> aAttributes) {
		List<ItemDTO> aDTOs = new ArrayList();
		for (AttributeValue aItem : aAttributes) {
			aDTOs.add(this.convertToItemDTO(aItem));
		}
		return aDTOs.toArray(new ItemDTO[aDTOs.size()]);
	}

	private ItemDTO convertToItemDTO(AttributeValue aItem) {
		// The attribute value's id becomes the item id and its raw value becomes the display name.
		ItemDTO aDTO = new ItemDTO();
		aDTO.setId(aItem.getId());
		aDTO.setName(aItem.getValue());
		return aDTO;
	}

	/**
	 * Only attributes that have a value produce a link, so scrapper attributes with no URL are
	 * dropped. The detail methods skip this call entirely when the user hides external links.
	 */
	private List<ExternalLinkDTO> convertToExternalLinkDTOs(List<Attribute> aScrapperAttributes) {
		List<ExternalLinkDTO> aDTOs = new ArrayList<ExternalLinkDTO>();
		for (Attribute aAttrribute : aScrapperAttributes) {
			if (aAttrribute.getValue() != null) {
				aDTOs.add(this.convertToExternalLinkDTO(aAttrribute));
			}
		}
		return aDTOs;
	}

	private ExternalLinkDTO convertToExternalLinkDTO(Attribute aAttr) {
		ExternalLinkDTO aDTO = new ExternalLinkDTO();
		// The link name is derived from the system attribute descriptor's name through
		// SystemAttributes.getScrapperName; the attribute value is used as the URL as stored.
		aDTO.setName(SystemAttributes.getScrapperName(aAttr.getSystemAttributeDesc().getName()));
		aDTO.setURL(aAttr.getValue());
		return aDTO;
	} 
	
	/**
	 * Each list keeps only its label, id and reverse-sort capability; used by the movie detail
	 * page to show which lists the movie belongs to.
	 */
	public List<MovieListDTO> convertToMovieListDTOs(List<ListOfMovies> aListOfMovies) {
		List<MovieListDTO> aDTOs = new ArrayList<MovieListDTO>();
		for (ListOfMovies aList : aListOfMovies) {
			aDTOs.add(this.convertToMovieListDTO(aList));
		}
		return aDTOs;
	}

	private MovieListDTO convertToMovieListDTO(ListOfMovies aList) {
		MovieListDTO aDTO = new MovieListDTO();
		aDTO.setLabel(aList.getLabel());
		aDTO.setListOfMoviesId(aList.getId());
		aDTO.setCapableReverseSort(aList.isCapableReverseSort());
		return aDTO;
	} 
	
	/**
	 * Produces one SeasonDTO per season number in the order getSeasons returns them, each holding
	 * the episodes returned for that season number.
	 */
	private SeasonDTO[] convertToSeasonDTOs(Movie aMovie) {
		List<SeasonDTO> aDTOs = new ArrayList();
		for (Integer aSeason : aMovie.getSeasons()) {
			aDTOs.add(this.convertToSeasonDTO(aSeason, aMovie));
		}
		return aDTOs.toArray(new SeasonDTO[aDTOs.size()]);
	}
	
	private SeasonDTO convertToSeasonDTO(Integer aSeason, Movie aMovie) {
		SeasonDTO aDTO = new SeasonDTO();
		aDTO.setSeasonNumber(aSeason);
		aDTO.setEpisodeDTOs(this.convertToEpisodeDTOs(aMovie.getEpisodesForSeason(aSeason)));
		return aDTO;
	}

	private EpisodeDTO[] convertToEpisodeDTOs(List<Episode> aEpisodes) {
		List<EpisodeDTO> aDTOs = new ArrayList();
		for (Episode aEpisode : aEpisodes) {
			aDTOs.add(this.convertToEpisodeDTO(aEpisode));
		}
		return aDTOs.toArray(new EpisodeDTO[aDTOs.size()]);
	}

	private EpisodeDTO convertToEpisodeDTO(Episode aEpisode) {
		EpisodeDTO aDTO = new EpisodeDTO();
		aDTO.setEpisodeId(aEpisode.getId());
		aDTO.setAirDate(aEpisode.getAirDate());
		aDTO.setDescription(aEpisode.getDescription());
		aDTO.setFromEpisodeNumber(aEpisode.getFromEpisodeNumber());
		aDTO.setToEpisodeNumber(aEpisode.getToEpisodeNumber());
		// Playable means the episode has a file. The DVD file value and its player options are
		// copied separately as they are stored.
		aDTO.setPlayable(aEpisode.getFile() != null);
		aDTO.setDVDFile(aEpisode.getDVDFile());
		aDTO.setDVDOptions(aEpisode.getDVDPlayerSettingsOptions());
		aDTO.setExcludeFromImport(aEpisode.isExcludeFromImport());
		aDTO.setTitle(aEpisode.getTitle());
		return aDTO;
	}

	private List<PersonDescDTO> convertToPersonDescDtoList(List<MoviePerson> aActors) {
		List<PersonDescDTO> aDTOs = new ArrayList<PersonDescDTO>();
		for (MoviePerson aActor : aActors) {
			aDTOs.add(this.convertToPersonDescDTO(aActor));
		}
		return aDTOs;
	}	
	
	/**
	 * Array form of convertToPersonDescDtoList. Modify DTOs use this form, while cast data uses
	 * the list form.
	 */
	private PersonDescDTO[] convertToPersonDescDTOs(List<MoviePerson> aMPersons) {
		List<PersonDescDTO> aDTOs = this.convertToPersonDescDtoList(aMPersons);
		return aDTOs.toArray(new PersonDescDTO[aDTOs.size()]);
	}

	/**
	 * Merges the link-level data (character, credits, team) with the person's own id, name, IMDB
	 * code and cover image. toCharacterNames performs the reverse mapping when a modify DTO comes
	 * back.
	 */
	private PersonDescDTO convertToPersonDescDTO(MoviePerson aMPerson) {
		PersonDescDTO aDTO = new PersonDescDTO();
		Person aPerson = aMPerson.getPerson();
		aDTO.setPersonId(aPerson.getId());
		aDTO.setCharacter(aMPerson.getCharacterName());
		aDTO.setCredits(aMPerson.getCredits());
		aDTO.setTeam(aMPerson.getTeam());
		aDTO.setName(aPerson.getName());
		aDTO.setImdbCode(aPerson.getIMDBCode());
		aDTO.setCoverImage(aPerson.getCoverImage());
		return aDTO;
	}

	/**
	 * A null list is treated like an empty one and yields an empty array rather than null.
	 */
	public MoviePersonDTO[] convertToMoviePersonDTOs(List<MoviePerson> aMoviePersons) {
		List<MoviePersonDTO> aDTOs = new ArrayList<MoviePersonDTO>();
		if (aMoviePersons != null) {
			for (MoviePerson aMoviePerson : aMoviePersons) {
				aDTOs.add(this.convertToMoviePersonDTO(aMoviePerson));
			}
		}
		return aDTOs.toArray(new MoviePersonDTO[aDTOs.size()]);
	}

	private MoviePersonDTO convertToMoviePersonDTO(MoviePerson aMoviePerson) {
		MoviePersonDTO aDTO = new MoviePersonDTO();
		aDTO.setCharacter(aMoviePerson.getCharacterName());
		Movie aMovie = aMoviePerson.getMovie();
		aDTO.setMovieId(aMovie.getId());
		aDTO.setTitle(aMovie.getTitle());
		aDTO.setMovieReleaseDate(aMovie.getMovieReleaseDate());
		// The image is set only when a front cover exists; otherwise the DTO's image stays unset.
		if (aMovie.getFrontCoverImage() != null) {
			aDTO.setMovieImage(aMovie.getFrontCoverImage().getLocation());
		} 
		// Playability here comes from the movie's play file, not from Movie.isPlayable as in the
		// other DTOs.
		aDTO.setPlayable(aMovie.getPlayFile().isPlayble());
		return aDTO;
	}

	public GetMoviePlayInfoResponseDTO convertToGetPlayMovieInfoResponseDTO(Movie aMovie, Integer aPart, Episode aEpisode, boolean aMore, ViewHistory aViewHistory, String aHlsQuality, boolean aSupportsHLS, boolean aSupportsVLC) {
		GetMoviePlayInfoResponseDTO aDTO = new GetMoviePlayInfoResponseDTO();
		aDTO.setPlayMovieInfoDTO(this.convertToPlayMovieInfoDTO(aMovie, aPart, aEpisode, aMore, aViewHistory, aHlsQuality, aSupportsHLS, aSupportsVLC));
		return aDTO;
	}

	/**
	 * Builds everything a client needs to start playback. First the media player is chosen and the
	 * HLS parameters are gathered. Then player settings and the file path come from the episode
	 * when one is given, and otherwise from the movie and part. Tracks are probed from the
	 * physical file. Finally, position, defaults, combined VLC options and user flags are filled
	 * in.
	 */
	private PlayMovieInfoDTO convertToPlayMovieInfoDTO(Movie aMovie, Integer aPart, Episode aEpisode, boolean aMore, ViewHistory aViewHistory, String aHlsQuality, boolean aSupportsHLS, boolean aSupportsVLC) {
		PlayMovieInfoDTO aDTO = new PlayMovieInfoDTO();
		Episode aNextEpisode = null;
		Integer aAudioGain = null;
		Integer aSegmentDuration = null;
		Integer aSegmentTranscodeLimit = null;

		User aUser = mInstanceData.getUser();
		UserSettings aUserSettings = aUser.getUserSettings();
		// The media player kind is derived from three inputs: whether the client supports VLC,
		// whether the user accesses media through the server, and whether the client supports HLS.
		// Only an HLS result supplies audio gain, segment duration and transcode limit to the path
		// builder; otherwise those stay null.
		MediaPlayer aMediaPlayer = MediaPlayer.toMediaPlayer(aSupportsVLC, aUserSettings.isAccessMediaThroughServer(), aSupportsHLS); 
		aDTO.setMediaPlayer(aMediaPlayer);
		if (aMediaPlayer.isHLS()) {
			aAudioGain = aUserSettings.getHlsAudoGain();
			aSegmentDuration = aUserSettings.getHlsSegmentDuration();
			aSegmentTranscodeLimit = aUserSettings.getHlsSegmentTranscodeLimit();
			// A quality passed by the caller wins. Only when none is given does the user's stored
			// HLS stream quality name fill in, and outside HLS the caller's value is passed on
			// unchanged.
			if (aHlsQuality == null) {
				aHlsQuality = aUserSettings.getHlsStreamQuality().name();
			}
		}
		boolean aSubtitlesExtracted = false;
		List<String> aExternalSubtitles = new ArrayList();
		Long aMovieOrEpId;
		if (aEpisode != null) {
			aMovieOrEpId = aEpisode.getId();
			// Extracted subtitle files are used only for clients without VLC, and only when the
			// episode has had its subtitles extracted. VLC clients read embedded subtitle tracks
			// instead.
			aSubtitlesExtracted = !aSupportsVLC && aEpisode.isSubtitlesExtracted();
			aDTO.setEpisodeId(aEpisode.getId());
			aDTO.setTitle(aEpisode.getFullTitle());
			// A missing player-settings record is replaced by a fresh PlayerSettings, so the
			// getters below can be read without null checks. Empty aspect ratio and deinterlace
			// values become "off".
			PlayerSettings aPlayerSettings = aEpisode.getDVDPlayerSettings();
			if (aPlayerSettings == null) {
				aPlayerSettings = new PlayerSettings();
			}
			aDTO.setAspectRatio(this.nullIsOff(aPlayerSettings.getAspectRatio()));
			aDTO.setDeinterlace(this.nullIsOff(aPlayerSettings.getDeinterlaceMode()));
			aDTO.setCrop(aPlayerSettings.getCrop());
			aDTO.setSubtitleIndex(aPlayerSettings.getSubtitleTrackIndex());
			aDTO.setAudioTrackIndex(aPlayerSettings.getAudioTrackIndex());
			// Episodes always pass part 0 to the path builder, because an episode has one file
			// while a movie may be split into parts.
			aDTO.setFile(mMediaFileLocations.makeFilePathVlcCompatible(aMovieOrEpId, 0, aSubtitlesExtracted, aMediaPlayer, aEpisode.getFile(), 
					aSegmentDuration, aHlsQuality, aPlayerSettings.getAudioTrackIndex(), aPlayerSettings.getSubtitleTrackIndex(), aSegmentTranscodeLimit, aAudioGain));
			aDTO.setPhysicalFile(aEpisode.getFile());
			// The next episode id lets the client chain playback. It stays unset for the last
			// episode, or whenever getNextEpisode returns null.
			aNextEpisode = aMovie.getNextEpisode(aEpisode);
			if (aNextEpisode != null) {
				aDTO.setNextEpisodeId(aNextEpisode.getId());
			}
		} else {
			PlayerSettings aPlayerSettings = aMovie.getDVDPlayerSettings();
			if (aPlayerSettings == null) {
				aPlayerSettings = new PlayerSettings();
			}
			aDTO.setAspectRatio(this.nullIsOff(aPlayerSettings.getAspectRatio()));
			aDTO.setDeinterlace(this.nullIsOff(aPlayerSettings.getDeinterlaceMode()));
			aDTO.setCrop(aPlayerSettings.getCrop());
			aDTO.setSubtitleIndex(aPlayerSettings.getSubtitleTrackIndex());
			aDTO.setAudioTrackIndex(aPlayerSettings.getAudioTrackIndex());
			aMovieOrEpId = aMovie.getId();
			aSubtitlesExtracted = !aSupportsVLC && aMovie.isSubtitlesExtracted();
			// The movie branch passes the requested part to both the path builder and getFile, so
			// the path and the physical file refer to the same part.
			aDTO.setFile(mMediaFileLocations.makeFilePathVlcCompatible(aMovieOrEpId, aPart, aSubtitlesExtracted, aMediaPlayer, aMovie.getFile(aPart), 
					aSegmentDuration, aHlsQuality, aPlayerSettings.getAudioTrackIndex(), aPlayerSettings.getSubtitleTrackIndex(), aSegmentTranscodeLimit, aAudioGain));
			aDTO.setPhysicalFile(aMovie.getFile(aPart));
			// Parts are reported only for a part number of 1 or more. For example, part 2 of a
			// movie with 3 DVD files gives part 2 and maxParts 3. A null or 0 part leaves both
			// unset, so the formatted title carries no part suffix.
			if (aPart != null && aPart >= 1) {
				aDTO.setPart(aPart);
				aDTO.setMaxParts(aMovie.getDVDFiles().length);
			}
			aDTO.setTitle(JsonModifyMovie.formatFullTitle(false, aMovie.getTitle(), null, null, null, null, aDTO.getPart(), aDTO.getMaxParts()));
		}
		// Tracks are probed from the physical file, not from the player path. The running track
		// counter starts at the number of video tracks, so generated ids follow after them.
		MediaInfo aMI = MediaUtility.getMediaInfo(aDTO.getPhysicalFile());
		int trkct = aMI.getVideoTracks().size();
		
		List<AudioTrackDTO> aAudioTrackDTOs = new ArrayList();
		Map<String,Integer> aAudioMap = new HashMap<String,Integer>();
		// Track ids from the file are kept; a missing id takes the running counter. For example,
		// with 1 video track and 2 audio tracks without ids, the audio ids become 2 and 3, and
		// subtitle numbering continues at 4.
		for (AudioMediaTrack at : aMI.getAudioTracks()) {
			trkct++;
			AudioTrackDTO aMTDTO = new AudioTrackDTO();
			aMTDTO.setDescription(determineAudioTitle(aAudioMap, at));
			aMTDTO.setID(at.getID() != null ? at.getID() : trkct);
			aAudioTrackDTOs.add(aMTDTO);
		}
		aDTO.setAudioTrackDTOs(aAudioTrackDTOs);
		
		List<SubtitleTrackDTO> aSubtitleTrackDTOs = new ArrayList();
		// VLC clients get the embedded subtitle tracks, titled from each track's title and
		// language.
		if (aSupportsVLC) {
			for (SubtitleMediaTrack st : aMI.getSubtitleTracks()) {
				trkct++;
				SubtitleTrackDTO aMTDTO = new SubtitleTrackDTO();
				aMTDTO.setDescription(SubtitleTrack.createDisplayTitle(st.getTitle(), st.getLanguage()));
				aMTDTO.setID(st.getID() != null ? st.getID() : trkct);
				aSubtitleTrackDTOs.add(aMTDTO);
			}
		} else {
			// Clients without VLC get subtitles only when they are not using HLS and extracted
			// files exist. Each file becomes a track with its forced, default and language flags
			// and a web path to its VTT file. HLS clients receive an empty subtitle list.
			if (!aSupportsHLS && aSubtitlesExtracted) {
				SubtitleTracks aSubtitleTracks = SubtitleTracks.fromFiles(aMovieOrEpId, aPart);
				for (SubtitleTrack st : aSubtitleTracks.getSubtitles()) {
					trkct++;
					SubtitleTrackDTO aMTDTO = new SubtitleTrackDTO();
					aMTDTO.setDescription(st.getTitle());
					aMTDTO.setID(trkct);
					aMTDTO.setForced(st.isForced());
					aMTDTO.setDefault(st.isDefault());
					aMTDTO.setLanguageCode(st.getLanguageCode());
					aMTDTO.setFile(st.getWebPathToVTT());
					aSubtitleTrackDTOs.add(aMTDTO);
				}
			}
		}
		aDTO.setSubtitleTrackDTOs(aSubtitleTrackDTOs);
			
		aDTO.setMovieId(aMovie.getId());
		// Playback resumes at the recorded position, or at 0 when there is no history or it has no
		// position.
		if (aViewHistory != null && aViewHistory.getPosition() != null) {
			aDTO.setPosition(aViewHistory.getPosition());
		} else {
			aDTO.setPosition(0);
		}			
		// Defaults when no player settings gave a value: subtitle index 0 and audio track index 1.
		if (aDTO.getSubtitleIndex() == null) {
			aDTO.setSubtitleIndex(0);
		}
		if (aDTO.getAudioTrackIndex() == null) {
			aDTO.setAudioTrackIndex(1);
		}
		// The reported quality and segment values always come from the user settings, even outside
		// HLS. A quality passed in as aHlsQuality affects only the file path built above.
		aDTO.setQuality(aUserSettings.getHlsStreamQuality().name());			
		aDTO.setSegmentDuration(aUserSettings.getHlsSegmentDuration());
		aDTO.setSegmentTrascodeLimit(aUserSettings.getHlsSegmentTranscodeLimit());
		aDTO.setAudioGain(aUserSettings.getHlsAudoGain());
		aDTO.setVolumeSettings(100);
		
		// VLC options are layered from display level through movie level to episode level.
		// StringUtils.join writes null elements as empty strings, so display "", movie ":a" and a
		// missing episode give " :a ". VLCOptionUtility.applyFiltersAndPrecedence then resolves
		// this against the file.
		String aEpisodeLevelOptions = null;
		String aDisplayLevelOptions = "";
		String aMovieLevelOptions = aMovie.getDVDPlayerSettingsOptions();		
		if (aEpisode != null) {
			aEpisodeLevelOptions = aEpisode.getDVDPlayerSettingsOptions();
		}
		aDTO.setInputBufferSettings(null);
		
		aDTO.setHideMediaLocations(aUserSettings.getUser().isHideMediaFile());

		String aCombinedOptions = StringUtils.join(new Object [] {aDisplayLevelOptions, aMovieLevelOptions, aEpisodeLevelOptions}, " ");
		// The options for any external subtitle files are appended after the filtered option
		// string.
		String aPlayerSettings = VLCOptionUtility.applyFiltersAndPrecedence(aCombinedOptions, aDTO.getFile()) + this.externalSubtitleOptions(aExternalSubtitles);
		aDTO.setPlayerSettings(aPlayerSettings);
		
		// Only administrators get the modify option in the player.
		aDTO.setModifyMovie(mInstanceData.getUser().isAdmin());
		
		aDTO.setMore(aMore);
		
		return aDTO;
	}
	
	/**
	 * Numbers audio tracks per language in the order they are met, using the shared map as a
	 * counter. For example, tracks in eng, eng and fre become "eng 1", "eng 2" and "fre 1". The
	 * map must be fresh for each file, or the numbering carries over.
	 */
	private String determineAudioTitle(Map<String,Integer>aAudioMap, AudioMediaTrack aAudioMediaTrack){
		Integer aAudCt = aAudioMap.get(aAudioMediaTrack.getLanguage());
		if (aAudCt == null) {
			aAudCt = 1;
		} else {
			aAudCt++;
		}
		aAudioMap.put(aAudioMediaTrack.getLanguage(), aAudCt);
		String aAudioTitle = aAudioMediaTrack.getLanguage() + " " + aAudCt;
		return aAudioTitle;
	}

	public GetTrailerPlayInfoResponseDTO convertToGetTrailerPlayInfoResponseDTO(Movie aMovie, String aHostname, boolean aSupportHLS, boolean aSupportVLC) {
		GetTrailerPlayInfoResponseDTO aResponseDTO = new GetTrailerPlayInfoResponseDTO();
		aResponseDTO.setTrailerPlayInfoDTO(this.convertToTrailerPlayInfoDTO(aMovie, aHostname, aSupportHLS, aSupportVLC));
		return aResponseDTO;
	}

	/**
	 * Like the movie play info but for the trailer. No view history, parts, player settings or
	 * track probing are involved. Outside HLS, the audio gain, segment values and quality are all
	 * null.
	 */
	private TrailerPlayInfoDTO convertToTrailerPlayInfoDTO(Movie aMovie, String aHostname, boolean aSupportsHLS, boolean aSupportsVLC) {
		TrailerPlayInfoDTO aDTO = new TrailerPlayInfoDTO();
		Integer aAudioGain = null;
		Integer aSegmentDuration = null;
		Integer aSegmentTranscodeLimit = null;
		String aStreamQuality = null;
		
		User aUser = mInstanceData.getUser();
		UserSettings aUserSettings = aUser.getUserSettings();
		MediaPlayer aMediaPlayer = MediaPlayer.toMediaPlayer(aSupportsVLC, aUserSettings.isAccessMediaThroughServer(), aSupportsHLS); 
		aDTO.setMediaPlayer(aMediaPlayer);
		if (aMediaPlayer.isHLS()) {
			aAudioGain = aUserSettings.getHlsAudoGain();
			aSegmentDuration = aUserSettings.getHlsSegmentDuration();
			aSegmentTranscodeLimit = aUserSettings.getHlsSegmentTranscodeLimit();
			aStreamQuality = aUserSettings.getHlsStreamQuality().name();
		}
		aDTO.setMovieId(aMovie.getId());
		aDTO.setMovieTitle(aMovie.getTitle());
		aDTO.setMovieYear(aMovie.getYear());
		
		// The trailer has no entity id or part and never uses extracted subtitles. The path
		// builder is given audio track 1 and subtitle track 0, and the physical file is resolved
		// from the stored trailer location.
		aDTO.setFile(mMediaFileLocations.makeFilePathVlcCompatible(null, null, false, aMediaPlayer, MovieTrailer.getTrailerPhysicalPath(aMovie.getTrailerLocation()), 
				aSegmentDuration, aStreamQuality, 1, 0, aSegmentTranscodeLimit, aAudioGain));
		
		aDTO.setAudioGain(aAudioGain);
		aDTO.setAudioTrackIndex(0);
		aDTO.setQuality(aStreamQuality);			
		aDTO.setSegmentDuration(aSegmentDuration);
		aDTO.setSegmentTrascodeLimit(aSegmentTranscodeLimit);
		aDTO.setSubtitleIndex(0);
			
		return aDTO;
	}

	/**
	 * Turns each subtitle path into a VLC option. For example, ["a.srt", "b.srt"] gives "
	 * :sub-file=a.srt :sub-file=b.srt", and an empty list gives "".
	 */
	private String externalSubtitleOptions(List<String> aExternalSubtitles) {
		StringBuilder sb = new StringBuilder();
		for (String aSubtitle : aExternalSubtitles) {
			sb.append(" :sub-file=");
			sb.append(aSubtitle);
		}
		return sb.toString();
	}
	
	/**
	 * Maps a missing aspect ratio or deinterlace mode to the player value "off". Because
	 * convertToPlayerSettings strips blank input to null, a blank setting saved there also reaches
	 * the player as "off".
	 */
	private String nullIsOff(String aValue) {
		if (aValue == null) {
			return "off";
		}
		return aValue;
	}

	/**
	 * The response echoes what a list view needs after a save: the movie's id, title, cover
	 * location and playability.
	 */
	public UpdateMovieResponseDTO convertToUpdateMovieResponseDTO(Movie aMovie) {
		UpdateMovieResponseDTO aDTO = new UpdateMovieResponseDTO();
		aDTO.setMovieId(aMovie.getId());
		aDTO.setTitle(aMovie.getTitle());
		aDTO.setCoverImage(aMovie.getCoverLocation());
		aDTO.setPlayable(aMovie.isPlayable());
		return aDTO;
	}
	
	/**
	 * Copies an edit form onto a movie in a fixed order: scalar fields, attributes and persons,
	 * images and files, episodes and scrapper URLs, and then the repository work. When persistence
	 * is requested, the movie is added to the repository before the scrapper rows and list
	 * connectors that point to it are created, and everything is flushed at the end. Without
	 * persistence the same mapping runs, but the movie is not added and the lists are not stored.
	 */
	public void convertToMovie(UpdateMovieDTO aDTO, Movie aMovie, Boolean aMutable, boolean aWillPersist) {
		aMovie.setTitle(aDTO.getTitle());
		aMovie.setMpaaRating(aDTO.getMpaaRating());
		aMovie.setMpaaRatingDesc(aDTO.getMpaaDescription());
		aMovie.setYear(aDTO.getYear());
		aMovie.setRunningTime(aDTO.getRunningTime());
		aMovie.setMovieReleaseDate(aDTO.getMovieReleaseDate());
		aMovie.setMovieReleaseDateCountry(aDTO.getMovieReleaseDateCountry());
		// The trailer instructions arrive as text and are turned into the enum by
		// TrailerDownloadInstructions.toEnum.
		aMovie.setTrailerDownloadInstructions(TrailerDownloadInstructions.toEnum(aDTO.getTrailerImportInstructions()));
		
		this.addAttributes(aMovie, SystemAttributes.COMPANY, aDTO.getCompanies());
		this.addAttributes(aMovie, SystemAttributes.COUNTRY, aDTO.getCountries());
		this.addAttributes(aMovie, SystemAttributes.GENRE, aDTO.getGenres());
		this.addAttributes(aMovie, SystemAttributes.LANGUAGE, aDTO.getLanguages());
		// Persons are sent as name/character pairs. When an entry has an IMDB code, the matching
		// scrapper id and person link are attached, which lets updateMoviePersons tie the name to
		// a scrapper source.
		this.addPersons(aMovie, SystemAttributes.DIRECTOR, this.toCharacterNames(aDTO.getDirectors()));
		this.addPersons(aMovie, SystemAttributes.WRITER, this.toCharacterNames(aDTO.getWriters()));
		this.addPersons(aMovie, SystemAttributes.COMPOSER, this.toCharacterNames(aDTO.getComposers()));
		this.addPersons(aMovie, SystemAttributes.CAST, this.toCharacterNames(aDTO.getActors()));

		aMovie.setDescription(aDTO.getDescription());
		// The import timestamp is set only when the form carries imported data; a manual edit
		// leaves the previous date in place.
		if (aDTO.isImportedData()) {
			aMovie.setLastImportDate(Calendar.getInstance());
		}
		// The image list goes through ListUtility.removeDuplicate before updateMovieImages
		// rebuilds the movie images from it.
		this.updateMovieImages(aMovie, ListUtility.removeDuplicate(aDTO.getImages()));
		// The form's file locations are combined into the single DVDFileParts value;
		// convertToModifyMovieDTO splits that value on "|" when sending it back.
		aMovie.setDVDFileParts(Movie.combineFiles(aDTO.getLocations()));
		aMovie.setDVDPlayerSettingsOptions(aDTO.getDVDOptions());
		aMovie.setTrailerLocation(aDTO.getTrailerLocation());

		// Episodes are rebuilt from the season DTOs on every save, even when none are sent, in
		// which case an empty list is passed.
		this.addEpisodes(aMovie, aDTO.getSeasonDTOs());
		// Each scrapper URL is stored as a single-value attribute under the descriptor found by
		// its name in SystemAttributes.MAP_BY_NAME.
		if (aDTO.getScrapperUrlDTOs() != null) {
			for (ScrapperUrlDTO aScrapperUrl : aDTO.getScrapperUrlDTOs()) {
				this.addAttributes(aMovie, SystemAttributes.MAP_BY_NAME.get(aScrapperUrl.getName()), new String[] {aScrapperUrl.getURL()});
			}
		}
		// The movie must be handed to the repository before the scrapper strategy and list steps,
		// because those steps add rows and lists that refer to this movie.
		if (aWillPersist) {
			mMovieRepository.add(aMovie);
		}
		// Either clears the movie's own scrapper rows or binds every row of its strategy to the
		// movie, depending on the override flag in the form.
		this.convertToScrapperStrategy(aMovie, aDTO.getScrapperStrategyDTO());

		// Replaces the movie's list connectors with those described in the form, creating lists as
		// needed and deleting those that were dropped.
		this.convertToListOfMovies(aMovie, aDTO.getUpdateMovieListDTOs(), aWillPersist);
		// Immutable values take effect only when the form carries them, as import responses do
		// through toImmutableValues. All immutable attributes are removed first, so a value
		// missing from the map ends up cleared rather than kept.
		if (aDTO.getImmutableValues() != null) {
			/**
			 * Remove the existing immutable attributes, then apply the supplied values that are not null
			 */
			for(AttributeDesc aDesc : SystemAttributes.IMMUTABLE_MOVIE_ATTRIBUTES) {
				aMovie.removeAttribute(aDesc);
			}
			// The repository is flushed between removing the old immutable attributes and setting
			// the new ones, so the removals are sent ahead of the replacements.
			mMovieRepository.flush();
			for(Map.Entry <String, String> e : aDTO.getImmutableValues().entrySet()) {
				AttributeDesc aDesc = SystemAttributes.MAP_BY_NAME.get(e.getKey());
				// Entries are skipped when the name is unknown to MAP_BY_NAME, when the value is
				// null, or when the value is the literal text "null". For example, {"X": "null"}
				// leaves attribute X removed.
				if (aDesc != null && e.getValue() != null && !"null".equals(e.getValue())) {
					aMovie.setValue(aDesc, e.getValue(), aWillPersist);
				}
			}
		}
		// The final flush runs only for persisted edits; a non-persisting call leaves pending
		// changes to the caller.
		if (aWillPersist) {
			mMovieRepository.flush();
		}
	}

	/**
	 * Builds new, unsaved Episode objects from the form; the movie's updateOrCreateEpisodes
	 * decides how they merge with its existing episodes. A missing season array still results in a
	 * call, with an empty list.
	 */
	private void addEpisodes(Movie aMovie, SeasonDTO[] aSeasonDTOs) {
		List<Episode> aNew = new ArrayList();
		if (aSeasonDTOs != null) {
			for (SeasonDTO aSeasonDTO : aSeasonDTOs) {
				for (EpisodeDTO aEpisodeDTO : aSeasonDTO.getEpisodeDTOs()) {
					Episode aEpisode = new Episode();
					aEpisode.setAirDate(aEpisodeDTO.getAirDate());
					aEpisode.setDescription(aEpisodeDTO.getDescription());
					aEpisode.setFromEpisodeNumber(aEpisodeDTO.getFromEpisodeNumber());
					aEpisode.setToEpisodeNumber(aEpisodeDTO.getToEpisodeNumber());
					aEpisode.setSeasonNumber(aSeasonDTO.getSeasonNumber());
					aEpisode.setTitle(aEpisodeDTO.getTitle());
					aEpisode.setDVDFile(aEpisodeDTO.getDVDFile());
					aEpisode.setDVDPlayerSettingsOptions(aEpisodeDTO.getDVDOptions());
					aEpisode.setExcludeFromImport(aEpisodeDTO.isExcludeFromImport());
					aNew.add(aEpisode);
				}
			}
		} 
		aMovie.updateOrCreateEpisodes(aNew, false);
	}
	
	/**
	 * Without an override, every config row stored for this movie is deleted and the movie's
	 * strategy link is cleared. With an override, the strategy is first made movie-specific and
	 * then overwritten with the DTO values through SettingAssembler.
	 */
	private void convertToScrapperStrategy(Movie aMovie, ScrapperStrategyDTO aScrapperStrategyDTO) {
		if (!aScrapperStrategyDTO.isOverride()) {		//	If it is not overridden then remove all movie associated rows and clear link to movie
			mScrapperConfigRowRepository.deleteRows(aMovie);
			aMovie.setScrapperStrategy(null);													//	Remove connection to this Movie
		} else {
			/**
			 * 	Make sure every row of the strategy is linked to this movie, then apply the DTO values
			 */

			ScrapperStrategy aScrapperStrategy = this.createWithAllMovieConfigRows(aMovie, aMovie.getScrapperStrategy());
			mSettingAssembler.convertToScrapperStrategy(aScrapperStrategy, aScrapperStrategyDTO);
			aMovie.setScrapperStrategy(aScrapperStrategy);
		}
	}

	/**
	 *   Returns true only when every row is associated with a Movie
	 */
	private boolean hasAllMovieConfigRows(ScrapperStrategy aScrapperStrategy) {
		boolean aOK = true;
		for (ScrapperConfigRow aRow : aScrapperStrategy.getRows()) {
			if (aRow.getMovie() == null) {
				aOK = false;
				break;
			}
		}
		return aOK;
	}
	
	/**
	 * Returns the given strategy unchanged when all its rows are bound to a movie. Otherwise it
	 * builds a new strategy: bound rows are reused, and each unbound row is replaced by a copy
	 * bound to this movie and added to the repository. For example, rows [R1 bound to M, R2
	 * unbound] become [R1, copy of R2 bound to M].
	 */
	private ScrapperStrategy createWithAllMovieConfigRows(Movie aMovie, ScrapperStrategy aScrapperStrategy) {
		/**
		 * 	Rows that are not associated with a Movie are "copied" and assigned to the current movie 
		 */
		if (!this.hasAllMovieConfigRows(aScrapperStrategy)) {												// If not all rows have a movie linked then rearrange it
			List<ScrapperConfigRow> aRows = new ArrayList();
			if (aScrapperStrategy.getRows() != null) {
				for (ScrapperConfigRow aRow : aScrapperStrategy.getRows()) {
					if (aRow.getMovie() != null) {
						aRows.add(aRow);																	//	If row is linked to a movie then just keep it, there is no db work to do
					} else {
						ScrapperConfigRow aNewRow = new ScrapperConfigRow(aRow);							//	If row is not linked to a movie then copy it and link it to the movie
						aNewRow.setMovie(aMovie);
						mScrapperConfigRowRepository.add(aNewRow);
						aRows.add(aNewRow);
					}
				}
			}
			return new ScrapperStrategy(aRows);
		}
		return aScrapperStrategy;
	}
	
	/**
	 * Builds or updates one connector per DTO, then removes the connectors that are no longer
	 * wanted and stores the new set on the movie with fresh sequence numbers. Leftover connectors
	 * are judged against the new set, so a ListOfMovies that a new connector still uses is not
	 * deleted.
	 */
	public void convertToListOfMovies(Movie aMovie, List<UpdateMovieListDTO> aUpdateMovieListDTOs, boolean aWillPersist) {
		List<MovieList> aNewMovieLists = new ArrayList();
		if (aUpdateMovieListDTOs != null) {
			for (UpdateMovieListDTO aDTO : aUpdateMovieListDTOs) {
				aNewMovieLists.add(this.findOrCreateListOfMovies(aMovie, aDTO, aWillPersist));
			}
		}
		
		List<MovieList> aOldMovieLists = aMovie.getConnectorList();
		// Subtracts the new connectors from the old ones, leaving only connectors that were
		// dropped from the form.
		aOldMovieLists.removeAll(aNewMovieLists);
		List<MovieList> aCopy = new ArrayList(aOldMovieLists);
		// Walks a copy of the leftovers. If a new connector still points at the same ListOfMovies,
		// only the old connector is deleted; otherwise the whole ListOfMovies is deleted. For
		// example, when old connector C1 and new connector C2 share list L, C1 is deleted and L
		// survives.
		for(MovieList aML : aCopy) {
			if (this.doNotDeleteList(aML, aNewMovieLists)) {
				aML.delete();
			} else {
				aML.getListOfMovies().delete();
			}
		}
		aMovie.setMovieLists(aNewMovieLists);
		aMovie.setMovieListsSequence();
	}

	/**
	 * Returns true when any connector in the list refers to the very same ListOfMovies instance
	 * (reference equality, not equals).
	 */
	private boolean doNotDeleteList(MovieList aMovieList, List<MovieList> aMovieLists) {
		boolean aFound = false;
		for (MovieList aML : aMovieLists) {
			if (aMovieList.getListOfMovies() == aML.getListOfMovies()) {
				aFound = true;
				break;
			}
		}
		return aFound;
	}
	
	/**
	 * Finds the movie's connector for the user list id, or creates one, and carries the disabled
	 * flag over. A connector that has no list reuses a shared system list with the same label when
	 * the DTO asks for sharing, and otherwise gets a new list. The DTO values are then copied onto
	 * the list, and with persistence the list is added and its movie references are updated
	 * through the connector.
	 */
	public MovieList findOrCreateListOfMovies(Movie aMovie, UpdateMovieListDTO aDTO, boolean aWillPersist) {
		/**
		 * 	Find or create MovieList
		 * 	Find or create ListOfMovies
		 * 	Set connected to Movie  
		 */
		MovieList aConnector = aMovie.findOrCreateMovieList(aDTO.getUserMovieListId());
		aConnector.setDisabled(aDTO.isDisabled());
		
		ListOfMovies aList = aConnector.getListOfMovies();
		
		// The referenced movies are resolved first, because both the shared-list lookup and the
		// list filling need them.
		List<Movie> aMovies = this.convertMovieIdsToMovies(aMovie, aDTO.getMovieIds());
		if ( aList == null) {
			// Only system lists marked as shared are looked up by label; if none is found, the
			// code falls through to create a new list.
			if (aDTO.isSystem() && aDTO.isShareWithList()) {														//	If this is shared with list find correct list
				MovieList aMovieList = aMovie.findSystemListByLabel(aDTO.getLabel(), aDTO.isShareWithList(), aMovies, aWillPersist);      
				if (aMovieList != null) {
					aList = aMovieList.getListOfMovies();
				}
			} 
			if (aList == null) {
				aList = new ListOfMovies();
			}
			aConnector.setListOfMovies(aList);
		} 
		// The null user means lists created from a movie edit are never marked global.
		this.convertToListOfMovies(aDTO, aList, aMovie, null, aMovies);
		if (aWillPersist) {
			this.mListMoviesRepository.add(aList);
			aList.updateMovieReferences(aConnector);
		}
		return aConnector;
	}
	

	/**
	 * Entry point for editing a list directly, where the acting user decides whether the list
	 * becomes global.
	 */
	public void convertToListOfMovies(UpdateMovieListDTO aDTO, ListOfMovies aList, Movie aMovie, User aUser) {
		List<Movie> aMovies = this.convertMovieIdsToMovies(aMovie, aDTO.getMovieIds());
		this.convertToListOfMovies(aDTO, aList, aMovie, aUser, aMovies);
	}
	
	/**
	 * Copies label, random sort and system flags, and sets global only when the user is an
	 * administrator. It then fills the individually chosen movies and, when filters are sent,
	 * replaces the filters and sorts.
	 */
	private void convertToListOfMovies(UpdateMovieListDTO aDTO, ListOfMovies aList, Movie aMovie, User aUser, List<Movie> aMovies) {
		aList.setLabel(aDTO.getLabel());
		aList.setRandomSort(aDTO.isRandomSort());
		aList.setSystem(aDTO.isSystem());
		aList.setGlobal(aUser != null && aUser.isAdmin());
		
		aList.fillIndividualMovies(aDTO.isShareWithList(), aMovies);
		// Filters and sorts are replaced together and only when a filter array is present; a null
		// filter array leaves both as they were.
		if (aDTO.getUpdateFilterDTOs() != null) {
			this.convertToListFilterAttributes(aList, aDTO.getUpdateFilterDTOs());
			this.convertToListSortAttributes(aList, aDTO.getUpdateSortDTOs());
		}
	}
	
	/**
	 * Keeps only sorts that were created and report isValid, numbering them 1, 2 and so on in form
	 * order, so an invalid entry uses no number. The list's own collection is then changed in
	 * place: old sorts missing from the new set are deleted, and the collection is cleared and
	 * refilled. For example, current [A, B, C] and new [B, D] delete A and C and leave [B, D].
	 */
	private void convertToListSortAttributes(ListOfMovies aList, UpdateSortDTO[] aUpdateSortDTOs) {
		List<ListSortAttribute> aSortAttrs = new ArrayList();
		int i = 0;
		for(UpdateSortDTO aDTO : aUpdateSortDTOs) {
			ListSortAttribute aSort = aList.createSort(aDTO.getId(), aDTO.getAttributeName(), aDTO.isAscending());
			if (aSort != null && aSort.isValid()) {
				aSortAttrs.add(aSort);
				aSort.setSequence(++i);
			}
		}
		
		List<ListSortAttribute> aCurrentSortAttrs = aList.getListSortAttributes();
		aCurrentSortAttrs.removeAll(aSortAttrs);
		mMovieRepository.deleteAll(aCurrentSortAttrs);
		aCurrentSortAttrs.clear();
		aCurrentSortAttrs.addAll(aSortAttrs);
	}

	/**
	 * Same replacement scheme as the sorts, without sequence numbers. Invalid or uncreated filters
	 * are dropped, old filters missing from the new set are deleted through the repository, and
	 * the list's collection is refilled in place.
	 */
	private List<ListFilterAttribute> convertToListFilterAttributes(ListOfMovies aList, UpdateFilterDTO[] aUpdateFilterDTOs) {
		List<ListFilterAttribute> aFilterAttrs = new ArrayList();
		for(UpdateFilterDTO aDTO : aUpdateFilterDTOs) {
			ListFilterAttribute aFilter = aList.createFilter(aDTO.getId(), aDTO.getAttributeName(), aDTO.getOperator(), aDTO.getValue());
			if (aFilter != null && aFilter.isValid()) {
				aFilterAttrs.add(aFilter);
			}
		}
		
		List<ListFilterAttribute> aCurrentFilterAttrs = aList.getListFilterAttributes();
		aCurrentFilterAttrs.removeAll(aFilterAttrs);
		mMovieRepository.deleteAll(aCurrentFilterAttrs);
		aCurrentFilterAttrs.clear();
		aCurrentFilterAttrs.addAll(aFilterAttrs);
		return aFilterAttrs;
	}

	/**
	 * An id of 0 stands for the movie being edited, which may not have an id yet. Null ids and ids
	 * that findById does not resolve are skipped. For example, [0, 42, null] gives [this movie,
	 * movie 42 if found].
	 */
	private List<Movie> convertMovieIdsToMovies(Movie aThisMovie, Long[] aMovieIds) {
		List<Movie> aMovies = new ArrayList();
		if(aMovieIds != null) {
			for( Long aMovieId : aMovieIds) {
				if (aMovieId != null) {
					Movie aMovie = aMovieId == 0 ? aThisMovie : mMovieRepository.findById(aMovieId);
					if (aMovie != null) {
						aMovies.add(aMovie);
					}
				}
			}
		}
		return aMovies;
	}
	
	/**
	 * A null array is treated as empty, so the entity is always asked to update that attribute,
	 * even when no values are given. Values pass through ListUtility.removeDuplicate first.
	 */
	private void addAttributes(AbstractMajorEntity aEntity, AttributeDesc aDesc, String[] aValues) {
		List<String> aListValues = ListUtility.removeDuplicate(Arrays.asList(aValues == null ? new String[0] : aValues));
		aEntity.updateOrCreateEntityAttributes(aDesc, aListValues);
	}

	/**
	 * Only the file name of each incoming path is kept, normalised through ComposeImageFilename to
	 * its plain name. Width and height are then filled for every image the movie holds after the
	 * update, not just the new ones.
	 */
	private void updateMovieImages(Movie aMovie, List<String> aImages) {
		List<MovieImage> aMovieImages = new ArrayList();
		if (aImages != null) {
			for (String aImage : aImages) {
				MovieImage aMovieImage = new MovieImage();
				// For example, a full path to a cover file keeps only its last path element before
				// ComposeImageFilename converts it.
				aMovieImage.setLocation(ComposeImageFilename.fromFilepath(FileUtility.getFilename(aImage)).toPlainFilename());
				aMovieImages.add(aMovieImage);
			}
		}
		aMovie.updateOrCreateMovieImages(aMovieImages);
		for(MovieImage aMovieImage : aMovie.getMovieImages()) {
			ImageUtility.fillWidthandHeight(aMovieImage);
		}
	}
	
	/**
	 * Same scheme as updateMovieImages for person images. Dimensions are filled both on the new
	 * objects and on every image the person holds after the update.
	 */
	private void updatePersonImages(Person aPerson, List<String> aImages) {
		List<PersonImage> aPersonImages = new ArrayList();
		if (aImages != null) {
			for (String aImage : aImages) {
				PersonImage aPersonImage = new PersonImage();
				aPersonImage.setLocation(ComposeImageFilename.fromFilepath(FileUtility.getFilename(aImage)).toPlainFilename());
				ImageUtility.fillWidthandHeight(aPersonImage);
				aPersonImages.add(aPersonImage);
			}
		}
		aPerson.updateOrCreatePersonImages(aPersonImages);
		for(PersonImage aPersonImage : aPerson.getPersonImages()) {
			ImageUtility.fillWidthandHeight(aPersonImage);
		}
	}
	
	
	/**
	 * Turns person DTOs into the name/character/credits/team records that Movie.updateMoviePersons
	 * consumes. A null array gives an empty list, which still reaches addPersons.
	 */
	private List<NameCharacter> toCharacterNames(PersonDescDTO[] aPersonDTOs) {
		List<NameCharacter> aList = new ArrayList();
		if (aPersonDTOs != null) {
			for (PersonDescDTO aPersonDTO : aPersonDTOs) {
				NameCharacter aNc = new NameCharacter(aPersonDTO.getName(), aPersonDTO.getCharacter(), aPersonDTO.getCredits(), aPersonDTO.getTeam());
				if (aPersonDTO.getImdbCode() != null) {
					aNc.setScrapperId(this.toIMDBScrapperID());
					aNc.setScrapperValue(this.toIMDBPersonURL(aPersonDTO.getImdbCode()));
				}
				aList.add(aNc);
			}
		}
		return aList;
	}

	/**
	 * Builds the person link for an IMDB code through IMDBPersonScrapper.toLink.
	 */
	private String toIMDBPersonURL(String aImdbCode) {
		return IMDBPersonScrapper.toLink(aImdbCode);
	}
	
	/**
	 * Looks up the scrapper id registered under the name "IMDB Person", which is paired with the
	 * link above.
	 */
	private String toIMDBScrapperID() {
		return SystemAttributes.getScrapperID("IMDB Person");
	}
	
	private void addPersons(Movie aMovie, AttributeDesc aRoleDesc, List<NameCharacter> aNames) {
		/**
		 * 	This method just needs to delegate
		 */
		aMovie.updateMoviePersons(aRoleDesc, aNames);
	}	

	/**
	 * Copies the summary lines, in order, into the response array.
	 */
	public RemoveUnusedItemsResponseDTO convertToRemoveUnusedItemsResponseDTO(List<String> aSummary) {
		RemoveUnusedItemsResponseDTO aResponseDTO = new RemoveUnusedItemsResponseDTO();
		aResponseDTO.setSummary(aSummary.toArray(new String[aSummary.size()]));
		return aResponseDTO;
	}

	/**
	 * Copies the person edit form the same way convertToMovie handles movies: scalar fields, an
	 * import timestamp only for imported data, deduplicated images, and one attribute per scrapper
	 * URL. Nothing is persisted or flushed here.
	 */
	public void convertToPerson(UpdatePersonDTO aDTO, Person aPerson) {
		aPerson.setName(aDTO.getName());
		aPerson.setBiography(aDTO.getBiography());
		aPerson.setBirthDate(aDTO.getBirthDate());
		aPerson.setBirthPlace(aDTO.getBirthPlace());
		aPerson.setDeathDate(aDTO.getDeathDate());
		if (aDTO.isImportedData()) {
			aPerson.setLastImportDate(Calendar.getInstance());
		}
		this.updatePersonImages(aPerson, ListUtility.removeDuplicate(aDTO.getImages()));
		if (aDTO.getScrapperUrlDTOs() != null) {
			for (ScrapperUrlDTO aScrapperUrl : aDTO.getScrapperUrlDTOs()) {
				this.addAttributes(aPerson, SystemAttributes.MAP_BY_NAME.get(aScrapperUrl.getName()), new String[] {aScrapperUrl.getURL()});
			}
		}
	}
	
	/**
	 * The response after a person save carries the id, cover image and name.
	 */
	public UpdatePersonResponseDTO convertToUpdatePersonResponseDTO(Person aPerson) {
		UpdatePersonResponseDTO aDTO = new UpdatePersonResponseDTO();
		aDTO.setPersonId(aPerson.getId());
		aDTO.setImage(aPerson.getCoverImage());
		aDTO.setName(aPerson.getName());
		return aDTO;
	}

	/**
	 * Template for the new-movie form. Both the id and the persisted id are 0, the marker
	 * convertMovieIdsToMovies also treats as "this movie". The cast limit comes from the global
	 * settings.
	 */
	public NewMovieResponseDTO convertToNewMovieResponseDTO() {
		Settings aSettings = mInstanceData.getSettings();

		NewMovieResponseDTO aResponseDTO = new NewMovieResponseDTO();
		ModifyMovieDTO aModifyDTO = new ModifyMovieDTO();
		aModifyDTO.setId(0L);  
		aModifyDTO.setPersistedMovieId(0L);    		// This is the movie id to be updated
		aModifyDTO.setTitle("New Movie");
		aModifyDTO.setMaxActors(aSettings.getMaxCasts());
		// A blank Movie supplies the list of scrapper attributes with empty values, so the form
		// shows every scrapper slot.
		aModifyDTO.setScrapperDataDTOs(this.convertToScrapperDataDTOs(new Movie()));
		// The strategy shown for a new movie is built from the rows found for no movie.
		aModifyDTO.setScrapperStrategyDTO(mSettingAssembler.convertToScrapperStrategyDTO(mScrapperConfigRowRepository.findFor((Movie) null)));
		
		aResponseDTO.setModifyMovieDTO(aModifyDTO);
		return aResponseDTO;
	}
	
	/**
	 * Editing an existing movie: the persisted id is the movie's own id, and no immutable values
	 * are sent.
	 */
	public GetModifyMovieResponseDTO convertToGetModifyMovieResponseDTO(Movie aMovie) {
		GetModifyMovieResponseDTO aResponseDTO = new GetModifyMovieResponseDTO();
		aResponseDTO.setModifyMovieDTO(this.convertToModifyMovieDTO(aMovie, aMovie.getId(), false));
		return aResponseDTO;
	}
	
	/**
	 * Builds the full edit form. When aImmutableValues is true, as on import, the values of the
	 * immutable attributes travel with the form, and convertToMovie writes them back on save.
	 */
	public ModifyMovieDTO convertToModifyMovieDTO(Movie aMovie, Long aPersistedMovieId, boolean aImmutableValues) {
		ModifyMovieDTO aDTO = new ModifyMovieDTO();
		aDTO.setId(aMovie.getId());
		aDTO.setPersistedMovieId(aPersistedMovieId);
		aDTO.setActors(this.convertToPersonDescDTOs(aMovie.getActors(false)));
		aDTO.setComposers(this.convertToPersonDescDTOs(aMovie.getComposers(false)));
		aDTO.setCountries(this.convertToItemDTOs(aMovie.getCountries()));
		aDTO.setDescription(aMovie.getDescription());
		aDTO.setDirectors(this.convertToPersonDescDTOs(aMovie.getDirectors(false)));
		aDTO.setDurationInMinutes(aMovie.getRunningTime());
		aDTO.setGenres(this.convertToItemDTOs(aMovie.getGenres()));
		aDTO.setLanguages(this.convertToItemDTOs(aMovie.getLanguages()));
		List<String> aMovieImageLocations = aMovie.getMovieImageLocations();
		aDTO.setImages(aMovieImageLocations.toArray(new String[aMovieImageLocations.size()]));
		// Stored file parts are split on "|"; a movie with no files sends a null array.
		aDTO.setLocations(this.splitFiles(aMovie.getDVDFileParts()));
		aDTO.setDVDOptions(aMovie.getDVDPlayerSettingsOptions());
		aDTO.setMpaaDescription(aMovie.getMpaaRatingDesc());
		aDTO.setMpaaRating(aMovie.getMpaaRating());
		aDTO.setCompanies(this.convertToItemDTOs(aMovie.getCompanies()));
		aDTO.setTitle(aMovie.getTitle());
		
		aDTO.setMovieReleaseDate(aMovie.getMovieReleaseDate());
		aDTO.setMovieReleaseDateCountry(aMovie.getMovieReleaseDateCountry());
	
		aDTO.setScrapperDataDTOs(this.convertToScrapperDataDTOs(aMovie));
		
		aDTO.setTrailerLocation(aMovie.getTrailerLocation());
		aDTO.setAwaitingTrailerDownload(aMovie.isAwaitingTrailerDownload());
		aDTO.setTrailerURL(aMovie.getTrailerURL());
		aDTO.setScrapperStrategyDTO(mSettingAssembler.convertToScrapperStrategyDTO(aMovie.getScrapperStrategy()));
		// The strategy counts as overridden whenever the movie's strategy is not the default one.
		aDTO.getScrapperStrategyDTO().setOverride(!aMovie.getScrapperStrategy().isDefault());
		
		aDTO.setWriters(this.convertToPersonDescDTOs(aMovie.getWriters(false)));
		aDTO.setYear(aMovie.getYear());
		
		aDTO.setSeasons(this.convertToSeasonDTOs(aMovie));
		aDTO.setMaxActors(mInstanceData.getSettings().getMaxCasts());
		
		aDTO.setDetailMovieListDTO(this.convertMovieListsToDetailMovieListDTOs(aMovie.getMovieLists()));
		
		if (aImmutableValues) {
			aDTO.setImmutableValues(this.toImmutableValues(aMovie));
		}
		return aDTO;
	}
	
	/**
	 * Maps each immutable attribute's name to the movie's current value for every descriptor that
	 * reports itself as not mutable. Values may be null.
	 */
	private Map<String, String> toImmutableValues(Movie  aMovie) {
		Map<String, String> aMap = new HashMap<String, String>();
		for(AttributeDesc aDesc : SystemAttributes.IMMUTABLE_MOVIE_ATTRIBUTES) {
			if (!aDesc.isMutable() ) {
				aMap.put(aDesc.getName(), aMovie.getValue(aDesc));
			}
		}
		return aMap;
	}

	/**
	 * StringUtils.split treats "|" as a separator character and drops empty tokens. For example,
	 * "a.mkv|b.mkv" gives ["a.mkv", "b.mkv"]; null input returns null.
	 */
	private String[] splitFiles(String aFiles) {
		if (aFiles != null) {
			return StringUtils.split(aFiles, "|");
		}
		return null;
	}

	/**
	 * Lists attached to a movie are sent with their share flag, not their disabled flag.
	 */
	public DetailMovieListDTO[] convertMovieListsToDetailMovieListDTOs(List<MovieList> aMovieLists) {
		List<DetailMovieListDTO> aDTOs = new ArrayList();
		for (MovieList aMovieList : aMovieLists) {
			aDTOs.add(this.convertToDetailMovieListDTO(aMovieList, true));
		}
		return aDTOs.toArray(new DetailMovieListDTO[aDTOs.size()]);
	}
	
	/**
	 * User connectors are converted with the same attached-to-movie flag, so these DTOs also carry
	 * the share flag.
	 */
	public DetailMovieListDTO[] convertUserMovieListsToDetailMovieListDTOs(List<UserMovieList> aConnectors) {
		List<DetailMovieListDTO> aDTOs = new ArrayList();
		for (UserMovieList aConnector : aConnectors) {
			aDTOs.add(this.convertToDetailMovieListDTO(aConnector, true));
		}
		return aDTOs.toArray(new DetailMovieListDTO[aDTOs.size()]);
	}

	/**
	 * Flag true sends the list's share-with-list value; flag false sends the connector's disabled
	 * value instead. Only convertToLoadMovieListResponseDTO passes false. Movies, filters and
	 * sorts of the list are always included.
	 */
	private DetailMovieListDTO convertToDetailMovieListDTO(UserMovieList aUserMovieList, boolean isListAttachedToMovie) {
		DetailMovieListDTO aDTO = new DetailMovieListDTO();
		ListOfMovies aListOfMovies = aUserMovieList.getListOfMovies(); 
		aDTO.setLabel(aListOfMovies.getLabel());
		aDTO.setConnectorId(aUserMovieList.getId());
		if (isListAttachedToMovie) {
			aDTO.setShareWithList(aListOfMovies.isShareWithList());
		} else {
			aDTO.setDisabled(aUserMovieList.isDisabled());
		}
		aDTO.setSystem(aListOfMovies.isSystem());
		aDTO.setListId(aListOfMovies.getId());
		aDTO.setRandomSort(aListOfMovies.isRandomSort());
		aDTO.setMovieDTOs(this.convertToMovieDTOs(aListOfMovies.getListMovies()));
		aDTO.setFilterDTOs(this.convertToFilterDTOs(aListOfMovies.getListFilterAttributes()));
		aDTO.setSortDTOs(this.convertToSortDTOs(aListOfMovies.getListSortAttributes()));
		
		return aDTO;
	}
	
	/**
	 * MovieList counterpart of the UserMovieList overload, with the same fields and the same flag
	 * rule.
	 */
	private DetailMovieListDTO convertToDetailMovieListDTO(MovieList aMovieList, boolean isListAttachedToMovie) {
		DetailMovieListDTO aDTO = new DetailMovieListDTO();
		ListOfMovies aListOfMovies = aMovieList.getListOfMovies(); 
		aDTO.setLabel(aListOfMovies.getLabel());
		aDTO.setConnectorId(aMovieList.getId());
		if (isListAttachedToMovie) {
			aDTO.setShareWithList(aListOfMovies.isShareWithList());
		} else {
			aDTO.setDisabled(aMovieList.isDisabled());
		}
		aDTO.setSystem(aListOfMovies.isSystem());
		aDTO.setListId(aListOfMovies.getId());
		aDTO.setRandomSort(aListOfMovies.isRandomSort());
		aDTO.setMovieDTOs(this.convertToMovieDTOs(aListOfMovies.getListMovies()));
		aDTO.setFilterDTOs(this.convertToFilterDTOs(aListOfMovies.getListFilterAttributes()));
		aDTO.setSortDTOs(this.convertToSortDTOs(aListOfMovies.getListSortAttributes()));
		
		return aDTO;
	}

	/**
	 * Order follows the list's filter attributes; an empty list gives an empty array.
	 */
	public FilterDTO[] convertToFilterDTOs(List<ListFilterAttribute> aListFilterAttributes) {
		List<FilterDTO> aDTOs = new ArrayList();
		for (ListFilterAttribute e : aListFilterAttributes) {
			aDTOs.add(this.convertToFilterDTO(e));
		}
		return aDTOs.toArray(new FilterDTO[aDTOs.size()]);
	}

	private FilterDTO convertToFilterDTO(ListFilterAttribute aAttr) {
		FilterDTO aDTO = new FilterDTO();
		aDTO.setId(aAttr.getId());
		aDTO.setAttributeName(aAttr.getAttributeName());
		// The display name comes from the attribute descriptor's query name, while the attribute
		// name is kept for round-tripping.
		aDTO.setAttributeDefnDisplayName(aAttr.getDesc().getQueryAttributeName());
		// A filter without an operator sends no operator text.
		if (aAttr.getOperator() != null) {
			aDTO.setOperator(aAttr.getOperator().toString());
		}
		aDTO.setValue(aAttr.getValue());
		return aDTO;
	}

	public SortDTO[] convertToSortDTOs(List<ListSortAttribute> aListSortAttributes) {
		List<SortDTO> aDTOs = new ArrayList();
		for (ListSortAttribute e : aListSortAttributes) {
			aDTOs.add(this.convertToSortDTO(e));
		}
		return aDTOs.toArray(new SortDTO[aDTOs.size()]);
	}

	private SortDTO convertToSortDTO(ListSortAttribute aAttr) {
		SortDTO aDTO = new SortDTO();
		aDTO.setId(aAttr.getId());
		aDTO.setAttributeName(aAttr.getAttributeName());
		aDTO.setAttributeDefnDisplayName(aAttr.getDesc().getQueryAttributeName());
		aDTO.setAscending(aAttr.isAscending());
		return aDTO;
	}
	
	public MovieDTO[] convertToMovieDTOs(List<ListMovie> aLinks) {
		List<MovieDTO> aDTOs = new ArrayList();
		for (ListMovie aLink : aLinks) {
			aDTOs.add(this.convertToMovieDTO(aLink));
		}
		return aDTOs.toArray(new MovieDTO[aDTOs.size()]);
	}

	/**
	 * The location is always sent as null; only the id, cover picture (when a front cover exists),
	 * title and year are filled.
	 */
	private MovieDTO convertToMovieDTO(ListMovie aLink) {
		MovieDTO aDTO = new MovieDTO();
		Movie aMovie = aLink.getMovie();
		aDTO.setLocation(null);
		aDTO.setMovieId(aMovie.getId());
		if (aMovie.getFrontCoverImage() != null) {
			aDTO.setPictureURL(aMovie.getFrontCoverImage().getLocation());
		}
		aDTO.setTitle(aMovie.getTitle());
		aDTO.setYear(aMovie.getYear());
		return aDTO;
	}

	
	/**
	 * One entry per scrapper attribute of the movie or person, carrying the descriptor name, label
	 * and value.
	 */
	private ScrapperDataDTO[] convertToScrapperDataDTOs(
			AbstractMajorEntity aEntity) {
		Collection<ScrapperDataDTO> aDTOs = new ArrayList();
		for (Attribute aAttr : aEntity.getScrapperAttributes()) {
			aDTOs.add(this.convertToScrapperDataDTO(aAttr));
		}
		return aDTOs.toArray(new ScrapperDataDTO[aDTOs.size()]);
	}

	private ScrapperDataDTO convertToScrapperDataDTO(Attribute aAttr) {
		ScrapperDataDTO aDTO = new ScrapperDataDTO();
		aDTO.setName(aAttr.getSystemAttributeDesc().getName());		
		aDTO.setLabel(aAttr.getLabel());
		aDTO.setValue(aAttr.getValue());
		return aDTO;
	}

	/**
	 * Import responses include immutable values and report the given persisted id, which can
	 * differ from the id of the imported movie.
	 */
	public ImportMovieResponseDTO convertToImportMovieResponseDTO(Movie aMovie, Long aPersistedMovieId) {
		ImportMovieResponseDTO aResponseDTO = new ImportMovieResponseDTO();
		aResponseDTO.setModifyMovieDTO(this.convertToModifyMovieDTO(aMovie, aPersistedMovieId, true));
		return aResponseDTO;
	}
	
	public ImportPersonResponseDTO convertToImportPersonResponseDTO(Person aPerson) {
		ImportPersonResponseDTO aResponseDTO = new ImportPersonResponseDTO();
		aResponseDTO.setModifyPersonDTO(this.convertToModifyPersonDTO(aPerson));
		return aResponseDTO;
	}

	/**
	 * Person edit form: scalar fields, image locations and scrapper data.
	 */
	public ModifyPersonDTO convertToModifyPersonDTO(Person aPerson) {
		ModifyPersonDTO aDTO = new ModifyPersonDTO();
		aDTO.setId(aPerson.getId());
		aDTO.setBiography(aPerson.getBiography());
		aDTO.setBirthPlace(aPerson.getBirthPlace());
		aDTO.setBirthDate(aPerson.getBirthDate());
		aDTO.setDeathDate(aPerson.getDeathDate());
		aDTO.setName(aPerson.getName());
		aDTO.setImages(aPerson.getPersonLocations().toArray(new String[0]));
		aDTO.setScrapperDataDTOs(this.convertToScrapperDataDTOs(aPerson));
		return aDTO;
	}

	public GetModifyPersonResponseDTO convertToGetModifyPesonResponseDTO(Person aPerson) {
		GetModifyPersonResponseDTO aResponseDTO = new GetModifyPersonResponseDTO();
		aResponseDTO.setModifyPersonDTO(this.convertToModifyPersonDTO(aPerson));
		return aResponseDTO;
	}
	
	/**
	 * Restores clear flags sent as parallel arrays: the j-th scrapper id goes with the j-th clear
	 * flag, so aScrapperClear must be at least as long as any matched index. For example, ids
	 * ["a", "b"] with flags ["N", "Y"] set clear to true on the DTO named "b". DTOs with no
	 * matching id keep their flag, and nothing happens when the id array is null.
	 */
	public void reapplyClearFlagForUpdateScrappers(ScrapperDataDTO[] aScrapperDataDTOs, String[] aScrapperIDs, String[] aScrapperClear) {
		if (aScrapperIDs != null) {
			for (int i = 0 ; i < aScrapperDataDTOs.length; i++) {															//	If Clear flag was provided for Category then re-do it
				// Entries whose label starts with "Import" are skipped, so their clear flag is
				// never changed here.
				if (!aScrapperDataDTOs[i].getLabel().startsWith("Import")) {												//	Import scrappers cannot be cleared
					for (int j = 0 ; j < aScrapperIDs.length; j++) {
						// Only the first matching id is used for each DTO.
						if (aScrapperIDs[j].equals(aScrapperDataDTOs[i].getName())) {
							aScrapperDataDTOs[i].setClear("Y".equals(aScrapperClear[j]));
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * One DTO per descriptor, in the collection's iteration order.
	 */
	public GetQueryAttributesResponseDTO convertToGetQueryAttributeResponseDTO(Collection<AttributeDesc> aDescs) {
		GetQueryAttributesResponseDTO aResponseDTO = new GetQueryAttributesResponseDTO();
		aResponseDTO.setQueryAttributes(this.convertToQueryAttributeDTOs(aDescs));
		return aResponseDTO;
	}

	private QueryAttributeDTO[] convertToQueryAttributeDTOs( Collection<AttributeDesc> aDescs) {
		Collection<QueryAttributeDTO> aDTOs = new ArrayList();
		for (AttributeDesc aDesc : aDescs) {
			aDTOs.add(this.convertToQueryAttributeDTO(aDesc));
		}
		return aDTOs.toArray(new QueryAttributeDTO[aDTOs.size()]);
	}
	
	private QueryAttributeDTO convertToQueryAttributeDTO(AttributeDesc aDesc) {
		QueryAttributeDTO aDTO = new QueryAttributeDTO();
		aDTO.setQueryName(aDesc.getQueryAttributeName());
		// An attribute is searchable unless its value-searchable setting is none.
		aDTO.setSearchable(!aDesc.getValueSearchable().isNone());
		aDTO.setAttributeName(aDesc.getName());
		aDTO.setMultipleValues(aDesc.isMultipleAllowedForQuery());
		aDTO.setOperators(aDesc.getQueryOperators());
		aDTO.setType(aDesc.getType().toString());
		aDTO.setMask(aDesc.getMask());
		aDTO.setSortable(aDesc.isSortable());
		return aDTO;
	}

	/**
	 * Copies the login page's welcome message, background color and background image from the
	 * settings.
	 */
	public LoginPageResponseDTO convertToLoginPageResponseDTO(Settings aSettings) {
		LoginPageResponseDTO aResponseDTO = new LoginPageResponseDTO();
		aResponseDTO.setWelcomeMessage(aSettings.getLoginPageWelcomeMsg());
		aResponseDTO.setBackgroundColor(aSettings.getLoginPageBgColor());
		aResponseDTO.setBackgroundImage(aSettings.getLoginPageBgImage());
		return aResponseDTO;
	}
	
	/**
	 * Blank aspect ratio, crop and deinterlace inputs are stored as null, which the play info
	 * later reports as "off" for aspect ratio and deinterlace. Track indexes are stored unchanged.
	 */
	public void convertToPlayerSettings(PlayerSettings aSettings, UpdatePlayerSettingsRequestDTO aRequestDTO) {
		aSettings.setAspectRatio(StringUtils.stripToNull(aRequestDTO.getAspectRatio()));
		aSettings.setAudioTrackIndex(aRequestDTO.getAudioTrackIndex());
		aSettings.setCrop(StringUtils.stripToNull(aRequestDTO.getCrop()));
		aSettings.setDeinterlaceMode(StringUtils.stripToNull(aRequestDTO.getDeinterlace()));
		aSettings.setSubtitleTrackIndex(aRequestDTO.getSubtitleTrackIndex());
	}

	/**
	 * Always includes the movie details and the supplied seasons response. Person-specific movie
	 * info is added only with a context person, and cast data plus person details only when
	 * aPerson is given.
	 */
	public GetMovieDetailsResponseDTO convertToGetMovieDetailPartsResponseDTO(User aUser, Movie aMovie, Person aContextPerson,
			LoadSeasonsResponseDTO aLoadSeasonsResponseDTO, Person aPerson) {
		GetMovieDetailsResponseDTO aResponseDTO = new GetMovieDetailsResponseDTO();
		aResponseDTO.setMovieDetailBasicDTO(this.convertToMovieDetailsDTO(aUser, aMovie));
		aResponseDTO.setLoadSeasonsResponseDTO(aLoadSeasonsResponseDTO);
		
		if  (aContextPerson != null ) {
			aResponseDTO.setMoviePersonInfoDescDTO(this.convertToMoviePersonInfoDescDTO(aMovie,aContextPerson));
		}
		aResponseDTO.setHideMediaLocations(aUser.isHideMediaFile());
		
		if (aPerson != null) {
			aResponseDTO.setCastDataDTO(this.convertToCastDataDTO(aMovie, aUser));
			aResponseDTO.setPersonDetailsDTO(this.convertToPersonDetailBasicDTO(aUser, aPerson, aMovie));
		}
		return aResponseDTO;
	}

	/**
	 * Summarises one person's part in one movie: approximate age at release, and the distinct
	 * characters and role names taken from every link between them.
	 */
	private MoviePersonInfoDescDTO convertToMoviePersonInfoDescDTO(Movie aMovie, Person aPerson) {
		MoviePersonInfoDescDTO aDTO = new MoviePersonInfoDescDTO();
		aDTO.setPersonId(aPerson.getId()); 
		aDTO.setAgeWhenMovieReleased(aPerson.getApproxAgeWhenMovieWasReleased(aMovie));
		List<MoviePerson> aMoviePersons = aPerson.getMoviePersons(aMovie);
		aDTO.setCharacters(this.convertToCharacters(aMoviePersons));
		aDTO.setRoles(this.convertToRoles(aMoviePersons));
		aDTO.setName(aPerson.getName());
		return aDTO;
	}

	/**
	 * Role display names appear once each, in first-seen order; for example, a person credited
	 * twice as writer and once as director gives [writer name, director name].
	 */
	private List<String> convertToRoles(List<MoviePerson> aMoviePersons) {
		List<String> aRoles = new ArrayList();
		for (MoviePerson aMP : aMoviePersons) {
			String aRole = aMP.getDesc().getDisplayName();
			if (!aRoles.contains(aRole)) {
				aRoles.add(aRole);
			}
		}
		return aRoles;
	}
	
	/**
	 * Null character names are skipped and repeats kept once, in first-seen order.
	 */
	private List<String> convertToCharacters(List<MoviePerson> aMoviePersons) {
		List<String> aCharacters = new ArrayList();
		for (MoviePerson aMP : aMoviePersons) {
			if (aMP.getCharacterName() != null && !aCharacters.contains(aMP.getCharacterName())) {
				aCharacters.add(aMP.getCharacterName());
			}
		}
		return aCharacters;
	}

	/**
	 * Fills the movie detail page. Colors come from the movie when it has them. Otherwise the
	 * defaults apply, replaced by colors taken from the cover image when that image yields any,
	 * and the taken colors are also stored on the movie. Cast lists honour the user's
	 * hide-imageless-cast setting, and external links honour the hide-links setting.
	 */
	private MovieDetailsDTO convertToMovieDetailsDTO(User aUser, Movie aMovie) {
		MovieDetailsDTO aDTO = new MovieDetailsDTO();
		if (!aMovie.hasColors()) {
			aDTO.setBackgroundColor(MovieAssembler.DEF_BACKGROUND_COLOR);
			aDTO.setPrimaryTextColor(MovieAssembler.DEF_PRIMARY_TEXT_COLOR);
			aDTO.setSecondaryTextColor(MovieAssembler.DEF_SECONDARY_TEXT_COLOR);
			aDTO.setButtonColor(MovieAssembler.DEF_BUTTON_COLOR);
			aDTO.setButtonTextColor(MovieAssembler.DEF_BUTTON_TEXT_COLOR);
			aDTO.setRowEvenColor(MovieAssembler.DEF_ROW_EVEN_COLOR);
			aDTO.setRowOddColor(MovieAssembler.DEF_ROW_ODD_COLOR);
			aDTO.setRowBorderLightColor(MovieAssembler.DEF_ROW_BORDER_LIGHT_COLOR);
			aDTO.setRowBorderDarkColor(MovieAssembler.DEF_ROW_BORDER_DARK_COLOR);
			
			if (aMovie.getCoverLocation() != null) {
				// The stored cover location is converted through ComposeImageFilename to a file
				// path before the image is analysed.
				Map<String, Color> aMap = ImageUtility.getPrimaryColors(ComposeImageFilename.fromFilepath(aMovie.getCoverLocation()).toFilepath());		//	The cover location needs to be converted to a filepath
				// An empty color map keeps all the defaults; keys missing from a non-empty map set
				// that color to null.
				if (!aMap.isEmpty()) {
					aDTO.setBackgroundColor(aMap.get("BackgroundColor"));
					aDTO.setRowEvenColor(aMap.get("RowEvenColor"));
					aDTO.setRowOddColor(aMap.get("RowOddColor"));
					aDTO.setRowBorderLightColor(aMap.get("RowBorderLightColor"));
					aDTO.setRowBorderDarkColor(aMap.get("RowBorderDarkColor"));
					aDTO.setPrimaryTextColor(aMap.get("PrimaryTextColor"));
					aDTO.setSecondaryTextColor(aMap.get("SecondaryTextColor"));
					aDTO.setButtonColor(aMap.get("ButtonColor"));
					aDTO.setButtonTextColor(aMap.get("ButtonTextColor"));
					
					// The colors are written onto the movie, and the else branch reads them back
					// when hasColors is true.
					aMovie.setBackgroundColor(aMap.get("BackgroundColor"));
					aMovie.setRowEvenColor(aMap.get("RowEvenColor"));
					aMovie.setRowOddColor(aMap.get("RowOddColor"));
					aMovie.setRowBorderLightColor(aMap.get("RowBorderLightColor"));
					aMovie.setRowBorderDarkColor(aMap.get("RowBorderDarkColor"));
					aMovie.setPrimaryTextColor(aMap.get("PrimaryTextColor"));
					aMovie.setSecondaryTextColor(aMap.get("SecondaryTextColor"));
					aMovie.setButtonColor(aMap.get("ButtonColor"));
					aMovie.setButtonTextColor(aMap.get("ButtonTextColor"));
				} 
			}
		} else {
			aDTO.setBackgroundColor(aMovie.getBackgroundColor());
			aDTO.setPrimaryTextColor(aMovie.getPrimaryTextColor());
			aDTO.setSecondaryTextColor(aMovie.getSecondaryTextColor());
			aDTO.setButtonColor(aMovie.getButtonColor());
			aDTO.setButtonTextColor(aMovie.getButtonTextColor());
			aDTO.setRowEvenColor(aMovie.getRowEvenColor());
			aDTO.setRowOddColor(aMovie.getRowOddColor());
			aDTO.setRowBorderLightColor(aMovie.getRowBorderLightColor());
			aDTO.setRowBorderDarkColor(aMovie.getRowBorderDarkColor());
		}
		
		// This one setting controls the composers, directors, stars, writers and the
		// casts-available flag alike.
		boolean aOnlyWithImages = aUser.getUserSettings().isHideImagelessCast();
		aDTO.setBoxOffice(aMovie.getBoxOffice());
		aDTO.setCompanies(this.convertToAttributePointerDTOs(aMovie.getCompanies()));
		aDTO.setComposers(this.convertMoviePersonsToAttributePointerDTOs(aMovie.getComposers(aOnlyWithImages)));
		aDTO.setCountries(this.convertToAttributePointerDTOs(aMovie.getCountries()));
		aDTO.setCoverImage(aMovie.getCoverLocation());
		aDTO.setImageCount(aMovie.getMovieImages().size());
		aDTO.setCreateDate(aMovie.getCreateDate());
		aDTO.setDescription(aMovie.getDescription());
		// The file list is built from the movie's DVD files array.
		aDTO.setFiles(Arrays.asList(aMovie.getDVDFiles()));
		aDTO.setDirectors(this.convertMoviePersonsToAttributePointerDTOs(aMovie.getDirectors(aOnlyWithImages)));
		aDTO.setDuration(aMovie.getRunningTime());
		if (!aUser.getUserSettings().isHideExternalLinks()) {
			aDTO.setExternalLinks(this.convertToExternalLinkDTOs(aMovie.getScrapperAttributes()));
		}
		aDTO.setEditable(aUser.isAdmin());
		aDTO.setGenres(this.convertToAttributePointerDTOs(aMovie.getGenres()));
		aDTO.setCastsAvailable(aMovie.isCastsAvailable(aOnlyWithImages));
		// The episodes flag is true when the movie has at least one episode.
		aDTO.setEpisodesAvailable(aMovie.getEpisodes().size() > 0);
		aDTO.setMovieListDTOs(this.convertToMovieListDTOs(aMovie.getListOfMovies()));
		aDTO.setImdbRating(aMovie.getIMDBRating());
		aDTO.setPlayable(aMovie.isPlayable());
		aDTO.setTrailerPlayable(aMovie.isTrailerAvailable());
		aDTO.setLanguages(this.convertToAttributePointerDTOs(aMovie.getLanguages()));
		aDTO.setLastImportDate(aMovie.getLastImportDate());
		// Last played is always sent as null.
		aDTO.setLastPlayed(null);
		aDTO.setMovieId(aMovie.getId());
		aDTO.setMovieReleaseDate(aMovie.getMovieReleaseDate());
		aDTO.setMovieReleaseDateCountry(aMovie.getMovieReleaseDateCountry());
		aDTO.setMpaaRating(aMovie.getMpaaRating());
		aDTO.setMpaaDescription(aMovie.getMpaaRatingDesc());
		aDTO.setRottenTomatoesConsensus(aMovie.getCriticConsensus());
		aDTO.setRottenTomatoesRating(aMovie.getRTRating());
		// A movie without a suggested age gets a null pointer DTO through
		// convertToAttributePointerDTO.
		aDTO.setCsmSuggestedAge(this.convertToAttributePointerDTO(aMovie.getCsmSuggestedAge()));
		aDTO.setCsmSays(aMovie.getCsmSays());
		aDTO.setStars(this.convertMoviePersonsToAttributePointerDTOs(aMovie.getStarring(aOnlyWithImages)));
		aDTO.setTitle(aMovie.getTitle());
		aDTO.setUpdateDate(aMovie.getUpdateDate());
		aDTO.setWriters(this.convertMoviePersonsToAttributePointerDTOs(aMovie.getWriters(aOnlyWithImages)));
		aDTO.setYear(aMovie.getYear());
		return aDTO;
	}

	private List<AttributePointerDTO> convertMoviePersonsToAttributePointerDTOs(
			List<MoviePerson> aMoviePersons) {
		List<AttributePointerDTO> aDTOs = new ArrayList();
		for (MoviePerson aMoviePerson : aMoviePersons) {
			aDTOs.add(this.convertToAttributePointerDTO(aMoviePerson));
		}
		return aDTOs;
	}

	/**
	 * The person's id and name become the pointer, the team flag marks joined names, and the
	 * credits become the description.
	 */
	private AttributePointerDTO convertToAttributePointerDTO(MoviePerson aMoviePerson) {
		AttributePointerDTO aDTO = new AttributePointerDTO();
		aDTO.setAttributeId(aMoviePerson.getPerson().getId());
		aDTO.setAttributeName(aMoviePerson.getPerson().getName());
		aDTO.setJoin(aMoviePerson.isTeamedWith());
		aDTO.setDescription(aMoviePerson.getCredits());
		return aDTO;
	}

	private List<AttributePointerDTO> convertToAttributePointerDTOs(
			List<AttributeValue> aAttributeValues) {
		List<AttributePointerDTO> aDTOs = new ArrayList();
		for (AttributeValue aValue : aAttributeValues) {
			aDTOs.add(this.convertToAttributePointerDTO(aValue));
		}
		return aDTOs;
	}

	/**
	 * Returns null for a null value, which lets single optional attributes such as the suggested
	 * age pass through.
	 */
	private AttributePointerDTO convertToAttributePointerDTO(AttributeValue aValue) {
		AttributePointerDTO aDTO = null;
		if (aValue != null) {
			aDTO = new AttributePointerDTO();
			aDTO.setAttributeId(aValue.getId());
			aDTO.setAttributeName(aValue.getValue());
		} 
		return aDTO;
	}

	/**
	 * Adds the list of season headers on top of the single-season data for the given episode's
	 * season.
	 */
	public LoadSeasonsResponseDTO convertToLoadSeasonsResponseDTO(Movie aMovie, Episode aEpisode, PercentCompleteHelper aPercentCompleteHelper) {
		LoadSeasonsResponseDTO aResponseDTO = new LoadSeasonsResponseDTO();
		this.fillLoadSeasonResponseDTO(aResponseDTO, aMovie, aEpisode, aPercentCompleteHelper);
		aResponseDTO.setSeasonDescDTOs(this.convertToSeasonDescDTOs(aMovie));
		return aResponseDTO;
	}

	private List<SeasonDescDTO> convertToSeasonDescDTOs(Movie aMovie) {
		List<SeasonDescDTO> aDTOs = new ArrayList();
		for(Integer aSeasonNumber : aMovie.getSeasons()) {
			aDTOs.add(this.convertToSeasonDescDTO(aMovie, aSeasonNumber));
		}
		return aDTOs;
	}
	
	/**
	 * The season header carries the number, the title and the available-episodes text provided by
	 * the movie.
	 */
	private SeasonDescDTO convertToSeasonDescDTO(Movie aMovie , Integer aSeasonNumber) {
		SeasonDescDTO aDTO = new SeasonDescDTO();
		aDTO.setSeasonNumber(aSeasonNumber);
		aDTO.setSeasonTitle(aMovie.getSeasonTitle(aSeasonNumber));
		aDTO.setEpisodeAvailableText(aMovie.getEpisodeAailableText(aSeasonNumber));
		return aDTO;
	}

	private List<EpisodeDescDTO> convertToEpisodeDescDTOs(Integer aSeasonNumber, Movie aMovie, PercentCompleteHelper aPercentCompleteHelper) {
		List<EpisodeDescDTO> aDTOs = new ArrayList();
		for(Episode aEpisode : aMovie.getEpisodesForSeason(aSeasonNumber)) {
			aDTOs.add(this.convertToEpisodeDescDTO(aEpisode, aPercentCompleteHelper));
		}
		return aDTOs;
	}
	
	/**
	 * The episode number is sent as the episode's number range, and percent complete is null when
	 * no helper is given.
	 */
	private EpisodeDescDTO convertToEpisodeDescDTO(Episode aEpisode, PercentCompleteHelper aPercentCompleteHelper) {
		EpisodeDescDTO aDTO = new EpisodeDescDTO();
		aDTO.setEpisodeId(aEpisode.getId());
		aDTO.setEpisodeNumber(aEpisode.getNumberRange());
		aDTO.setEpisodePlayable(aEpisode.isPlayable());
		aDTO.setEpisodeTitle((aEpisode.getTitle()));
		aDTO.setEpisodeAirDate(aEpisode.getAirDate());
		aDTO.setPercentComplete(aPercentCompleteHelper != null ? aPercentCompleteHelper.getPercentComplete(aEpisode.getMovie().getId(), aEpisode.getId()) : null);
		return aDTO;
	}

	public LoadSeasonResponseDTO convertToLoadSeasonResponseDTO(Movie aMovie, Episode aEpisode,PercentCompleteHelper aPercentCompleteHelper) {
		LoadSeasonResponseDTO aResponseDTO = new LoadSeasonResponseDTO();
		this.fillLoadSeasonResponseDTO(aResponseDTO, aMovie, aEpisode, aPercentCompleteHelper);
		return aResponseDTO;
	}

	/**
	 * Lists the episodes of the given episode's season, not of a separately chosen season.
	 */
	private void fillLoadSeasonResponseDTO(LoadSeasonResponseDTO aResponseDTO, Movie aMovie, Episode aEpisode,PercentCompleteHelper aPercentCompleteHelper) {
		this.fillEpisodeResponseDTO(aResponseDTO, aEpisode);
		aResponseDTO.setEpisodeDescDTOs(this.convertToEpisodeDescDTOs(aEpisode.getSeasonNumber(), aMovie, aPercentCompleteHelper));
	}

	public LoadEpisodeResponseDTO convertToLoadEpisodeResponseDTO(Episode aEpisode) {
		LoadEpisodeResponseDTO aResponseDTO = new LoadEpisodeResponseDTO();
		this.fillEpisodeResponseDTO(aResponseDTO, aEpisode);
		return aResponseDTO;
	}

	/**
	 * Besides the episode fields, it reads the hide-media flag and the progress-bar setting from
	 * the current user in InstanceData.
	 */
	private void fillEpisodeResponseDTO(LoadEpisodeResponseDTO aResponseDTO, Episode aEpisode) {
		aResponseDTO.setEpisodeDescription(aEpisode.getDescription());
		aResponseDTO.setEpisodeId(aEpisode.getId());
		aResponseDTO.setSeasonNumber(aEpisode.getSeasonNumber());
		aResponseDTO.setEpisodeFile(aEpisode.getDVDFile());
		aResponseDTO.setMovieId(aEpisode.getMovie().getId());
		aResponseDTO.setHideMediaLocations(mInstanceData.getUser().isHideMediaFile());
		aResponseDTO.setShowPercentCompleteProgressBar(mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar());
	}

	/**
	 * The cast is always included; person details are added only when a person is selected.
	 */
	public GetCastResponseDTO convertToGetCastResponseDTO(Movie aMovie, Person aPerson, User aUser) {
		GetCastResponseDTO aResponseDTO = new GetCastResponseDTO();
		aResponseDTO.setMovieId(aMovie.getId());
		aResponseDTO.setCastDataDTO(this.convertToCastDataDTO(aMovie, aUser));
		if (aPerson != null) {
			aResponseDTO.setPersonDetailsDTO(this.convertToPersonDetailBasicDTO(aUser, aPerson, aMovie));
		}
		return aResponseDTO;
	}

	/**
	 * Returns null when either the movie or the user is missing. Otherwise each role list honours
	 * the user's hide-imageless-cast setting.
	 */
	private CastDataDTO convertToCastDataDTO(Movie aMovie, User aUser) {
		if (aMovie != null && aUser != null) {
			CastDataDTO aCastDataDTO = new CastDataDTO();
			boolean aOnlyWithImages = aUser.getUserSettings().isHideImagelessCast();
			aCastDataDTO.setCastDTOs(this.convertToPersonDescDtoList(aMovie.getActors(aOnlyWithImages)));
			aCastDataDTO.setDirectorDTOs(this.convertToPersonDescDtoList(aMovie.getDirectors(aOnlyWithImages)));
			aCastDataDTO.setComposerDTOs(this.convertToPersonDescDtoList(aMovie.getComposers(aOnlyWithImages)));
			aCastDataDTO.setWriterDTOs(this.convertToPersonDescDtoList(aMovie.getWriters(aOnlyWithImages)));
			return aCastDataDTO;
		}
		return null;
	}

	public GetPersonDetailsResponseDTO convertToGetPersonBasicsResponseDTO(User aUser, Person aPerson, Movie aMovie) {
		GetPersonDetailsResponseDTO aResponseDTO = new GetPersonDetailsResponseDTO();
		aResponseDTO.setPersonDetailsDTO(convertToPersonDetailBasicDTO(aUser, aPerson, aMovie));
		return aResponseDTO;
	}
	
	/**
	 * Builds the person detail page relative to a movie, including age at that movie's release.
	 * Editability follows the current InstanceData user, while hidden external links follow aUser.
	 */
	public PersonDetailsDTO convertToPersonDetailBasicDTO(User aUser, Person aPerson, Movie aMovie) {
		PersonDetailsDTO aDTO = new PersonDetailsDTO();
		aDTO.setAge(aPerson.getAge());
		aDTO.setAgeWhenMovieReleased(aPerson.getApproxAgeWhenMovieWasReleased(aMovie));
		aDTO.setBiography(aPerson.getBiography());
		aDTO.setBirthDate(aPerson.getBirthDate());
		aDTO.setBirthPlace(StringUtils.stripToNull(aPerson.getBirthPlace()));
		aDTO.setCoverImage(aPerson.getCoverImage());
		aDTO.setImageCount(aPerson.getPersonImages().size());
		aDTO.setDeathDate(aPerson.getDeathDate());
		aDTO.setDeceased(aPerson.isDeceased());
		aDTO.setEditable(mInstanceData.getUser().isAdmin());
		if (!aUser.getUserSettings().isHideExternalLinks()) {
			aDTO.setExternalLinks(convertToExternalLinkDTOs(aPerson.getScrapperAttributes()));
		}
		aDTO.setMovieId(aMovie.getId());
		aDTO.setName(aPerson.getName());
		aDTO.setPersonId(aPerson.getId());
		aDTO.setLastImportDate(aPerson.getLastImportDate());
		aDTO.setCreateDate(aPerson.getCreateDate());
		aDTO.setUpdateDate(aPerson.getUpdateDate());
		// Same color scheme as the movie details, limited to background, text and button colors.
		if (!aPerson.hasColors()) {
			aDTO.setBackgroundColor(MovieAssembler.DEF_BACKGROUND_COLOR);
			aDTO.setPrimaryTextColor(MovieAssembler.DEF_PRIMARY_TEXT_COLOR);
			aDTO.setSecondaryTextColor(MovieAssembler.DEF_SECONDARY_TEXT_COLOR);
			aDTO.setButtonColor(MovieAssembler.DEF_BUTTON_COLOR);
			aDTO.setButtonTextColor(MovieAssembler.DEF_BUTTON_TEXT_COLOR);
			
			if (aPerson.getCoverImage() != null) {
				Map<String, Color> aMap = ImageUtility.getPrimaryColors(ComposeImageFilename.fromFilepath(aPerson.getCoverImage()).toFilepath());		//	The cover image needs to be converted to a filepath
				if (!aMap.isEmpty()) {
					aDTO.setBackgroundColor(aMap.get("BackgroundColor"));
					aDTO.setPrimaryTextColor(aMap.get("PrimaryTextColor"));
					aDTO.setSecondaryTextColor(aMap.get("SecondaryTextColor"));
					aDTO.setButtonColor(aMap.get("ButtonColor"));
					aDTO.setButtonTextColor(aMap.get("ButtonTextColor"));
					
					// All nine colors from the map are stored on the person, though this DTO only
					// receives five of them.
					aPerson.setBackgroundColor(aMap.get("BackgroundColor"));
					aPerson.setRowEvenColor(aMap.get("RowEvenColor"));
					aPerson.setRowOddColor(aMap.get("RowOddColor"));
					aPerson.setRowBorderLightColor(aMap.get("RowBorderLightColor"));
					aPerson.setRowBorderDarkColor(aMap.get("RowBorderDarkColor"));
					aPerson.setPrimaryTextColor(aMap.get("PrimaryTextColor"));
					aPerson.setSecondaryTextColor(aMap.get("SecondaryTextColor"));
					aPerson.setButtonColor(aMap.get("ButtonColor"));
					aPerson.setButtonTextColor(aMap.get("ButtonTextColor"));
				}
			}
		} else {
			aDTO.setBackgroundColor(aPerson.getBackgroundColor());
			aDTO.setPrimaryTextColor(aPerson.getPrimaryTextColor());
			aDTO.setSecondaryTextColor(aPerson.getSecondaryTextColor());
			aDTO.setButtonColor(aPerson.getButtonColor());
			aDTO.setButtonTextColor(aPerson.getButtonTextColor());
		}
		return aDTO;
	}


	/**
	 * Lists the person's films separately for cast, composer, director and writer roles, each with
	 * watch progress from the helper.
	 */
	public GetFilmsResponseDTO convertToGetFilmsResponseDTO(Person aPerson, PercentCompleteHelper aPercentCompleteHelper) {
		GetFilmsResponseDTO aResponseDTO = new GetFilmsResponseDTO();
		aResponseDTO.setPersonId(aPerson.getId());
		aResponseDTO.setCastMovieItemDTOs(this.convertToMovieItemDTOs(aPerson.getMoviePersons(SystemAttributes.CAST), aPercentCompleteHelper));
		aResponseDTO.setComposerMovieItemDTOs(this.convertToMovieItemDTOs(aPerson.getMoviePersons(SystemAttributes.COMPOSER), aPercentCompleteHelper));
		aResponseDTO.setDirectorMovieItemDTOs(this.convertToMovieItemDTOs(aPerson.getMoviePersons(SystemAttributes.DIRECTOR), aPercentCompleteHelper));
		aResponseDTO.setWriterMovieItemDTOs(this.convertToMovieItemDTOs(aPerson.getMoviePersons(SystemAttributes.WRITER), aPercentCompleteHelper));
		return aResponseDTO;
	}

	private List<MovieItemDTO> convertToMovieItemDTOs(List<MoviePerson> aMoviePersons, PercentCompleteHelper aPercentCompleteHelper) {
		List<MovieItemDTO> aDTOs = new ArrayList<MovieItemDTO>();
		for (MoviePerson aMP : aMoviePersons) {
			aDTOs.add(this.convertToMovieItemDTO(aMP, aPercentCompleteHelper));
		}
		return aDTOs;
	}

	/**
	 * The episode id is always null, and progress is asked for the movie as a whole by passing a
	 * null episode id.
	 */
	private MovieItemDTO convertToMovieItemDTO(MoviePerson aMPerson, PercentCompleteHelper aPercentCompleteHelper) {
		MovieItemDTO aDTO = new MovieItemDTO();
		Movie aMovie = aMPerson.getMovie();
		aDTO.setCoverImage(aMovie.getCoverLocation());
		aDTO.setEpisodeId(null);
		aDTO.setMovieId(aMovie.getId());
		aDTO.setTitle(aMovie.getTitle());
		aDTO.setPlayable(aMovie.isPlayable());
		aDTO.setPercentComplete(aPercentCompleteHelper.getPercentComplete(aMovie.getId(), null));
		aDTO.setCharacter(aMPerson.getCharacterName());
		aDTO.setCredits(aMPerson.getCredits());
		return aDTO;
	}

	/**
	 * Returns the movie's CSM data: the parents text, the category list, the CSM says text and the
	 * suggested age.
	 */
	public GetCsmResponseDTO convertToGetCSMResponseDTO(Movie aMovie) {
		GetCsmResponseDTO aResponseDTO = new GetCsmResponseDTO();
		aResponseDTO.setMovieId(aMovie.getId());
		aResponseDTO.setWhatParentsNeedToKnow(aMovie.getCsmWhatParentsNeedToKnow());
		aResponseDTO.setCsmDTOs(this.convertToCsmDTOs(aMovie.getCsmCategories()));
		aResponseDTO.setCsmSays(aMovie.getCsmSays());
		aResponseDTO.setCsmSuggestedAge(this.convertToAttributePointerDTO(aMovie.getCsmSuggestedAge()));
		return aResponseDTO;
	}

	private List<CsmDTO> convertToCsmDTOs(List<Movie.CsmAttribute>aCategoryAttribute) {
		List<CsmDTO> aDTOs = new ArrayList();
		for (Movie.CsmAttribute a : aCategoryAttribute) {
			aDTOs.add(this.convertToCsmDTO(a));
		}
		return aDTOs;
	}

	private CsmDTO convertToCsmDTO(Movie.CsmAttribute aCategoryAttribute) {
		CsmDTO aDTO = new CsmDTO();
		aDTO.setCategory(aCategoryAttribute.getCategory());
		aDTO.setDescription(aCategoryAttribute.getDescription());
		aDTO.setFace(aCategoryAttribute.getFace());
		aDTO.setRating(aCategoryAttribute.getRating());
		// Every category is rated on a fixed scale with a maximum of 5.
		aDTO.setMaxRating(5);
		return aDTO;
	}

	/**
	 * The movie and person ids are echoed from the request, so the client can match the images to
	 * what it asked for.
	 */
	public GetImageResponseDTO convertToGetImageResponseDTO(GetImagesRequestDTO aRequestDTO, List<Image> aImages) {
		GetImageResponseDTO aResponseDTO = new GetImageResponseDTO();
		aResponseDTO.setMovieId(aRequestDTO.getMovieId());
		aResponseDTO.setPersonId(aRequestDTO.getPersonId());
		aResponseDTO.setImageDTOs(this.convertToImageDTOs(aImages));
		return aResponseDTO;
	}

	private List<ImageDTO> convertToImageDTOs(List<Image> aImages) {
		List<ImageDTO> aDTOs = new ArrayList();
		for(Image aImg : aImages) {
			aDTOs.add(this.convertToImageDTO(aImg));
		}
		return aDTOs;
	}

	/**
	 * Width and height are filled on the image before they are read.
	 */
	private ImageDTO convertToImageDTO(Image aImg) {
		ImageDTO aDTO = new ImageDTO();
		aDTO.setFilename(aImg.getLocation());
		ImageUtility.fillWidthandHeight(aImg);
		aDTO.setHeight(aImg.getHeight());
		aDTO.setWidth(aImg.getWidth());
		return aDTO;
	}

	/**
	 * Just enough to show a movie in a list picker: id, title and year.
	 */
	public GetMovieDetailsForMovieListResponseDTO convertToGetMovieDetailsForMovieListResponseDTO(Movie aMovie) {
		GetMovieDetailsForMovieListResponseDTO aResponseDTO = new GetMovieDetailsForMovieListResponseDTO();
		aResponseDTO.setId(aMovie.getId());
		aResponseDTO.setTitle(aMovie.getTitle());
		aResponseDTO.setYear(aMovie.getYear());
		return aResponseDTO;
	}

	/**
	 * One description per user list, plus the user's id.
	 */
	public GetMovieListsForUserResponseDTO convertToGetMovieListsForUserResponseDTO(User aUser, List<UserMovieList> aUserMovieLists, Settings aSettings) {
		GetMovieListsForUserResponseDTO aResponseDTO = new GetMovieListsForUserResponseDTO();
		aResponseDTO.setUpdateMovieListDescDTOs(this.convertToUpdateMovieListDescDTOs(aUser, aUserMovieLists, aSettings));
		aResponseDTO.setUserId(aUser.getId());
		return aResponseDTO;
	}

	private List<UpdateMovieListDescDTO> convertToUpdateMovieListDescDTOs(
			User aUser, List<UserMovieList> aUserMovieLists, Settings aSettings) {
		List<UpdateMovieListDescDTO> aDTOs = new ArrayList();
		for (UserMovieList aItem : aUserMovieLists) {
			aDTOs.add(this.convertToUpdateMovieListDescDTO(aUser, aItem, aSettings));
		}
		return aDTOs;
	}

	/**
	 * Edit permission is decided per connector from the user and the global settings. Hidden
	 * mirrors the connector's disabled flag, and the label and system flag come from the
	 * underlying list.
	 */
	private UpdateMovieListDescDTO convertToUpdateMovieListDescDTO(User aUser, UserMovieList aUserMovieList, Settings aSettings) {
		UpdateMovieListDescDTO aDescDTO = new UpdateMovieListDescDTO();
		ListOfMovies aListOfMovies = aUserMovieList.getListOfMovies();
		aDescDTO.setAllowEdit(aUserMovieList.isEditAllowed(aUser, aSettings));
		aDescDTO.setId(aUserMovieList.getId());
		aDescDTO.setListId(aListOfMovies.getId());
		aDescDTO.setLabel(aListOfMovies.getLabel());
		aDescDTO.setHidden(aUserMovieList.isDisabled());
		aDescDTO.setSystem(aListOfMovies.isSystem());
		return aDescDTO;
	}

	/**
	 * Loads one list for editing and sends the connector's disabled flag rather than the share
	 * flag.
	 */
	public LoadMovieListResponseDTO convertToLoadMovieListResponseDTO(UserMovieList aUserMovieList) {
		LoadMovieListResponseDTO aResponseDTO = new LoadMovieListResponseDTO();
		aResponseDTO.setDetailMovieListDTO(this.convertToDetailMovieListDTO(aUserMovieList, false));
		return aResponseDTO;
	}

	public ConfirmMovieListDeleteResponseDTO convertToConfirmMovieListDeleteResponseDTO(Collection<FilteredUserMovieList> aFilteredUserMovieLists) {
		ConfirmMovieListDeleteResponseDTO aResponseDTO = new ConfirmMovieListDeleteResponseDTO();
		aResponseDTO.setUsernames(this.convertToUsernames(aFilteredUserMovieLists));
		return aResponseDTO;
	}

	/**
	 * Collects each user name once and sorts the names alphabetically; for example, users b, a, b
	 * give [a, b].
	 */
	private List<String> convertToUsernames(Collection<FilteredUserMovieList> aFilteredUserMovieLists) {
		List<String> aUsernames = new ArrayList<String>();
		for (FilteredUserMovieList f :  aFilteredUserMovieLists) {
			if (!aUsernames.contains(f.getUser().getName())) {
				aUsernames.add(f.getUser().getName());
			}
		}
		Collections.sort(aUsernames);
		return aUsernames;
	}

	/**
	 * Sends the current settings together with the allowed aspect ratios, crop values and
	 * deinterlace modes from PlayerSettings.
	 */
	public GetPlayerSettingsResponseDTO convertToGetPlayerSettingsResponseDTO(String aTitle, PlayerSettings aSettings) {
		GetPlayerSettingsResponseDTO aResponseDTO = new GetPlayerSettingsResponseDTO();
		aResponseDTO.setAspectRatio(aSettings.getAspectRatio());
		aResponseDTO.setAspectRatios(PlayerSettings.ASPECT_RATIOS);
		aResponseDTO.setAudioTrackIndex(aSettings.getAudioTrackIndex());
		aResponseDTO.setCrop(aSettings.getCrop());
		aResponseDTO.setCropValues(PlayerSettings.CROP_RATIOS);
		aResponseDTO.setDeinteraceValues(PlayerSettings.DEINTERFACE_MODES);
		aResponseDTO.setDeinterlace(aSettings.getDeinterlaceMode());
		aResponseDTO.setSubtitleTrackIndex(aSettings.getSubtitleTrackIndex());
		aResponseDTO.setTitle(aTitle);
		return aResponseDTO;
	}

	/**
	 * The version comes from the application object; the count is passed through as given.
	 */
	public GetAboutInformationResponseDTO convertToGetAboutInformationResponseDTO(Application aApplication, Integer aMovieCount) {
		GetAboutInformationResponseDTO aResponseDTO = new GetAboutInformationResponseDTO();
		aResponseDTO.setVersion(aApplication.getMyVersion());
		aResponseDTO.setCount(aMovieCount);
		return aResponseDTO;
	}

	/**
	 * Passes the two id lists through unchanged.
	 */
	public GetSubtitleExtractionCandidatesResponseDTO convertToSubtitleExtractionCandidatesResponseDTO(
			List<Long> aMovieIdsWithNoSubtitleCheckDate,
			List<Long> aEpisodeIdsWithNoSubtitleCheckDate) {
		GetSubtitleExtractionCandidatesResponseDTO aResponseDTO = new GetSubtitleExtractionCandidatesResponseDTO();
		aResponseDTO.setMovieIds(aMovieIdsWithNoSubtitleCheckDate);
		aResponseDTO.setEpisodeIds(aEpisodeIdsWithNoSubtitleCheckDate);
		return aResponseDTO;
	}

	/**
	 * Returns the subtitle files and checksum for a movie as given.
	 */
	public GetSubtitleInfoForMovieResponseDTO convertToGetSubtitleInfoForMovieResponseDTO(String aCheckSum, String[] aFiles) {
		GetSubtitleInfoForMovieResponseDTO aResponseDTO = new GetSubtitleInfoForMovieResponseDTO();
		aResponseDTO.setFiles(aFiles);
		aResponseDTO.setCheckSum(aCheckSum);
		return aResponseDTO;
	}

	/**
	 * Episode counterpart of the movie subtitle info, carrying a single file and its checksum.
	 */
	public GetSubtitleInfoForEpisodeResponseDTO convertToGetSubtitleInfoForEpisodeResponseDTO(String aCheckSum, String aFile) {
		GetSubtitleInfoForEpisodeResponseDTO aResponseDTO = new GetSubtitleInfoForEpisodeResponseDTO();
		aResponseDTO.setFile(aFile);
		aResponseDTO.setCheckSum(aCheckSum);
		return aResponseDTO;
	}

	/**
	 * Passes through the media files, the extraction flag and the movie or episode id they belong
	 * to.
	 */
	public GetMediaSourceResponseDTO convertToGetMediaSourceResponseDTO(List<String> aFiles, boolean aSubtitlesExtracted, Long aMovieOrEpId) {
		GetMediaSourceResponseDTO aResponseDTO = new GetMediaSourceResponseDTO();
		aResponseDTO.setFiles(aFiles);
		aResponseDTO.setSubtitlesExtracted(aSubtitlesExtracted);
		aResponseDTO.setMovieOrEpId(aMovieOrEpId);
		return aResponseDTO;
	}
}
