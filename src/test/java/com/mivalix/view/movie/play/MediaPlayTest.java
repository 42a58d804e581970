/*
 * Runs the media actions against movies saved from the shared ffmpeg film: media_info's tables,
 * direct play with byte ranges, kept position and player settings, the clear_play_history setting,
 * and the background subtitle extraction. The subtitled movie is saved once before the tests, so
 * the timer can reach it while the others run. Every other test saves its own movie under its own
 * title, so no two tests touch the same movie row. Requests go without a session id.
 */
package com.mivalix.view.movie.play;

import static com.mivalix.view.movie.play.PlayMedia.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Media info, playing, clearing the play history and the subtitle extraction timer, on a film made with ffmpeg (protection off, so every request
 * is the admin's).
 */
public class MediaPlayTest {

	/**
	 * Id of the movie saved by saveSubtitledMovie; only the timer test reads it.
	 */
	private static long sSubtitledMid;

	@BeforeClass
	public static void saveSubtitledMovie() throws Exception {
		// saved first, so the extraction timer (every 30 s) may take it while the other tests run
		sSubtitledMid = PlayMedia.movie( "MediaPlayTest Subtitled", "" );
	}

	@Test
	public void mediaInfoShowsGeneralVideoAudioAndTextTables() throws Exception {
		long aMid = PlayMedia.movie( "MediaPlayTest Info", "" );
		String aSrc = json( "action=media_info&mid=" + aMid, null ).getString( "src" );
		assertTrue( aSrc, aSrc.startsWith( "<table class=mediatab>" ) );
		for ( String aTable : new String[] { "General", "Video", "Audio", "Text" } ) {
			assertTrue( aTable, aSrc.contains( "<th colspan=2>" + aTable + "</th>" ) );
		}
		// The film is a Matroska file whose tracks were tagged eng, so the tables must show that
		// container and English.
		assertTrue( aSrc.contains( "<td class=lbl>Format</td><td class=val>Matroska</td>" ) );
		assertTrue( aSrc.contains( "<td class=lbl>Language</td><td class=val>English</td>" ) );
	}

	@Test
	public void directPlayServesTheFileAndByteRanges() throws Exception {
		long aMid = PlayMedia.movie( "MediaPlayTest Direct", "" );
		JSONObject aPlayer = json( "action=getplayer&mid=" + aMid, null );
		assertEquals( "video", aPlayer.getString( "ptype" ) );
		String aFile = aPlayer.getString( "file" );
		// The player points at a generated name of 36 hex digits and dashes, not at the film's own
		// file name. Fetching that path must still give the film byte for byte.
		assertTrue( aFile, aFile.matches( "/_data_/media/all/[0-9a-f-]{36}\\.mkv" ) );
		assertTrue( aPlayer.getString( "src" ).contains( "src=\"" + aFile + "\"" ) );
		byte[] aFilm = Files.readAllBytes( PlayMedia.film().toPath() );
		assertArrayEquals( aFilm, PlayMedia.web( aFile ).mBytes );

		// The range request uses HttpURLConnection directly, because a Range header must be set.
		// The URL is built the same way PlayMedia.web builds it.
		HttpURLConnection aRange = (HttpURLConnection) new URL( TestServer.start().replace( "/movies", aFile ) ).openConnection();
		aRange.setRequestProperty( "Range", "bytes=1000-1999" );
		assertEquals( 206, aRange.getResponseCode() );
		// Bytes 1000 to 1999 inclusive are 1000 bytes. So the body must equal copyOfRange( aFilm,
		// 1000, 2000 ), whose end index is exclusive.
		assertEquals( "bytes 1000-1999/" + aFilm.length, aRange.getHeaderField( "Content-Range" ) );
		try ( InputStream aIn = aRange.getInputStream() ) {
			assertArrayEquals( Arrays.copyOfRange( aFilm, 1000, 2000 ), IOUtils.toByteArray( aIn ) );
		}
		assertEquals( 404, PlayMedia.web( "/_data_/media/all/00000000-0000-0000-0000-000000000000.mkv" ).mStatus );
	}

	@Test
	public void positionAndPlayerSettingsAreKept() throws Exception {
		long aMid = PlayMedia.movie( "MediaPlayTest Resume", "" );
		assertEquals( 0, json( "action=getplayer&mid=" + aMid, null ).getInt( "pos" ) );
		// The stored position is read back unchanged by getplayer as pos 600000.
		assertEquals( 200, TestServer.get( "action=update_position&mid=" + aMid + "&pos=600000&len=3600000", null ).mStatus );
		assertEquals( 200, TestServer.get( "action=update_player_setting&mid=" + aMid + "&s=subtitle&v=2", null ).mStatus );
		assertEquals( 200, TestServer.get( "action=update_player_setting&mid=" + aMid + "&s=aspect&v=16:9", null ).mStatus );
		JSONObject aPlayer = json( "action=getplayer&mid=" + aMid, null );
		assertEquals( 600000, aPlayer.getInt( "pos" ) );
		assertEquals( 2, aPlayer.getInt( "si" ) );
		assertEquals( "16:9", aPlayer.getString( "ar" ) );

		// playersettings takes the movie id as i. It overrides both values set above (si 2 becomes
		// 0, ar 16:9 becomes 4:3) and adds ai and dl.
		JSONObject aSaved = json( "action=playersettings&i=" + aMid + "&ar=4:3&si=0&ai=1&dl=blend", null );
		assertEquals( "Player settings saved successfully.", aSaved.getString( "status" ) );
		aPlayer = json( "action=getplayer&mid=" + aMid, null );
		assertEquals( "4:3", aPlayer.getString( "ar" ) );
		assertEquals( "blend", aPlayer.getString( "dl" ) );
		assertEquals( 0, aPlayer.getInt( "si" ) );
		assertEquals( 1, aPlayer.getInt( "ai" ) );
	}

	@Test
	public void clearPlayHistoryFollowsTheSetting() throws Exception {
		long aMid = PlayMedia.movie( "MediaPlayTest History", "" );
		TestServer.get( "action=update_position&mid=" + aMid + "&pos=600000&len=3600000", null );
		// With clearhistory on, the reply is an empty JSON object and the saved position falls
		// back to 0.
		assertEquals( "{}", TestServer.get( "action=clear_play_history", null ).mBody.trim() );
		assertEquals( 0, json( "action=getplayer&mid=" + aMid, null ).getInt( "pos" ) );

		TestServer.get( "action=update_position&mid=" + aMid + "&pos=600000&len=3600000", null );
		try {
			// With clearhistory off, the same action fails with 500 and the position of 600000
			// stays in place.
			assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> singletonMap( "clearhistory", false ), null, null ).mStatus );
			TestServer.Reply aDenied = TestServer.get( "action=clear_play_history", null );
			assertEquals( 500, aDenied.mStatus );
			assertTrue( aDenied.mBody.contains( "Access Denied." ) );
			assertEquals( 600000, json( "action=getplayer&mid=" + aMid, null ).getInt( "pos" ) );
		} finally {
			// The setting is switched back on even when an assertion above fails, so later history
			// clears are not refused.
			assertEquals( 200, TestServer.saveSettings( null, Collections.<String, Object> singletonMap( "clearhistory", true ), null, null ).mStatus );
		}
	}

	@Test
	public void timerExtractsTheSubtitleTrackForThePlayer() throws Exception {
		JSONArray aTracks = null;
		// Polls getplayer once a second for at most 90 s, which is three timer periods, until a
		// second subtitle track appears. The loop's update step does the sleeping.
		for ( long aEnd = System.currentTimeMillis() + 90000; System.currentTimeMillis() < aEnd; Thread.sleep( 1000 ) ) {
			aTracks = json( "action=getplayer&mid=" + sSubtitledMid, null ).getJSONArray( "strks" );
			if ( aTracks.length() > 1 ) {
				break;
			}
		}
		// If the wait ran out, this fails and shows the tracks found. Otherwise the second entry
		// must be the extracted track, carrying the title and language ffmpeg wrote.
		assertEquals( aTracks.toString(), 2, aTracks.length() );
		JSONObject aTrack = aTracks.getJSONObject( 1 );
		assertEquals( "English SDH", aTrack.getString( "desc" ) );
		assertEquals( "en", aTrack.getString( "lang" ) );
		// the title is escaped into the file name with %XX, so the URL must encode that %
		TestServer.Reply aVttReply = PlayMedia.web( aTrack.getString( "file" ) );
		assertEquals( 200, aVttReply.mStatus );
		String aVtt = aVttReply.mBody;
		// The served file must be WebVTT and carry the cue text of the SRT track.
		assertTrue( aVtt, aVtt.startsWith( "WEBVTT" ) && aVtt.contains( "Hello there" ) );
	}
}
