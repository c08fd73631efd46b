/*
 * Logger subclass adding nothing; its constructor passes level and tags to Logger.
 */
package logging;

import java.util.List;

public class TagFilteredLogger extends Logger {

  public TagFilteredLogger(int level, List<String> tags) {
    super(level, tags);
  }
}
