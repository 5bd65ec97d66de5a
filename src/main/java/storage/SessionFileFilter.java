package storage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the saved session files of one key.
 */
public class SessionFileFilter implements FilenameFilter {
  private final String prefix;

  public SessionFileFilter(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public boolean accept(File dir, String name) {
    return name.startsWith("session_" + prefix + "_");
  }
}
