/*
 * Handles the multipart upload from the hidden iframe form. It overrides execute, so it writes a
 * small HTML document instead of JSON. It copies one file part of at most 3,000,000 bytes into a
 * temporary file and lets ImageUtility save it under a prefix taken from the type parameter. It
 * then prints either the saved filename, the 100-pixel URL and the enlarge path, or an error, each
 * in a div with a fixed id. The temporary file is deleted in every case where its name was built.
 */
package com.mivalix.view.movie.modify;

import com.mivalix.common.FileUtility;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.ImageUtility;
import com.mivalix.common.ReadImageParameter;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.multipart.FilePart;
import com.mivalix.view.multipart.MultipartParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component("upload_image")
public class UploadImage extends JsonSaveMovie {

   /**
    * Also used by AbstractJsonModify.addImage, so uploaded previews and existing images share the
    * same height.
    */
   public static final Integer MODIFY_IMAGE_HEIGHT = Integer.valueOf(100);

   /**
    * Shared by all requests. The atomic increment gives concurrent uploads distinct temp names;
    * past Integer.MAX_VALUE it wraps to negative numbers.
    */
   private static final AtomicInteger FILE_NAME_NUM = new AtomicInteger();
   /**
    * Passed to MultipartParser as the upload size limit.
    */
   private static final int MAX_UPDATED_IMAGE_SIZE = 3000000; // 3 meg

   public UploadImage() {
   }

   @Override
   public void execute(CommandParameters aParams) {
      HttpServletResponse aResponse = aParams.getResponse();
      HttpServletRequest aRequest = aParams.getRequest();

      // Set before anything is written, because the reply is HTML read inside the iframe.
      aResponse.setContentType("text/html;charset=UTF-8");
      PrintWriter aOut = aParams.getOut();
      aOut.println(HtmlUtility.getDocType());
      aOut.println("<html>");
      String aOriginalFilePath = null;
      String aTmpFileName = null;
      try {
         String aType = aParams.getString("type");
         // A missing type fails here. The general catch below reports it as a System error.
         Assert.notNull(aType);
         MultipartParser aParser = new MultipartParser(aRequest, MAX_UPDATED_IMAGE_SIZE);
         // Only the first part is read and is assumed to be a file. Any other kind of part fails
         // in the cast and is reported as a System error.
         FilePart aFilePart = (FilePart) aParser.readNextPart();
         aOriginalFilePath = aFilePart.getFileName();
         // Uses the uppercased first letter of the type, for example "person" gives "P". An empty
         // type throws here.
         String aPrefix = aType.toUpperCase().substring(0, 1);
         // For example, counter 7 with an extension gives "cwtmp7." followed by that extension.
         // With no extension the name is "cwtmp7.NONE". The relative name puts the file in the
         // process working directory.
         aTmpFileName = "cwtmp" + FILE_NAME_NUM.getAndIncrement() + "."
               + (FileUtility.getExtension(aOriginalFilePath) != null ? FileUtility.getExtension(aOriginalFilePath)
                     : "NONE");
         String[] aPaths = null;
         String aAdjustedToHeightPath = null;
         InputStream aInputStream = null;
         // Any failure in this block leaves aPaths null. The reply then says Invalid image file
         // instead of System error.
         try {
            aInputStream = aFilePart.getInputStream();
            saveFile(aTmpFileName, aInputStream);
            aPaths = ImageUtility.saveImage(new ReadImageParameter(aTmpFileName, aPrefix));
            aAdjustedToHeightPath = ImageUtility.getImageWebUrl(aPaths[2], MODIFY_IMAGE_HEIGHT, null,
                  new BigDecimal(1));
         } catch (Exception e) {
            // Not an image or other issue, return null below
         } finally {
            // Closes the upload stream on every path, and ignores errors from closing.
            if (aInputStream != null) {
               try {
                  aInputStream.close();
                  aInputStream = null;
               } catch (Exception ex) {
               }
            }
         }
         // Of the paths returned by saveImage, index 2 is reported as the filename and used for
         // the scaled URL, and index 1 is the enlarge path.
         if (aPaths != null) {
            aOut.println("<div id=filename>");
            aOut.print(aPaths[2]);
            aOut.println("</div>");
            aOut.println("<div id=imgpath>");
            aOut.print(aAdjustedToHeightPath);
            aOut.println("</div>");
            aOut.println("<div id=enlargeimgpath>");
            aOut.print(aPaths[1]);
            aOut.println("</div>");
         } else {
            aOut.println("<div id=error>");
            // The client-supplied filename is escaped before it goes into the HTML.
            aOut.print("Invalid image file: " + StringEscapeUtils.escapeHtml4(aOriginalFilePath));
            aOut.println("</div>");
         }
      } catch (FileNotFoundException aEx) {
         aOut.println("<div id=error>");
         // Reached only by a FileNotFoundException raised outside the inner try, because that
         // block swallows its own exceptions.
         aOut.print("File not found: " + StringEscapeUtils.escapeHtml4(aOriginalFilePath));
         aOut.println("</div>");
      } catch (Exception aEx) {
         aOut.println("<div id=error>");
         aOut.print("System error: " + StringEscapeUtils.escapeHtml4(aEx.getMessage()));
         aOut.println("</div>");
      } finally {
         // A null name means the method failed before any temporary file was written.
         if (aTmpFileName != null) {
            FileUtility.deleteFile(aTmpFileName);
         }
      }

      // Written after the try, so every handled outcome ends with a closed html element.
      aOut.println("</html>");
   }

   /**
    * Copies the stream into the file in 1024-byte chunks until read returns -1. The input stream
    * is left open for the caller to close, and errors from flushing or closing the output are
    * ignored.
    */
   private void saveFile(String aTmpFileName, InputStream aInputStream) throws FileNotFoundException, IOException {
      OutputStream aOutStream = null;
      File aOutFile = null;
      try {
         aOutFile = new File(aTmpFileName);
         aOutStream = new FileOutputStream(aOutFile);
         int aRead = 0;
         byte[] aBuf = new byte[1024];
         while ((aRead = aInputStream.read(aBuf)) != -1) {
            aOutStream.write(aBuf, 0, aRead);
         }
      } finally {
         if (aOutStream != null) {
            try {
               aOutStream.flush();
            } catch (Exception e) {
            }
         }
         if (aOutStream != null) {
            try {
               aOutStream.close();
            } catch (Exception e) {
            }
         }
         if (aOutFile != null) {
            aOutFile = null;
         }
      }
   }

}
