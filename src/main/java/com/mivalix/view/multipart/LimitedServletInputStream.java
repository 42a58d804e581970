/*
 * Caps how many bytes can be taken from a wrapped servlet stream. Each read method asks the
 * wrapped stream for at most the bytes still allowed and adds what it got to a running count. Once
 * the count reaches the limit, it returns -1 without touching the wrapped stream again.
 */
package com.mivalix.view.multipart;

import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * Wraps a ServletInputStream and stops reading once the expected number of
 * bytes has been read.
 */
public class LimitedServletInputStream extends ServletInputStream
{

  private ServletInputStream in;
  private int totalExpected;
  private int totalRead = 0;

  
  public LimitedServletInputStream(ServletInputStream in, int totalExpected) {
    this.in = in;
    this.totalExpected = totalExpected;
  }

  public int readLine(byte[] b, int off, int len) throws IOException {
    int left = totalExpected - totalRead;
    if (left <= 0) 
      return -1;
    
    // With 100 bytes expected and 90 already read, a request for 50 bytes asks the wrapped stream
    // for only 10.
    int result = in.readLine(b, off, Math.min(left, len));
    if (result > 0)
      totalRead += result;
    return result;
  }
  
  public int read() throws IOException {
    if (totalRead >= totalExpected) 
      return -1;
    
    int result = in.read();
    if (result != -1)
      totalRead++;
    return result;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int left = totalExpected - totalRead;
    if (left <= 0) 
      return -1;
    
    int result = in.read(b, off, Math.min(left, len));
    if (result > 0)
      totalRead += result;
    return result;
  }

@Override
public boolean isFinished() {
	return false;
}

@Override
public boolean isReady() {
	return false;
}

@Override
public void setReadListener(ReadListener aReadListener) {
	
}
}
