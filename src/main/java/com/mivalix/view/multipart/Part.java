package com.mivalix.view.multipart;

/**
 * One part of a multipart/form-data request, as MultipartParser.readNextPart returns it: a
 * FilePart for a file input, a ParamPart for any other form field.
 */
public abstract class Part
{

  private String mName;

  Part(String aName) {
    mName = aName;
  }

  /**
   * The name of the form field this part comes from.
   */
  public String getName() {
    return mName;
  }

} // End Part
