package com.mivalix.view.multipart;

/**
 * A part of a plain form field (not a file). Its value is not kept: the callers only look at
 * the field's name.
 */
public class ParamPart extends Part
{

  ParamPart(String aName) {
    super(aName);
  }

} // End ParamPart
