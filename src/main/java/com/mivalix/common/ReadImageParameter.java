/*
 * Turns an image location into a local File. For an http or https URL it downloads the body into
 * memory and writes it to a temporary file; any other location is used as a file path. The temp
 * name is a random UUID plus the URL's extension, fixed in the constructor and relative to the
 * working directory. getFile must be called before cleanup, which deletes whatever getFile
 * produced.
 */
package com.mivalix.common;

import com.mivalix.init.InitializeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ReadImageParameter
{
	private static Logger sLogger = Logger.getLogger(ReadImageParameter.class);
	private String mImageURL;
	private String mPrefix;
	private File mFile;
	private String mTempFileName;

	public ReadImageParameter(final String aImageURL, final String aPrefix)
	{
		mImageURL = aImageURL;
		mPrefix = aPrefix;
		mTempFileName = UUID.randomUUID().toString() + "." + FileUtility.getExtension(mImageURL);
	}

	public String getImageURL()
	{
		return mImageURL;
	}

	public File getFile() throws IOException
	{
		if (mImageURL.indexOf("http:") == 0 || mImageURL.indexOf("https:") == 0)
		{
			FileOutputStream out = null;
			InputStream aInputStream = null;
			InputStream aBufferedInputStream = null;
			URLConnection aconn = null;
			long aStart = System.currentTimeMillis();
			// Milliseconds, compared with the elapsed wall time after each chunk.
			int aTimeout = InitializeEnvironment.ENV.getImageReadTimeout();
			try
			{
				aconn = WebUtility.getConnection(mImageURL);

				aconn.setUseCaches(false);
				aconn.setRequestProperty("Content-Type", "text/html");
				aconn.setRequestProperty("Accept", "text/html, */*");
				aconn.setRequestProperty("Accept-Language", "en-us");
				aconn.setRequestProperty("accept-encoding", "identity");
				aconn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22");

				int contentLength = aconn.getContentLength();
				// A length of -1 means the server sent no Content-Length, and the copy loop needs
				// that length as its bound.
				if (contentLength == -1)
				{
					throw new IOException("This is not a binary file.");
				}
				aInputStream = aconn.getInputStream();
				aBufferedInputStream = new BufferedInputStream(aInputStream);

				byte[] buffer = new byte[8192];
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int bytesRead = 0;
				int offset = 0;

				while (offset < contentLength)
				{
					// Reads at most the bytes still expected, so with 20000 expected the chunks
					// are 8192, 8192 and 3616.
					bytesRead = aBufferedInputStream.read(buffer, 0, Math.min(buffer.length, contentLength - offset));
					if (bytesRead == -1)
					{
						break;
					}
					data.write(buffer, 0, bytesRead);
					offset += bytesRead;
					sLogger.debug(new Date().toString() + " Read: " + bytesRead + " Left:" + (contentLength - offset) + " URL: "
							+ mImageURL);
					// The timeout only stops the loop. The length check below then turns the short
					// read into an IOException.
					if (System.currentTimeMillis() - aStart > aTimeout)
					{
						sLogger.warn("Timeout(" + aTimeout + ") reading image file URL: " + mImageURL);
						break;
					}
				}
				aBufferedInputStream.close();

				// Check for EOF.
				if (offset != contentLength)
				{
					throw new IOException("Only read " + offset + " bytes; Expected " + contentLength + " bytes");
				}

				// The file is written only after the full length has arrived, so a failed download
				// leaves no file and leaves mFile unchanged.
				out = new FileOutputStream(mTempFileName);
				data.writeTo(out);
				out.flush();
				mFile = new File(mTempFileName);
			}
			finally
			{
				if (aBufferedInputStream != null)
				{
					// Each resource is closed in its own try, so one failure does not skip the
					// rest.
					try
					{
						aBufferedInputStream.close();
						aBufferedInputStream = null;
					}
					catch (Exception e)
					{
					}
				}
				if (aInputStream != null)
				{
					try
					{
						aInputStream.close();
						aInputStream = null;
					}
					catch (Exception e)
					{
					}
				}
				if (out != null)
				{
					try
					{
						out.close();
						out = null;
					}
					catch (Exception e)
					{
					}
				}
				if (aconn != null)
				{
					try
					{
						if (aconn instanceof HttpURLConnection)
						{
							((HttpURLConnection) aconn).disconnect();
						}
						aconn = null;
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		else
		{
			// A non-URL location is returned as is, without checking that it exists.
			mFile = new File(mImageURL);
		}
		return mFile;
	}

	public void cleanup()
	{
		try
		{
			// For a local path this deletes the caller's original file. The temp name is tried
			// only when mFile is unset or missing, and any error is ignored.
			if (mFile != null && mFile.exists())
			{
				mFile.delete();
			}
			else
			{
				FileUtility.deleteFile(mTempFileName);
			}
		}
		catch (Exception e)
		{
		}
	}

	public String getPrefix()
	{
		return mPrefix;
	}
}
