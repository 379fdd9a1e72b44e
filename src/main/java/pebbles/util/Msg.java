package pebbles.util;

import pebbles.Message;

/**
 * Simple packing and unpacking, using Message type utilities.
 * Use pack to create a Message from a more convenient source.
 * Array length and number of objects are NOT checked.
 * The following format codes are allowed :
 * <ul>
 * <li>* = byte[]
 * <li>B = unsigned byte = Integer
 * <li>b = signed byte = Integer
 * <li>a = array of byte = String
 * <li>I = unsigned int = Long
 * <li>i = signed int = Integer
 * <li>S = unsigned ShortInteger = Integer
 * <li>s = signed ShortInteger = Integer
 * <li>z = null terminated string = String
 * <li>Z = rest as 0 terminated strings (packing only)
 * </ul>
 *
 * Use unpack to recover from a Message to a more convenient destination.
 * Array length and number of objects are NOT checked.
 */
public abstract class Msg {
  
  /**
   * Calculate the length of an array of objects.
   * @param types The message formatting string, as described above.
   * @param values An array of objects to be formatted.
   * @return The length of the everything.
   */
  public static int calculateLength( String types, Object[] values ) {
    int length = 0;
    // Each format code reads values at its own index, so values[i] lines up with types.charAt(i).
    // For example, "iSz" with "ab" in slot 2 gives 4+2+3 = 9.
    loop: for( int i = 0, l = types.length(); i < l; i++ ) {
      switch( types.charAt(i) ) {
        case 'I':
        case 'i': {
          length += 4;
          break;
        }
        case 's':
        case 'S': {
          length+= 2;
          break;
        }
        case 'B':
        case 'b': {
          length++;
          break;
        }
        case '*': {
          // The '*' code copies the whole array, so its length counts in full.
          length += ((byte[])values[i]).length;
          break;
        }
        case 'a': {
          String v = values[i].toString();
          // This counts characters, and pack advances by the same count, so the two must stay in
          // step.
          length += v.length();
          break;
        }
        case 'z': {
          String v = values[i].toString();
          length += v.length() + 1;
          break;
        }
        case 'Z': {
          // The 'Z' code consumes values from index i to the end and ignores any later codes. For
          // example, "BZ" with {1, "ab", "c"} gives 1+3+2 = 6.
          for( int j = i; j < values.length; j++ ) {
            String v = values[j].toString();
            length += v.length() + 1;
          }
          break loop;
        }
        default: {
          // The exception reports the offending code as its numeric character value.
          throw new RuntimeException( "unknown Msg format: "+(int)types.charAt(i));
        }
        
      }
    }
    return length;
  }
  
  
  /**
   * Build a Message from an array of objects.
   * @param command Message command byte.
   * @param types The message formatting string, as described above.
   * @param values An array of objects to be formatted.
   * @return The message with byte data made from from values.
   */
  public static Message pack( byte command, String types, Object[] values ) {
    return new Message( command, pack( types, values ) );
  }
  
  
  /**
   * Combine an array of objects into a message byte array.
   * @param types The message formatting string, as described above.
   * @param values An array of objects to be formatted.
   * @return A byte array made from formatted values.
   */
  public static byte[] pack( String types, Object[] values ) {
    // The buffer is sized exactly, so each case's advance of pos must match its size in
    // calculateLength.
    byte[] data = new byte[ calculateLength( types, values ) ];
    int pos = 0;
    for( int i = 0, l = types.length(); i < l; i++ ) {
      switch( types.charAt(i) ) {
        case 'I': {
          Message.putUInt( data, pos, ( (Number)values[i] ).longValue() );
          pos += 4;
          break;
        }
        case 'i': {
          Message.putInt( data, pos, ( (Number)values[i] ).intValue() );
          pos += 4;
          break;
        }
        case 'S': {
          Message.putUShort( data, pos, ( (Number)values[i] ).intValue() );
          pos += 2;
          break;
        }
        case 's': {
          Message.putShort( data, pos, ( (Number)values[i] ).intValue() );
          pos += 2;
          break;
        }
        case 'B': {
          Message.putUByte( data, pos, ( (Number)values[i] ).intValue() );
          pos++;
          break;
        }
        case 'b': {
          Message.putByte( data, pos, ( (Number)values[i] ).intValue() );
          pos++;
          break;
        }
        case '*': {
          byte[] source = (byte[])values[i];
          System.arraycopy( source, 0, data, pos, source.length );
          pos += source.length;
          break;
        }
        case 'a': {
          String str = values[i].toString();
          Message.putString( data, pos, str );
          pos += str.length();
          break;
        }
        case 'z': {
          String str = values[i].toString();
          Message.putStringZ( data, pos, str );
          pos += str.length() + 1;
          break;
        }
        case 'Z': {
          for( int j = i; j < values.length; j++ ) {
            String str = values[j].toString();
            Message.putStringZ( data, pos, str );
            pos += str.length() + 1;
          }
          // Setting i to l ends the outer loop, just as 'Z' does in calculateLength.
          i = l;
          break;
        }
        default: {
          throw new RuntimeException( "unknown Msg format: "+(int)types.charAt(i));
        }
      }
    }
    return data;
  }
  
  
  /**
   * Convert a Message to an array of objects.
   * @param msg The message.
   * @param types The message formatting string, as described above.
   * @return An array of objects.
   */
  public static Object[] unpack( Message msg, String types ) {
    // There is one slot per format code, matching the indexing in unpack.
    Object[] objs = new Object[types.length()];
    unpack( msg, types, objs );
    return objs;
  }
  
  
  /**
   * Convert a Message to an array of objects using an existing
   * array of objects.
   * @param msg The message to be unformatted.
   * @param types The message formatting string, as described above.
   * @param objs The array whose slots receive the unpacked objects.
   * @return The number of bytes consumed.
   */
  public static int unpack( Message msg, String types, Object[] objs ) {
    // Reading starts at 0, so the returned position equals the number of bytes consumed.
    return unpack( msg.getData(), 0, types, objs );
  }
  
  
  /**
   * Convert a byte array to an array of objects, stored in the 'objs' array.
   * @param data The array of bytes to be unformatted.
   * @param pos The position of data to start reading in.
   * @param types The message formatting string, as described above.
   * @param objs The array whose slots receive the unpacked objects.
   * @return The position in data after the last byte read.
   */
  public static int unpack( byte[] data, int pos, String types, Object[] objs ) {
    // The 'Z' code is pack-only, so here it falls to default and throws.
    for( int i = 0, l = types.length(); i < l; i++ ) {
      switch( types.charAt(i) ) {
        case 'I': {
          objs[i] = new Long( Message.getUInt( data, pos ) );
          pos += 4;
          break;
        }
        case 'i': {
          objs[i] = new Integer( Message.getInt( data, pos ) );
          pos += 4;
          break;
        }
        case 'S': {
          objs[i] = new Integer( Message.getUShort( data, pos ) );
          pos += 2;
          break;
        }
        case 's': {
          objs[i] = new Integer( Message.getShort( data, pos ) );
          pos += 2;
          break;
        }
        case 'B': {
          objs[i] = new Integer( Message.getUByte( data, pos ) );
          pos++;
          break;
        }
        case 'b': {
          objs[i] = new Integer( Message.getByte( data, pos ) );
          pos++;
          break;
        }
        case '*': {
          // The '*' code takes every remaining byte, which leaves nothing for any code after it.
          byte[] target = new byte[ data.length - pos ];
          System.arraycopy( data, pos, target, 0, target.length );
          objs[i] = target;
          pos += target.length;
          break;
        }
        case 'a': {
          String str = Message.getString( data, pos );
          objs[i] = str;
          pos += str.length();
          break;
        }
        case 'z': {
          String str = Message.getStringZ( data, pos );
          objs[i] = str;
          // The extra 1 skips the zero terminator.
          pos += str.length() + 1;
          break;
        }
        default: {
          throw new RuntimeException( "unknown Msg format: "+(int)types.charAt(i));
        }
      }
    }
    // The returned offset lets a caller continue unpacking from where this call stopped.
    return pos;
  }
  
}
