package com.mivalix.view.multipart;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads a multipart/form-data request part by part, in the order of the form, without storing
 * it: commons-fileupload's streaming API does the parsing.
 */
public class MultipartParser
{

  private FileItemIterator mIterator;

  /**
   * @param aRequest the multipart request.
   * @param aMaxSize the largest request body accepted, in bytes. A larger declared length fails
   *        here; a body without a declared length fails while it is read past the limit.
   * @throws IOException when the request is not multipart, is too large or cannot be read.
   */
  public MultipartParser(HttpServletRequest aRequest, int aMaxSize) throws IOException {
    ServletFileUpload aUpload = new ServletFileUpload();
    aUpload.setSizeMax(aMaxSize);
    // Browsers send non-ASCII file names in the page's encoding, which is UTF-8 here.
    aUpload.setHeaderEncoding(aRequest.getCharacterEncoding() != null ? aRequest.getCharacterEncoding() : "UTF-8");
    try {
      mIterator = aUpload.getItemIterator(aRequest);
    } catch (FileUploadException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * The next part, skipping whatever of the previous part was not read, or null after the last
   * part.
   */
  public Part readNextPart() throws IOException {
    try {
      if (!mIterator.hasNext()) {
        return null;
      }
      FileItemStream aItem = mIterator.next();
      if (aItem.isFormField()) {
        return new ParamPart(aItem.getFieldName());
      }
      // An empty file input still sends the part, with filename="".
      String aFileName = StringUtils.stripToNull(aItem.getName());
      if (aFileName != null) {
        aFileName = aFileName.substring(Math.max(aFileName.lastIndexOf('/'), aFileName.lastIndexOf('\\')) + 1);
      }
      return new FilePart(aItem.getFieldName(), aFileName, aItem.openStream());
    } catch (FileUploadException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

} // End MultipartParser
