package logging;

import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.Ordinals;

/**
 * Basic logger implementation backed by Android logs, with optional tag filtering.
 */
public class Logger {
  private static final Logger DEFAULT = new Logger(0, null);
  private static final String TAG = "Logger";

  private final int level;
  private final Set<String> tags;

  public Logger(int level, List<String> tags) {
    if(tags != null) {
      // Copied into a set for lookups; a null list turns off tag filtering.
      this.tags = new HashSet<>(tags);
    } else {
      this.tags = null;
    }
    this.level = level;
  }

  /** The shared logger, which logs every level. */
  public static Logger getLogger() {
    return DEFAULT;
  }

  /** Logs a debug message under this class's tag. */
  public void log(String msg) {
    log(0, TAG, msg, System.currentTimeMillis());
  }

  /** Returns the current log level. */
  public int getLevel() {
    return level;
  }

  public void log(int level, String tag, String msg, long timestamp) {
    // Tag filtering only applies to messages of the lowest level.
    if (Ordinals.ordinal(this.level) > Ordinals.ordinal(level)
        || (tags != null && Ordinals.ordinal(level) <= 0 && !tags.contains(tag))) {
      // Messages below the configured level are dropped before any output.
      return;
    }
    // Ordinals 0 to 4 map to debug, info, warn, error and wtf; any other ordinal throws.
    switch (Ordinals.ordinal(level)) {
      case 0:
        Log.d(tag, msg);
        break;
      case 1:
        Log.i(tag, msg);
        break;
      case 2:
        Log.w(tag, msg);
        break;
      case 3:
        Log.e(tag, msg);
        break;
      case 4:
        Log.wtf(tag, msg);
        break;
      default:
        throw new RuntimeException("Should not reach here!");
    }
  }

}
