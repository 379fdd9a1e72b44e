package pebbles.util;

import java.io.OutputStream;
import java.io.PrintStream;

import pebbles.Message;
import pebbles.MessageHandler;
import pebbles.Plugin;
import pebbles.User;

/**
 * A LogStream logs Messages.
 * pebbles.util.LogStream extends the functionality of
 * java.io.PrintStream to include logging routines specifically
 * for pebbles.Messages.
 */
public class LogStream extends PrintStream {
  
  
  /** 
   * Create a log stream to print messages generated in different threads.
   * @param stream The output stream to which pebbles.Messages will be logged.
   */
  public LogStream( OutputStream stream ) {
    super( stream );
    // The header is written once, when the stream is created.
    writeHeader();
  }
  
  
  /** Fill left, truncating, or padding with spaces if necessary.*/
  static String fillLeft( String string, int length ) {
    // For example, fillLeft("7", 4) gives "   7", and a string longer than length is cut from the
    // right.
    int i = string.length();
    if( i >= length )
      return string.substring( 0, length );
    return repeat( length - i, ' ' ) + string;
  }
  
  
  /** Fill right, truncating, or padding with spaces if necessary.*/
  static String fillRight( String string, int length ) {
    int i = string.length();
    if( i >= length )
      return string.substring( 0, length );
    return string + repeat( length - i, ' ' );
  }
  
  
  /** Get the name of the Source or target. */
  static String getName( MessageHandler handler ) {
    // User is tested before Plugin, so a handler that is both is logged under its user name.
    if( handler instanceof User ) 
      return ((User)handler).getUserName();
    
    else if( handler instanceof Plugin ) 
      return ((Plugin)handler).getPluginName();
     
    else if( handler == null )
      return "null";
    
    return handler.toString();
  }
  
  
  /** Return a string of the specified character. */
  static String repeat( int count, char ch ) {
    StringBuffer buffer = new StringBuffer();
    while( count > 0 ) {
      buffer.append( ch );
      count--;
    }
    return buffer.toString();
  }
  
  
  /**
   * Print a representation of a byte.
   * Allows byte to be printed as hex number (without using java.lang.Byte).
   * @param b The byte to output.
   */
  static String toHexByte( int b ) {
    // Only the low byte is used, so a byte of -1 gives "ff" and 10 gives "0a"; the result is
    // always two lowercase hex digits.
    return Integer.toHexString((b&0xF0)>>4) + Integer.toHexString(b&0xF);
  }
  
  
  /** Write a pebbles.Message to this stream */
  public synchronized void write( Message msg ) {
    
    // The prefix is 8+1+8+1+4+5 = 27 characters, which matches pad, so continuation rows line up
    // under Data(hex).
    print( fillRight( getName(msg.getSource()), 8 ) + " " +
           fillRight( getName(msg.getTarget()), 8 ) + " " +
           fillLeft( String.valueOf( msg.getCommand() ), 4 ) + "     " );
    
    byte[] data = msg.getData();
    int length = data.length;
    String pad = repeat( 27, ' ' );
    
    // Each row shows 8 bytes as 3-character hex cells (24 characters). Short rows are padded so
    // the ASCII column stays aligned.
    for( int i = 0; i < length; i += 8 ) {
      if( i > 0 )
        print( pad );
      for( int j = 0; j < 8; j++ ) {
        if( i + j < length )
          print( toHexByte(data[i+j]) + ' ' );
        else
          print( "   " );
      }
      
      print( "  " );
      
      for( int j = 0; j < 8; j++ ) {
        if( i + j < length ) {
          byte b = data[i+j];
          // Bytes are signed, so values of 0x80 and above are negative and print as '.'. Only 0x20
          // to 0x7E print as characters.
          if( b >= (byte)' ' && b <= (byte)'~' )
            print( (char)b );
          else
            print( '.' );
        } else {
          print( ' ' );
        }
      }
      println();
    }
    // Empty data skips the loop, so this ends the line started by the prefix.
    if( length == 0 ) {
      println();
    }
    // The stream is flushed after each message, so the log stays current if the process stops.
    flush();
  }
  
  
  /** write the header for the log file */
  synchronized void writeHeader() {
    println(      "Sender   Receiver Cmd(dec) Data(hex)               Data(ASCII)" );
    println(      "-------- -------- -------- ----------------------- ------------" );
    flush();
  }
  
} // end of LogStream
