package com.mivalix.view.movie.play;

import static com.mivalix.view.movie.modify.MovieForm.q;
import static org.junit.Assert.assertEquals;

import com.mivalix.init.TestServer;
import com.mivalix.view.movie.modify.MovieForm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * The media the play tests share, made once with Debian's ffmpeg, and the requests they repeat.
 */
final class PlayMedia {

	private static File sFolder;
	private static File sFilm;
	private static byte[] sClip;

	/**
	 * A 90 s film (640x360 video, an English AAC track, an English SRT subtitle track titled "English SDH") in a Matroska file: longer than
	 * the four segments of 5 s an HLS stream needs, and long enough to be still transcoding when a test stops it.
	 */
	static synchronized File film() throws Exception {
		if ( sFilm == null ) {
			File aSubtitles = new File( folder(), "film.srt" );
			Files.write( aSubtitles.toPath(), "1\n00:00:01,000 --> 00:00:04,000\nHello there\n".getBytes( StandardCharsets.UTF_8 ) );
			File aFilm = new File( folder(), "PlayMedia Film (2001).mkv" );
			run( "/usr/bin/ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc2=size=640x360:rate=25:duration=90", "-f", "lavfi",
					"-i", "sine=duration=90", "-i", aSubtitles.getPath(), "-map", "0", "-map", "1", "-map", "2", "-c:v", "libx264", "-preset",
					"ultrafast", "-crf", "35", "-pix_fmt", "yuv420p", "-c:a", "aac", "-c:s", "srt", "-metadata:s:a:0", "language=eng",
					"-metadata:s:s:0", "language=eng", "-metadata:s:s:0", "title=English SDH", aFilm.getPath() );
			sFilm = aFilm;
		}
		return sFilm;
	}

	/** A 3 s clip (H.264 and AAC in MP4), as a trailer. */
	static synchronized byte[] clip() throws Exception {
		if ( sClip == null ) {
			File aClip = new File( folder(), "clip.mp4" );
			run( "/usr/bin/ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=3", "-f", "lavfi",
					"-i", "sine=duration=3", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", aClip.getPath() );
			sClip = Files.readAllBytes( aClip.toPath() );
		}
		return sClip;
	}

	/** Saves a movie of the film as the edit form does, with the trailer file aTrailer ("" for none), and gives its id. */
	static long movie( String aTitle, String aTrailer ) throws Exception {
		return MovieForm.save( MovieForm.data( aTitle, 2001, "files", "[" + q( film().getPath() ) + "]", "tr_file", q( aTrailer ) ) );
	}

	/** The JSON reply of base?aQuery, which must be 200. */
	static JSONObject json( String aQuery, String aSessionId ) throws Exception {
		TestServer.Reply aReply = TestServer.get( aQuery, aSessionId );
		assertEquals( aReply.mBody, 200, aReply.mStatus );
		return new JSONObject( aReply.mBody );
	}

	/** GET of a path of the server outside /movies, e.g. a /_data_/media URL. */
	static TestServer.Reply web( String aPath ) throws Exception {
		return TestServer.request( TestServer.start().replace( "/movies", aPath ), null, null );
	}

	/** The stream types ffprobe reads in aBytes (e.g. [video, audio]). */
	static List<String> streams( byte[] aBytes ) throws Exception {
		File aFile = File.createTempFile( "stream", ".ts", folder() );
		Files.write( aFile.toPath(), aBytes );
		return new ArrayList<String>( Arrays.asList( run( "/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
				aFile.getPath() ).trim().split( "\\s+" ) ) );
	}

	private static File folder() throws Exception {
		if ( sFolder == null ) {
			sFolder = Files.createTempDirectory( "playmedia" ).toFile();
		}
		return sFolder;
	}

	private static String run( String... aCommand ) throws Exception {
		Process aProcess = new ProcessBuilder( aCommand ).redirectErrorStream( true ).start();
		String aOutput = IOUtils.toString( aProcess.getInputStream(), StandardCharsets.UTF_8 );
		assertEquals( aOutput, 0, aProcess.waitFor() );
		return aOutput;
	}
}
