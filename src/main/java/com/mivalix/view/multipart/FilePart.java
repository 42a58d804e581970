package com.mivalix.view.multipart;

import java.io.InputStream;

/**
 * A part of a file input. Its content is read from the request as it arrives, so it must be read
 * through getInputStream before the parser's next readNextPart.
 */
public class FilePart extends Part
{

  private String mFileName;
  private InputStream mInputStream;

  FilePart(String aName, String aFileName, InputStream aInputStream) {
    super(aName);
    mFileName = aFileName;
    mInputStream = aInputStream;
  }

  /**
   * The name of the uploaded file without any directory (some browsers send the whole client
   * path, e.g. "C:\Pictures\cover.jpg" gives "cover.jpg"), or null when no file was chosen.
   */
  public String getFileName() {
    return mFileName;
  }

  /**
   * The file's content.
   */
  public InputStream getInputStream() {
    return mInputStream;
  }

} // End FilePart
