/*
 * Formats messages with an optional prefix and forwards them to a wrapped Logger under one fixed
 * tag, each method passing its own level number: 1 for info, 2 for warn, 3 for error, 4 for wtf.
 * Only info checks isLoggable first; the other methods always forward and leave filtering to
 * Logger.log.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.Ordinals;

/**
 * A tagged logger with basic customization. Wraps a Logger and supports prefixes.
 */
public class TaggedLogger {
  private final Logger logger;
  private final String tag;
  private final String prefix;

  public TaggedLogger(Logger logger, String tag) {
    this.logger = logger;
    this.tag = tag;
    this.prefix = null;
  }

  public TaggedLogger(Logger logger, String tag, String prefix) {
    this.logger = logger;
    this.tag = tag;
    this.prefix = prefix;
  }

  private static String stackTraceToString(Throwable t) {
    StringWriter result = new StringWriter();
    PrintWriter writer = new PrintWriter(result);
    t.printStackTrace(writer);
    return result.toString();
  }

  /**
   * String.format runs only when parameters are given, so a bare message containing % passes
   * through unchanged; with prefix "Net", msg "up" becomes "Net - up".
   */
  private String formatMessage(String msg, Object... parameters) {
    if(parameters.length > 0) {
      msg = String.format(msg, parameters);
    }
    if (this.prefix != null) {
      return this.prefix + " - " + msg;
    }

    return msg;
  }


  /** Returns true if the underlying logger is set to its lowest level. */
  public boolean isLoggable() {
    return Ordinals.ordinal(logger.getLevel()) <= 0;
  }

  public void info(String msg, Throwable t, Object... parameters) {
    if (isLoggable()) {
      msg = formatMessage(msg, parameters);
      // The stack trace is appended on a new line only when t is non-null.
      logger
          .log(1, tag, (t != null) ? msg + "\n" + stackTraceToString(t) : msg,
              System.currentTimeMillis());
    }
  }

  public void wtf(String msg, Throwable t) {
    // t must be non-null here, since its stack trace is always appended.
    msg = formatMessage(msg) + "\n" + stackTraceToString(t);
    logger.log(4, tag, msg, System.currentTimeMillis());
  }

  public void warn(String msg) {
    logger.log(2, tag, formatMessage(msg), System.currentTimeMillis());
  }

  public void error(String msg) {
    msg = formatMessage(msg);
    logger.log(3, tag, msg, System.currentTimeMillis());
  }
}
