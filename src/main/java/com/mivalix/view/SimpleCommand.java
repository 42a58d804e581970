package com.mivalix.view;

import com.mivalix.view.movie.CommandParameters;

/**
 * execute is final, so every subclass gets the writer closed after its work.
 */
public abstract class SimpleCommand extends Command {

  /** Standard method which will close the writer after performing the work. */
  @Override
  public final void execute(CommandParameters aParams) {
    // If work throws, the close below is skipped.
    work(aParams);
    // Close the output for the user
    aParams.getOut().close();
  }

  /**
   * Specific work to be provided by the subclasses of this command superclass.
   *
   * @param aParams the request parameters for retrieving data in this request.
   */
  public abstract void work(CommandParameters aParams);
}
