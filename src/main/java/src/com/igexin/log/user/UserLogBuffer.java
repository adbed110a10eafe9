/*
 * A LogSink that sends text, with a fixed prefix, to an IUserLoggerInterface. Until a logger is
 * set, it keeps each entry in a StringBuffer followed by a separator. Once a logger is set, each
 * log call first drains the buffer, split on that separator, and then sends its own line. The
 * buffer stops taking text near 5120 characters.
 */
package com.igexin.log.user;

import apkmanager.stringen.v1.H9fdfa14b;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer
  implements LogSink
{
  public static final String EMPTY = "";
  private final StringBuffer buffer = new StringBuffer();
  private IUserLoggerInterface logger;

  private void flushBuffer()
  {
    if (this.buffer.length() > 0)
    {
      String text = this.buffer.toString();
      String separator = H9fdfa14b._se_v1("").intern();
      boolean contains = text.contains(separator);
      String prefix = H9fdfa14b._se_v1("").intern();
      if (contains)
      {
        for (String part : this.buffer.toString().split(separator))
        {
          IUserLoggerInterface current = this.logger;
          if (current != null)
            current.log(prefix.concat(String.valueOf(part)));
        }
      }
      else
      {
        this.logger.log(prefix + this.buffer.toString());
      }
      // Cleared after draining so the same entries are never sent twice.
      this.buffer.setLength(0);
    }
  }

  // Text is held back, up to 5120 chars, until a logger is set
  @Override
  public final void append(String text)
  {
    int total = this.buffer.length() + text.length();
    String separator = H9fdfa14b._se_v1("").intern();
    if (total < 5120)
    {
      this.buffer.append(text).append(separator);
      return;
    }
    // Past the limit the text is dropped, and a fixed marker is added only while the buffer is
    // within 135 chars of 5120. Buffer 5000 plus text 200 gives 5200, and 5135 > 5120, so the
    // marker is added; buffer 4000 plus text 2000 drops the text with no marker.
    if ((this.buffer.length() <= 5120) && (this.buffer.length() + 135 > 5120))
      this.buffer.append(H9fdfa14b._se_v1("").intern()).append(separator);
  }

  @Override
  public final void flush()
  {
    if (this.logger != null)
      flushBuffer();
  }

  @Override
  public final void log(String text)
  {
    if (this.logger != null)
    {
      flushBuffer();
      IUserLoggerInterface current = this.logger;
      String value = String.valueOf(text);
      current.log(H9fdfa14b._se_v1("").intern().concat(value));
      return;
    }
    int total = this.buffer.length() + text.length();
    String separator = H9fdfa14b._se_v1("").intern();
    if (total < 5120)
    {
      this.buffer.append(text).append(separator);
      return;
    }
    // Same overflow rule as append.
    if ((this.buffer.length() <= 5120) && (this.buffer.length() + 135 > 5120))
      this.buffer.append(H9fdfa14b._se_v1("").intern()).append(separator);
  }

  @Override
  public final void setLogger(IUserLoggerInterface userLogger)
  {
    // A null logger is ignored, so once set a logger is never cleared.
    if (userLogger != null)
      this.logger = userLogger;
  }
}
