/*
 * Renders the complete HTML home page of the movie library as the Spring command bean named home.
 * execute calls preparePage first, which fetches the home page response once and stores it on the
 * CommandParameters; every later step reads it back from there, so that order is required. The
 * head lists the collected scripts and style sheets plus a color style block built from the
 * response. The body writes the background image, the header with search box and menu, the movie
 * tile list and the PhotoSwipe viewer markup. The static helpers take all input as arguments, so
 * they can run without an instance.
 */
package com.mivalix.view.movie;

import com.mivalix.common.ColorPicker;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.domain.SessionData;
import com.mivalix.domain.setting.User;
import com.mivalix.init.InitializeEnvironment;
import com.mivalix.init.Webserver;
import com.mivalix.remote.dto.movie.GetHomePageRequestDTO;
import com.mivalix.remote.dto.movie.GetHomePageResponseDTO;
import com.mivalix.remote.dto.movie.MovieItemDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.remote.session.SearchSession;
import com.mivalix.view.Command;
import com.mivalix.view.URLink;

import java.awt.Color;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("home")
public class HomePage extends Command {

	/**
	 * Spliced inside an opening anchor tag, e.g. "<a" + LINE_ABOVE + " id=...>", so the leading
	 * space is required.
	 */
	private final static String LINE_ABOVE = " class=lineabove";
	/**
	 * Written as the very first element of the body content by bodyContent; public so other code
	 * can refer to the same marker.
	 */
	public final static String HOME_PAGE_READY = "<input type=hidden name=ready value=yes />";

	/**
	 * Supplies the home page response in preparePage.
	 */
	@Autowired
	private SearchSession	mSearchSession;

	/**
	 * Gives the current user, the system settings and the request source used for menu entries,
	 * the progress bar setting and device meta tags.
	 */
	@Autowired private InstanceData			mInstanceData;

	/**
	 * Cover images are requested at this factor above their displayed size: 160x225 becomes
	 * 200x281 after the int cast drops 281.25's fraction, and 145x180 becomes 181x225.
	 */
	public static final float IMAGE_SCALE = 1.25f;
	private final static Integer IMAGE_WIDTH = 160;
	private final static Integer IMAGE_WIDTH_SCALED = (int)(IMAGE_WIDTH * IMAGE_SCALE);
	private final static Integer IMAGE_HEIGHT = 225;
	private final static Integer IMAGE_HEIGHT_SCALED = (int)(IMAGE_HEIGHT * IMAGE_SCALE);
	public final static Integer PIMAGE_WIDTH = 145;
	public final static Integer PIMAGE_WIDTH_SCALED = (int)(PIMAGE_WIDTH * IMAGE_SCALE);
	public final static Integer PIMAGE_HEIGHT = 180;
	public final static Integer PIMAGE_HEIGHT_SCALED = (int)(PIMAGE_HEIGHT * IMAGE_SCALE);

	/**
	 * Must run before anything else in execute, since later steps cast getPageData() to the
	 * response type and the current title is set here for the header.
	 */
	private void preparePage(CommandParameters aParams) {

		GetHomePageRequestDTO aRequestDTO = new GetHomePageRequestDTO();
		GetHomePageResponseDTO aResponseDTO = mSearchSession.getHomePage(aRequestDTO);
		aParams.setPageData(aResponseDTO);

		aParams.setCurrentTitle(aResponseDTO.getLabel());
	}

	/**
	 * Reads the response stored by preparePage, so it only works after that call.
	 */
	private void bodyContent(CommandParameters aParams) {

		GetHomePageResponseDTO aResponseDTO = (GetHomePageResponseDTO) aParams.getPageData();
		PrintWriter aOut = aParams.getOut();

		aOut.println(HOME_PAGE_READY);

		// Request parameters m and e are echoed back as hidden inputs only when present; a missing
		// parameter writes nothing.
		Integer aMovieId = aParams.getInteger("m");
		Integer aEpisodeId = aParams.getInteger("e");

		if (aMovieId != null) {
			aOut.print(String.format("<input type=hidden name=movie value=%d>", aMovieId));
		}

		if (aResponseDTO.getSessionId() != null) {
			aOut.print(String.format("<input type=hidden name=sessionid value=%s>", aResponseDTO.getSessionId()));
		}
		if (aEpisodeId != null) {
			aOut.print(String.format("<input type=hidden name=episode value=%d>", aEpisodeId));
		}

		// The tiles go inside this list container; the closing tag must follow the rows.
		aOut.print("<div id=list class=\"list m0\">");

		// The progress bar switch comes from the current user's settings, not from the response.
		outputListRows(aResponseDTO, aResponseDTO.getContentAreaBackgroundColor(), aOut,
				mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar());
		aOut.print("</div>");

	}

	/**
	 * Writes one tile per item and then an optional "See more" tile. It accepts any
	 * MovieSearchResponseDTO, which is why the home response can be passed in; a null item list
	 * writes no tiles but can still write the "See more" tile.
	 */
	public static void outputListRows(MovieSearchResponseDTO aResponseDTO, Color aBackgroundColor, PrintWriter aOut, boolean aShowPercentCompleteProgressBar) {

		if (aResponseDTO.getItemDTOs() != null) {
			for (MovieItemDTO aItem : aResponseDTO.getItemDTOs()) {

				String aImageURL;
				// default to the no-image placeholder; replaced when the item has a cover image
				String aNoImageURL = aImageURL = ComposeImageFilename.getMovieNoImageURL(ColorPicker.isLight(aBackgroundColor));
				// With a cover image the URL is rebuilt at the scaled size and the background
				// color; without one the placeholder reference is kept.
				if (aItem.getCoverImage() != null) {
					aImageURL = constructHomePageMovieImage(aItem.getCoverImage(), aBackgroundColor);
				}

				String aComingSoon = "";
				// Items that cannot be played get a "Coming Soon!" badge instead of a progress
				// bar.
				if (!aItem.isPlayable()) {
					aComingSoon = "<span class='coming_soon'>Coming Soon!</span>";
				}

				String aProgressBar = "";
				// The bar needs the setting on, a playable item and a known non-zero percentage;
				// e.g. 42 yields a span with width:42%, while null or 0 yields no bar.
				if (aShowPercentCompleteProgressBar && aItem.isPlayable() && aItem.getPercentComplete()!=null && aItem.getPercentComplete()!=0) {
					aProgressBar = "<div class=meter><span style='width:"+  aItem.getPercentComplete() + "%'></span></div>";
				}

				// A character name takes precedence over credits; when both are null the
				// description is empty and no div is written.
				String aDesc = null;
				if (aItem.getCharacter()!=null) {
					aDesc = aItem.getCharacter();
				} else if (aItem.getCredits()!=null) {
					aDesc = aItem.getCredits();
				}
				if (aDesc != null) {
					aDesc = "<div class=de>"+escapeHtml(aDesc)+"</div>";
				} else {
					aDesc = "";
				}
				// Reference comparison is intended: it is true only when the placeholder string
				// assigned above was never replaced by a cover URL.
				if (aImageURL == aNoImageURL) {
					// Placeholder tile: the no-image URL goes straight into src and an eid
					// attribute, e.g. " eid=7", is added only for episodes.
					aOut.print(String.format("<div class=m new=y mid=%d%s><img class=noimage noimage width=%d height=%d src=\"%s\"/>%s%s<div class=tt>%s</div>%s</div>", aItem.getMovieId(), (aItem.getEpisodeId()!=null)?(" eid="+aItem.getEpisodeId()):"", IMAGE_WIDTH, IMAGE_HEIGHT, aNoImageURL,aComingSoon, aProgressBar,HtmlUtility.convertNoBr(aItem.getTitle()),aDesc));
				} else {
					// Cover tile: src points at the transparent image and the real cover URL sits
					// in data-o, while width and height stay at the unscaled 160x225.
					aOut.print(String.format("<div class=m new=y mid=%d%s><img data-o=\"%s\" width=%d height=%d src=\"%s\"/>%s%s<div class=tt>%s</div>%s</div>", aItem.getMovieId(),(aItem.getEpisodeId()!=null)?(" eid="+aItem.getEpisodeId()):"", aImageURL, IMAGE_WIDTH, IMAGE_HEIGHT, ComposeImageFilename.getTransparentImageURL(),aComingSoon, aProgressBar,HtmlUtility.convertNoBr(aItem.getTitle()),aDesc));
				}
			}
		}

		// The "See more" URL carries the search type, next offset, search id, search value, random
		// seed and reverse flag so the next batch continues the same search; a null search id is
		// passed as null rather than converted.
		if (aResponseDTO.isMore()) {
			aOut.print(String.format("<div class=\"m more\" url=\"%s\"><div class=outer new=true title=\"Click to load more results\"><div class=inner><div class=txt>See more</div></div></div></div>",
					URLink.link("add_more_movies").and("a", aResponseDTO.getSearchType().toString())
					.and("o", aResponseDTO.getNextOffset())
					.and("p", (aResponseDTO.getSearchId()==null)?null:aResponseDTO.getSearchId().toString())
					.and("v", aResponseDTO.getSearchValue())
					.and("s", aResponseDTO.getRandomSeed()).and("r", aResponseDTO.isReverseSort()?"true":"false")));
		}

	}

	/**
	 * Returns null for null. Single quotes are escaped too, since several values land in
	 * single-quoted attributes, e.g. "O'Brien" becomes "O&#39;Brien".
	 */
	private static String escapeHtml(String aText) {
		if (aText == null) {
			return null;
		}
		// One pass over the characters, so an existing entity is escaped again, e.g. "&amp;"
		// becomes "&amp;amp;".
		StringBuilder b = new StringBuilder(aText.length());
		for (char c : aText.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * iPhone gets the iPhone meta tags, iPad and Android both get the iPad ones, and every other
	 * source gets an empty string.
	 */
	private String getDeviceSpecificMeta(SessionData.SourceType aSource) {
		if (aSource.isIPhone()) {
			return HtmlUtility.getMetaIPhone();
		} else if (aSource.isIPad()||aSource.isAndroid()) {
			return HtmlUtility.getMetaIPad();
		}
		return "";
	}

	/**
	 * Requests the cover at the scaled 200x281 size with the background color passed through to
	 * ComposeImageFilename.
	 */
	public static String constructHomePageMovieImage(String aImage, Color aBackgroundColor) {
		return new ComposeImageFilename(aImage,IMAGE_WIDTH_SCALED, IMAGE_HEIGHT_SCALED, false, false, false, aBackgroundColor).toURL();
	}
	
	/**
	 * The cast works because the stored home response is a MovieSearchResponseDTO; without a
	 * background image nothing is written.
	 */
	private void addBackgroundImage(CommandParameters aParams)
	{
		MovieSearchResponseDTO aDTO = (MovieSearchResponseDTO) aParams.getPageData();
		if (aDTO.getBackgroundImage() != null)
		{
			String aURL = ComposeImageFilename.fromFilepath(aDTO.getBackgroundImage()).toURL();
			// The image starts hidden and calls cw.m.bgImgInit() when loaded.
			aParams.getOut().print("<img id=\"bg\" src=\"" + aURL + "\" style=\"position:fixed;top:0;display:none;\" onload=\"cw.m.bgImgInit();\"/>");
		}
	}

	@Override
	public void execute(CommandParameters aParams) {

		HttpServletResponse aResponse = aParams.getResponse();
		PrintWriter aOut = aParams.getOut();

		// Page data must exist before headers and output, since getAllJsAndCssFiles,
		// addBackgroundImage, addMovieHeader and bodyContent all read it.
		preparePage(aParams);

		// Headers are set before the first write to the body so they still reach the response.
		aResponse.addHeader("X-UA-Compatible", "IE=10");
		aResponse.setContentType("text/html;charset=UTF-8");

		aOut.println(HtmlUtility.getDocType());

		aOut.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\">\n");
		aOut.println("<head>");
		aOut.println("<script language=\"Javascript\">");
		// Exposes the base web path to page scripts as the global _B before any script file loads.
		aOut.println("var _B=\"" + Webserver.getBaseWeb() + "\";");
		aOut.println("</script>");

		aOut.println(HtmlUtility.getMeta());
		aOut.println(getDeviceSpecificMeta(mInstanceData.getSource()));
		// Fills the script, style sheet and other-script lists that the loops below print, so it
		// must come first.
		getAllJsAndCssFiles(aParams);

		// use the combined js and css files when enabled for this environment
		if (InitializeEnvironment.ENV.isOptimizeCombinedWebFiles()) {
			// In combined mode the individual files collected above are not printed; only the two
			// combined files are referenced.
			aOut.println(HtmlUtility.getStyleSheet("combined/" + CreateCombinedJSandCSSFiles.COMBINED_CSS));
			aOut.println(HtmlUtility.getJavaScript("combined/" + CreateCombinedJSandCSSFiles.COMBINED_JS));
		} else {
			for (String aStyleSheet : aParams.getStyleSheets()) {
				aOut.println(HtmlUtility.getStyleSheet(aStyleSheet));
			}
			for (String aJavaScript : aParams.getJavaScripts()) {
				aOut.println(HtmlUtility.getJavaScript(aJavaScript));
			}
		}

		// Printed in both modes; this is where the personalized color style block lands.
		for (String aOtherScript : aParams.getOtherScripts()) {
			aOut.println(aOtherScript);
		}

		aOut.print("<title lang=en>");
		aOut.print("Movies by MivaLix");
		aOut.println("</title>");

		aOut.println("</head>");

		aOut.print("<body>");
		addBackgroundImage(aParams);
		// The main container starts hidden.
		aOut.println(String.format("<div id=cw_div_main class=\"cw_main homepage\" style=\"visibility: hidden;\">"));

		addMovieHeader(aParams);
		aOut.println("");

		bodyContent(aParams);

		aOut.println("</div>");

		addPhotoSwipDomElements(aParams);

		aOut.println("</body>");
		aOut.println("</html>");
		// Closing the writer ends the response, so nothing can be written after this call.
		aOut.close();
	}

	//@formatter:off
	/**
	 * Writes the DOM elements used by the PhotoSwipe image viewer.
	 */
	//@formatter:on
	public void addPhotoSwipDomElements(CommandParameters aParams) {
		PrintWriter aOut = aParams.getOut();
		aOut.println("<div class=\"pswp\" tabindex=\"-1\" role=\"dialog\" aria-hidden=\"true\">");
		aOut.println("<div class=\"pswp__bg\"></div>");
		aOut.println("<div class=\"pswp__scroll-wrap\">");
		aOut.println("<div class=\"pswp__container\">");
		aOut.println("<div class=\"pswp__item\"></div>");
		aOut.println("<div class=\"pswp__item\"></div>");
		aOut.println("<div class=\"pswp__item\"></div>");
		aOut.println("</div>");
		aOut.println("<div class=\"pswp__ui pswp__ui--hidden\">");
		aOut.println("<div class=\"pswp__top-bar\">");
		aOut.println("<div class=\"pswp__counter\"></div>");
		aOut.println("<button class=\"pswp__button pswp__button--close\" title=\"Close (Esc)\"></button>");
		aOut.println("<button class=\"pswp__button pswp__button--share\" title=\"Share\"></button>");
		aOut.println("<button class=\"pswp__button pswp__button--fs\" title=\"Toggle fullscreen\"></button>");
		aOut.println("<button class=\"pswp__button pswp__button--zoom\" title=\"Zoom in/out\"></button>");
		aOut.println("<div class=\"pswp__preloader\">");
		aOut.println("<div class=\"pswp__preloader__icn\">");
		aOut.println("<div class=\"pswp__preloader__cut\">");
		aOut.println("<div class=\"pswp__preloader__donut\"></div>");
		aOut.println("</div>");
		aOut.println("</div>");
		aOut.println("</div>");
		aOut.println("</div>");
		aOut.println("<div class=\"pswp__share-modal pswp__share-modal--hidden pswp__single-tap\">");
		aOut.println("<div class=\"pswp__share-tooltip\"></div> ");
		aOut.println("</div>");
		aOut.println("<button class=\"pswp__button pswp__button--arrow--left\" title=\"Previous (arrow left)\">");
		aOut.println("</button>");
		aOut.println("<button class=\"pswp__button pswp__button--arrow--right\" title=\"Next (arrow right)\">");
		aOut.println("</button>");
		aOut.println("<div class=\"pswp__caption\">");
		aOut.println("<div class=\"pswp__caption__center\"></div>");
		aOut.println("</div>");
		aOut.println("</div>");
		aOut.println("</div>");
		aOut.println("</div>");
	}

	/**
	 * Besides the static file list, adds the color style block with id "orig" when page data is
	 * present; without page data only the files are added.
	 */
	@Override
	public void getAllJsAndCssFiles(CommandParameters aParams) {

		aParams.addJavaScript("jquery.js");
		aParams.addJavaScript("device_type.js");
		aParams.addJavaScript("jquery.myajax.js");
		aParams.addJavaScript("jquery.textselection.js");
		aParams.addJavaScript("jquery.lazyload.js");
		aParams.addJavaScript("jquery.topzindex.js");
		aParams.addStyleSheet("jquery.window.css");
		aParams.addJavaScript("jquery.window.js");
		aParams.addStyleSheet("jquery.datepicker.css");
		aParams.addJavaScript("jquery.datepicker.js");
		aParams.addJavaScript("jquery.cookie.js");
		aParams.addJavaScript("error_message.js");
		aParams.addJavaScript("uuid.js");
		aParams.addJavaScript("jquery.hasparent.js");
		aParams.addStyleSheet("jquery.messagebox.css");
		aParams.addJavaScript("jquery.messagebox.js");
		aParams.addStyleSheet("jquery.autocomplete.css");
		aParams.addJavaScript("jquery.autocomplete.js");
		aParams.addJavaScript("jquery.highlight.js");
		aParams.addStyleSheet("jquery.dropmenu.css");
		aParams.addJavaScript("jquery.dropmenu.js");
		aParams.addStyleSheet("jquery.tabs.css");
		aParams.addJavaScript("jquery.tabs.js");
		aParams.addJavaScript("jquery.elastic.js");
		aParams.addJavaScript("jquery.inputimage.js");
		aParams.addJavaScript("jquery.scrollintoview.js");
		aParams.addJavaScript("jquery.maskedinput.js");
		aParams.addStyleSheet("jquery.validation.css");
		aParams.addJavaScript("jquery.validation.js");
		aParams.addJavaScript("jquery.keyfilter.js");
		aParams.addJavaScript("jquery.runandwait.js");
		aParams.addStyleSheet("jquery.choosefolder.css");
		aParams.addJavaScript("jquery.choosefolder.js");
		aParams.addStyleSheet("jquery.jpicker.css");
		aParams.addJavaScript("jquery.jpicker.js");
		aParams.addJavaScript("jquery.sortable.js");
		aParams.addJavaScript("sortable.js");

		aParams.addJavaScript("object.js");

		aParams.addJavaScript("mousewheel.js");
		aParams.addJavaScript("manage_history.js");
		aParams.addJavaScript("autocomplete_cfg.js");
		aParams.addJavaScript("pubsub.js");

		aParams.addStyleSheet("movie.css");
		aParams.addJavaScript("movie.js");

		aParams.addStyleSheet("configure_importers.css");
		aParams.addJavaScript("configure_importers.js");

		aParams.addStyleSheet("edit_movie.css");
		aParams.addJavaScript("edit_movie.js");

		aParams.addStyleSheet("edit_person.css");
		aParams.addJavaScript("edit_person.js");

		aParams.addStyleSheet("settings.css");
		aParams.addJavaScript("settings.js");

		aParams.addStyleSheet("edit_movie_list.css");
		aParams.addJavaScript("edit_movie_list.js");

		aParams.addStyleSheet("edit_user.css");
		aParams.addJavaScript("edit_user.js");

		aParams.addStyleSheet("movie_list.css");
		aParams.addJavaScript("movie_list.js");

		aParams.addStyleSheet("movie_queue.css");
		aParams.addJavaScript("movie_queue.js");

		aParams.addStyleSheet("vlc_player.css");
		aParams.addJavaScript("vlc_player.js");

		aParams.addStyleSheet("ios.css");

		aParams.addStyleSheet("home_page.css");
		aParams.addJavaScript("home_page.js");
		aParams.addJavaScript("home_page_person.js");

		aParams.addStyleSheet("photoswipe.css");
		aParams.addStyleSheet("photoswipe-default-skin.css");
		aParams.addJavaScript("photoswipe.js");
		aParams.addJavaScript("photoswipe-ui-default.js");

		// Null check lets this run even if preparePage has not stored a response yet.
		GetHomePageResponseDTO aResponseDTO = (GetHomePageResponseDTO) aParams.getPageData();
		if (aResponseDTO != null) {
			aParams.addOtherScript(personalizeStyles("orig", aResponseDTO.getContentAreaBackgroundColor()
					, aResponseDTO.getContentAreaForegroundColor()
					, aResponseDTO.getHeaderBackgroundColor()
					, aResponseDTO.getHeaderForegroundColor()));
		}

	}

	/**
	 * Header order: hidden state inputs, navigation buttons, search box, list chooser and list
	 * name, user name, then the menu whose entries depend on admin rights and the use-users
	 * setting.
	 */
	private void addMovieHeader(CommandParameters aParams) {

		PrintWriter aOut = aParams.getOut();

		GetHomePageResponseDTO aResponseDTO = (GetHomePageResponseDTO) aParams.getPageData();

		aOut.println("<div class=_h >");

		// Hidden inputs pass account state to the page; the password change message is escaped
		// because it sits in a single-quoted value.
		if (aResponseDTO.isPasswordExpired()) {
			aOut.println("<input id=expiredpwd type=hidden value='true'>");
		}
		
		if (aResponseDTO.getPasswordChangeMessage()!=null) {
			aOut.println("<input id=pwdchgmsg type=hidden value='"+ escapeHtml(aResponseDTO.getPasswordChangeMessage())+"'>");
		}
		aOut.println("<input id=svg_delete type=hidden value='"+HtmlUtility.convertNoBr("<svg class=delete version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"0px\" y=\"0px\" width=\"63.972px\" height=\"63.972px\" viewBox=\"0 0 63.972 63.972\" xml:space=\"preserve\"><path d=\"M31.985,0C14.32,0,0,14.32,0,31.985c0,17.666,14.32,31.986,31.985,31.986c17.666,0,31.986-14.32,31.986-31.986 C63.972,14.32,49.651,0,31.985,0z M48.327,41.523l-6.801,6.805l-9.54-9.539l-9.539,9.539l-6.803-6.805l9.539-9.537l-9.539-9.541 l6.803-6.803l9.539,9.539l9.54-9.539l6.801,6.803l-9.539,9.541L48.327,41.523z\"/></svg>")+"'>");
		
		aOut.println("<div class=\"nav_btn back_btn disabled\" title=\"Back Page\"></div>");
		aOut.println("<div class=\"nav_btn fwd_btn disabled\" title=\"Forward Page\"></div>");

		aOut.println("<div class=search_frm>");
		aOut.println("<input spellcheck=false placeholder='Search' autocomplete=off autocorrect=off disallowed=\"`*|\" id=msearch class=msearch size=10 type=text name=v value='' />");
		aOut.println("<div class=clear><span>\u00d7</span></div>");
		aOut.println("</div>");

		aOut.println("<div class=list_btn title=\"Choose List\">");
		aOut.println("<svg class=drop_button xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 28 28.5\"><path d=\"M21.11,28.5H6.89A6.89,6.89,0,0,1,0,21.61V6.89A6.89,6.89,0,0,1,6.89,0H21.11A6.89,6.89,0,0,1,28,6.89V21.61A6.9,6.9,0,0,1,21.11,28.5ZM6.89,2A4.89,4.89,0,0,0,2,6.89V21.61A4.89,4.89,0,0,0,6.89,26.5H21.11A4.89,4.89,0,0,0,26,21.61V6.89A4.89,4.89,0,0,0,21.11,2Z\"/><path d=\"M14.1,22.71,2.95,10.38H25.25Z\"/></svg>");
		aOut.println("</div>");

		// The list name span links to the first batch of the current list, with offset 0; the
		// r=false attribute and the reverse-sort title are used only when the list can be reverse
		// sorted, otherwise the title offers a random refresh.
		aOut.println(String.format("<div class=list_name title='%s'><span url='%s'%s>%s</span><div class='rsort no'></div></div>",
				(aResponseDTO.isCapableReverseSort())?"Click to reverse sort":"Click to refresh (random sort)",
				URLink.link("add_more_movies").and("a", "LIST").and("o", 0).and("p", aResponseDTO.getSearchId()).toString()
				,(aResponseDTO.isCapableReverseSort())?" r=false":""
				,HtmlUtility.convertNoBr(aParams.getCurrentTitle())));

		if (aResponseDTO.getUsername() != null) {
			aOut.println("<div class=user>" + escapeHtml(aResponseDTO.getUsername()) + "</div>");
		}

		User aUser = mInstanceData.getUser();
		aOut.println("<input type=hidden id=usernm value='"+ escapeHtml(aUser.getName()) +"'>");
		// The menu button is marked with an alert class only for admins when a newer version is
		// reported.
		String aAlert = aUser.isAdmin() && aResponseDTO.getNewVersion() != null ? " alert" : "";

		aOut.println("<div class='mmenu_btn" + aAlert + "' title=Menu ><div class=b1></div><div class=b2></div><div class=b3></div></div>");

		aOut.println("<ul class=menuaction style=\"display:none\">");

		if (aUser.isAdmin()) {
			aOut.println("<li title='Add a new movie'><a id=new_movie_btn href=#>Add Movie</a></li>");
		}

		aOut.println("<li title='Add, update, and delete movie lists'><a id=cw_movielist_btn href=#>");
		if (aUser.isAdmin()) {
			aOut.println("Global ");
		}
		aOut.println("Movie Lists</a></li>");

		if (aUser.isAdmin()) {
			aOut.println("<li title='Import movie information from web' ><a id=movie_queue_btn href=#>Import Movie Queue</a></li>");
		}

		// The first entry written in each group gets the line-above class and later entries in the
		// group do not; e.g. an admin with users enabled sees the line on Users and not on
		// Settings, while a non-admin sees neither.
		String aAddLine = LINE_ABOVE;
		if (aUser.isAdmin()) {
			if (mInstanceData.getSettings().isUseUsers()) {
				aOut.println("<li title='Add, update, and delete users'><a" + aAddLine + " id=cw_users_btn href=#>Users</a></li>");
				aAddLine = "";
			}
			aOut.println("<li title='Manage system settings'><a" + aAddLine + " id=cw_settings_btn href=#>Settings</a></li>");
			aAddLine = "";
		}

		// Reset for the next group; for an admin the clear-history entry always takes the line, so
		// Fix Search Index gets none.
		aAddLine = LINE_ABOVE;
		if (aUser.isAdmin() || aUser.getUserSettings().isAllowClearPlayHistory()) {
			aOut.println("<li title='Clear play history'><a" + aAddLine + " id=clear_history_btn href=#>Clear Play History</a></li>");
			aAddLine = "";
		}

		if (aUser.isAdmin()) {
			aOut.println("<li title='Fix search issues'><a" + aAddLine + " id=rebuild_index_btn href=#>Fix Search Index</a></li>");
			aOut.println("<li title='Remove dervied image files. Derived image files are those suffixed with _w000 or _h000 (e.g. P99135780_w170.jpg) and can be recreated.' ><a id=clean_images_btn href=#>Remove Derived Image Files</a></li>");
		}

		// Personalize always opens a new group with a line; the reset after it means the account
		// entries and About below never get one.
		aAddLine = LINE_ABOVE;
		aOut.println("<li title='Personalize my screen colors'><a" + aAddLine + " id=personalize_btn href=#>Personalize</a></li>");
		aAddLine = "";

		if (mInstanceData.getSettings().isUseUsers()) {
			if (aUser.isAdmin()) {
				aOut.println("<li title='Log in as another user'><a" + aAddLine + " href=# id=log_in_as>Log In As Another User</a></li>");
			} else {
				aOut.println("<li title='Change my password'><a" + aAddLine + " href=# id=chg_pwd>Change Password</a></li>");
			}
			aOut.println("<li title='Sign out'><a href=# id=sign_out>Sign Out</a></li>");
		}

		aOut.println("<li title='Current version and movie count'><a" + aAddLine + " href=# id=about>About</a></li>");

		if (aUser.isAdmin()) {
			// Admins always get the update entry, hidden by display:none when no new version is
			// reported.
			String aStyle = "style=display:" + (aResponseDTO.getNewVersion() != null ? "" : "none");
			aOut.println(
					"<li class=newversion " + aStyle + " title='A new version of the application is available'>" + "<a" + LINE_ABOVE + " target=_blank href='" + aResponseDTO.getDownloadLink() + "' id=newversion>Update Mivalix</a></li>");
			aOut.println("<li title='Shutdown server'><a class=lineabove href=# id=shutdown>Shutdown Server</a></li>");
		}

		aOut.println("</ul>");
		aOut.println("</div>");
	}

	/**
	 * Builds a style block with the given id that overrides body, list title and header colors.
	 * The content colors go through HtmlUtility.toRGBA, while the header colors are read channel
	 * by channel, so both header colors must be non-null.
	 */
	public static String personalizeStyles(final String aId, Color aContentAreaBackgroundColor, Color aContentAreaForegoundColor, Color aHeaderBgColor, Color aHeaderFgColor) {
		
		String aRgba = HtmlUtility.toRGBA(aContentAreaBackgroundColor);
		StringBuilder b = new StringBuilder();
		b.append("<style type=\"text/css\"");
		b.append(" id="+aId);
		b.append(">\n");
		b.append("body{background-color:");
		b.append(aRgba);
		b.append("}\n");
		b.append(".list .tt{color:");
		b.append(HtmlUtility.toRGBA(aContentAreaForegoundColor));
		b.append("}\n");
		
		// Header foreground at alpha 0.5, 0.1 and 1.0 and background at 0.97; e.g. white gives
		// "rgba(255,255,255,0.5);". Each string carries its own trailing semicolon, so the rules
		// below append only the closing brace.
		String aFgT05 = "rgba("+aHeaderFgColor.getRed()+","+aHeaderFgColor.getGreen()+","+aHeaderFgColor.getBlue()+",0.5);";
		String aFgT01 = "rgba("+aHeaderFgColor.getRed()+","+aHeaderFgColor.getGreen()+","+aHeaderFgColor.getBlue()+",0.1);"; 
		String aFgT10 = "rgba("+aHeaderFgColor.getRed()+","+aHeaderFgColor.getGreen()+","+aHeaderFgColor.getBlue()+",1.0);"; 
		String aBgT097 = "rgba("+aHeaderBgColor.getRed()+","+aHeaderBgColor.getGreen()+","+aHeaderBgColor.getBlue()+",0.97);";
		
		b.append("._h{background-color:").append(aBgT097).append("}\n");
		b.append("._h .back_btn{border-right-color:").append(aFgT05).append("}\n");
		b.append("._h .fwd_btn{border-left-color:").append(aFgT05).append("}\n");
		// Disabled navigation buttons use the faint 0.1 variant, and enabled ones use the 0.5
		// variant set above.
		b.append("._h .fwd_btn.disabled{border-left-color:").append(aFgT01).append("}\n");
		b.append("._h .back_btn.disabled{border-right-color:").append(aFgT01).append("}\n");
		b.append("._h .search_frm{border: 2px solid ").append(aFgT05).append("}\n");
		b.append("._h .search_frm .clear, ._h .search_frm .clear span{color:").append(aFgT05).append("}\n");
		b.append("._h .search_frm input[type=\"text\"]{color:").append(aFgT10).append("}\n");
		b.append("._h .search_frm input::-webkit-input-placeholder{color:").append(aFgT05).append("}\n");
		b.append("._h .search_frm input::-moz-placeholder{color:").append(aFgT05).append("}\n");
		b.append("._h .search_frm input:-ms-input-placeholder{color:").append(aFgT05).append("}\n");
		b.append("._h .mmenu_btn > div{background-color\t:").append(aFgT05).append("}\n");
		b.append("._h .list_btn path{fill:").append(aFgT05).append("}\n");
		b.append("._h .user{color:").append(aFgT05).append("}\n");
		// The list name and its sort arrow use the opaque foreground so they stand out from the
		// dimmer header controls.
		b.append("._h .list_name{color:").append(aFgT10).append("}\n");
		b.append("._h .list_name .rsort.no{border-bottom-color:").append(aFgT10).append("}\n");
		b.append("._h .list_name .rsort.yes{border-top-color:").append(aFgT10).append("}\n");

		b.append("</style>");
		
		return b.toString();
	}
}
