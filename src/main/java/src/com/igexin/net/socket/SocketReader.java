/*
 * Wraps an input stream in a BufferedInputStream and reads from it; readExactly fills a whole
 * array and turns an early end of stream into an IOException.
 */
package com.igexin.net.socket;

import apkmanager.stringen.v1.H9fdfa14b;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketReader
{
  private final BufferedInputStream stream;

  public SocketReader(InputStream input)
  {
    this.stream = new BufferedInputStream(input);
  }

  private SocketReader(Socket socket)
    throws IOException
  {
    this.stream = new BufferedInputStream(socket.getInputStream());
  }

  private int read()
    throws IOException
  {
    return this.stream.read();
  }

  private int readFully(byte[] buffer, int offset, int length)
    throws IOException
  {
    int i = 0;
    // Loops because one read can return fewer bytes than asked; it stops at end of stream.
    for (int j = 0; j < length; j += i)
    {
      i = this.stream.read(buffer, offset + j, length - j);
      if (i <= 0)
        break;
    }
    // Returns the count from the last read, not the total.
    return i;
  }

  private int readSome(byte[] buffer)
    throws IOException
  {
    return this.stream.read(buffer);
  }

  private void close()
    throws IOException
  {
    this.stream.close();
  }

  public final int readExactly(byte[] buffer)
    throws IOException
  {
    int length = buffer.length;
    int i = 0;
    for (int j = 0; j < length; j += i)
    {
      // Each pass asks only for the bytes still missing, e.g. a 10-byte array filled by reads of 6
      // then 4.
      i = this.stream.read(buffer, j, length - j);
      if (i <= 0)
        throw new IOException(H9fdfa14b._se_v1("").intern());
    }
    // Returns the count from the final read (4 in that example), not buffer.length.
    return i;
  }
}
