package com.mivalix.view.movie.play;

import static com.mivalix.view.movie.play.PlayMedia.json;
import static com.mivalix.view.movie.play.PlayMedia.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalix.init.TestServer;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A session plays a film over HLS through the transcoder stand-in (stubs/bin/hls) until it stops.
 */
public class HlsStreamTest {

	@Test
	public void streamServesPlayableSegmentsUntilStopped() throws Exception {
		long aMid = PlayMedia.movie( "HlsStreamTest Film", "" );
		String aSid = TestServer.sessionId();
		String aFolder = "/_data_/httplive/" + aSid + "/";
		JSONObject aPlayer = json( "action=getplayer&mid=" + aMid + "&hls=true", aSid );
		assertEquals( "hls", aPlayer.getString( "ptype" ) );
		assertEquals( aFolder + "index.m3u8", aPlayer.getString( "file" ) );
		assertEquals( "OK", json( "action=start_hls_video&qty=medium&pos=0", aSid ).getString( "msg" ) );
		assertTrue( web( aFolder + "index.m3u8" ).mBody.contains( "source.m3u8" ) );
		String aSource = web( aFolder + "source.m3u8" ).mBody;
		assertTrue( aSource, aSource.contains( "V-00000.ts" ) && aSource.contains( "V-00017.ts" ) && aSource.contains( "#EXT-X-ENDLIST" ) );

		// each segment waits for the transcoder (5 s of film each, 10 s at most)
		for ( int i = 0; i < 2; i++ ) {
			TestServer.Reply aSegment = web( aFolder + String.format( "V-%05d.ts", i ) );
			assertEquals( 200, aSegment.mStatus );
			List<String> aStreams = PlayMedia.streams( aSegment.mBytes );
			assertTrue( aStreams.toString(), aStreams.contains( "video" ) && aStreams.contains( "audio" ) );
		}

		// the film is still being transcoded: stopping ends the transcoder, so no segment appears after the files go
		assertEquals( "", TestServer.get( "action=stop_playing", aSid ).mBody.trim() );
		Thread.sleep( 2000 );
		assertEquals( 404, web( aFolder + "index.m3u8" ).mStatus );
		String[] aLeft = new File( new File( TestServer.sHome, "movie.httplive" ), aSid ).list();
		assertArrayEquals( new String[0], aLeft == null ? new String[0] : aLeft );
	}
}
