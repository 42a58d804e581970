/*
 * Receives a trailer upload as a multipart request, stores it under a trailer name and answers
 * with a small HTML page. The page's divs carry either the new file name and a play-image path, or
 * an error message. An optional leading parameter part chooses between transcoding and a plain
 * move. The file part is first streamed to a temporary file by saveFile and checked with
 * MediaUtility.canTranscode. It is then transcoded or moved to the trailer's physical path, and
 * the temporary name is deleted on every path once it has been assigned.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.FileUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.MediaUtility;
import com.mivalix.domain.movie.MovieTrailer;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.multipart.FilePart;
import com.mivalix.view.multipart.MultipartParser;
import com.mivalix.view.multipart.ParamPart;
import com.mivalix.view.multipart.Part;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Although the class extends JsonSaveMovie, the response is HTML rather than JSON; execute sets
 * the content type and writes the whole page itself.
 */
@Component("upload_trailer")
public class UploadTrailer
    extends JsonSaveMovie
{
    /**
     * Shared by all requests in the JVM; getAndIncrement gives each upload its own temporary name,
     * e.g. cwtmp0.mp4 then cwtmp1.mp4, even when uploads run at the same time.
     */
    private static final AtomicInteger FILE_NAME_NUM = new AtomicInteger();
    /**
     * Upload limit handed to the parser: 1024 * 1024 * 300 = 314,572,800 bytes, i.e. 300 MiB.
     */
    private static final int MAX_UPDATED_TRAILER_SIZE = (1024 * 1024 * 300);

    @Override
    public void execute(final CommandParameters params)
    {
        HttpServletResponse response = params.getResponse();
        HttpServletRequest request = params.getRequest();
        
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = params.getOut();

        out.println(HtmlUtility.getDocType());
        out.println("<html>");
        
        // Declared outside the try so the catch blocks can name the file and the finally block can
        // remove the temporary copy.
        String aOriginalFilePath = null;
        String aTmpFileName = null;
        boolean aCrop = false;
        
        try
        {
            MultipartParser aParser = new MultipartParser(request, MAX_UPDATED_TRAILER_SIZE);
            String aFilename = null;
            
            Part aPart = aParser.readNextPart();
            // The crop flag is set only when the first part is a parameter named exactly
            // croptrailer; its value is never read, so its presence alone selects transcoding, and
            // any other leading parameter is just skipped.
            if(aPart instanceof ParamPart)
            {
                ParamPart aParamPart = (ParamPart)aPart;
                aCrop = aParamPart.getName().equals("croptrailer");
                
                aPart = aParser.readNextPart();
            }
            
            // If no file part follows, aFilename stays null and the branch below reports the
            // upload as invalid.
            if(aPart instanceof FilePart)
            {
                FilePart aFilePart = (FilePart)aPart;
                
                aOriginalFilePath = aFilePart.getFileName();                        
                // For an original name clip.mp4 and counter 7 the temporary name is cwtmp7.mp4;
                // when FileUtility.getExtension returns null the suffix NONE is used. The name is
                // relative, so java.io.File resolves it against the process working directory.
                aTmpFileName = "cwtmp" + FILE_NAME_NUM.getAndIncrement() + "." + (FileUtility.getExtension(aOriginalFilePath) != null ? FileUtility.getExtension(aOriginalFilePath) : "NONE");

                InputStream aInputStream = null;
            
                try
                {
                    aInputStream = aFilePart.getInputStream();
                    this.saveFile(aTmpFileName, aInputStream);
                    
                    // Files that MediaUtility.canTranscode rejects get no trailer name, which
                    // leads to the invalid-file message.
                    if(MediaUtility.canTranscode(aTmpFileName))
                    {
                        // The trailer name reuses the temporary file's extension, so it matches
                        // the upload's extension or NONE.
                        aFilename = MovieTrailer.createTrailerName(FileUtility.getExtension(aTmpFileName));
                        
                        if(aCrop)
                        {
                            MediaUtility.transcode(aTmpFileName, MovieTrailer.getTrailerPhysicalPath(aFilename));
                        }
                        else
                        {
                            FileUtility.move(aTmpFileName, MovieTrailer.getTrailerPhysicalPath(aFilename));
                        }
                    }
                }
                catch(Exception ex)
                {
                    // Ignored
                    aFilename = null;
                }
                finally
                {
                    // Any exception while saving, checking or converting clears aFilename in the
                    // catch above, so the client gets the invalid-file message rather than a
                    // system error; the input stream is closed here in every case.
                    if(aInputStream != null)
                    {
                        try { aInputStream.close(); aInputStream = null; } catch(Exception ex) { /* Ignored */ }
                    }
                }
            }
                    
            if(aFilename != null)
            {
                out.println("<div id=filename>");
                out.print(aFilename);
                out.println("</div>");
                
                out.println("<div id=imgpath>");
                out.print(MovieTrailer.getPlayTrailerImage());
                out.println("</div>");
            }
            else
            {
                out.println("<div id=error>");
                // The client-supplied name is escaped before being written into the page; a null
                // name is concatenated as the text null.
                out.print("Invalid trailer file: " + escapeHtml(aOriginalFilePath));
                out.println("</div>");
            }
        }
        catch(FileNotFoundException ex)
        {
            // aOriginalFilePath is still null here when the failure happened before a file part
            // was read.
            out.println("<div id=error>");
            out.print("File not found: " + escapeHtml(aOriginalFilePath));
            out.println("</div>");
        }
        catch(Exception ex)
        {
            out.println("<div id=error>");
            out.print("System error: " + escapeHtml(ex.getMessage()));
            out.println("</div>");
        }
        finally
        {
            // Runs on success as well, after the temporary file was transcoded or moved.
            if(aTmpFileName != null)
            {
                FileUtility.deleteFile(aTmpFileName);
            }
        }
        
        out.println("</html>");
    }
    
    /**
     * Replaces the five HTML-special characters with entities, e.g. a<b&c becomes a&lt;b&amp;c;
     * null is returned unchanged.
     */
    private static String escapeHtml(final String aText)
    {
        if(aText == null)
        {
            return null;
        }
        
        StringBuilder aBuilder = new StringBuilder(aText.length());
        for(int i = 0; i < aText.length(); i++)
        {
            char c = aText.charAt(i);
            switch(c)
            {
                case '&': aBuilder.append("&amp;"); break;
                case '<': aBuilder.append("&lt;"); break;
                case '>': aBuilder.append("&gt;"); break;
                case '"': aBuilder.append("&quot;"); break;
                case '\'': aBuilder.append("&#39;"); break;
                default: aBuilder.append(c); break;
            }
        }
        return aBuilder.toString();
    }
    
    
    /**
     * Copies the stream into a new file in 1 KB chunks until read returns -1, overwriting any
     * existing file of that name; the caller keeps and closes the input stream.
     */
    private void saveFile(final String aTmpFileName, final InputStream aInputStream)
        throws FileNotFoundException, IOException
    {
        OutputStream aOutStream = null;
        File aOutFile =  null;
        
        try
        {
            aOutFile = new File(aTmpFileName);
            aOutStream = new FileOutputStream(aOutFile);
            
            int aRead = 0;
            byte[] aBuf = new byte[1024];
            
            while((aRead = aInputStream.read(aBuf)) != -1)
            {
                aOutStream.write(aBuf, 0, aRead);
            }
        }
        finally
        {
            // Flush and close failures are swallowed so they cannot replace an exception thrown by
            // the copy loop.
            if(aOutStream != null) {try { aOutStream.flush(); } catch(Exception ex) { /* Ignored */ }}
            if(aOutStream != null) {try { aOutStream.close(); } catch(Exception ex) { /* Ignored */ }}
            if(aOutFile != null) { aOutFile = null; }
        }
    }
}
