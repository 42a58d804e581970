package com.mivalix.view.multipart;

import java.io.File;

/**
 * Renames a file, for example if it already exists.
 */
public interface FileRenamePolicy
{

  /**
   * Rename a file as desired and return the new file instance.
   * If you decide not to rename the file you still need to return it.
   *
   * @param fileToRename a given file.
   * @return a renamed file.
   */
  public File rename(File fileToRename);

} // End FileRenamePolicy
