/*
 * Growable char buffer that appends strings and chars and enlarges its array on demand. It also
 * offers range searches, bounds-checked substrings and whitespace-trimmed substrings. Only the
 * first length chars are content. clear resets length but keeps the array for reuse.
 */
package com.meltatia.org.apache.http.util;

import com.meltatia.org.apache.http.protocol.HTTP;

@Deprecated
public final class CharArrayBuffer {

  public CharArrayBuffer(int capacity) {
    if (capacity < 0) {
      throw new IllegalArgumentException("Buffer capacity may not be negative");
    } else {
      buffer = new char[capacity];
      return;
    }
  }

  /**
   * Grows to the larger of double the capacity or newLength, copying only the used chars. Example:
   * with capacity 4 and length 3, appending four chars gives newLength 7 and a new array of max(8,
   * 7) = 8. A zero-capacity buffer doubles to 0, so newLength alone sets the size.
   */
  private void expand(int newLength) {
    char newBuffer[] = new char[Math.max(buffer.length << 1, newLength)];
    System.arraycopy(buffer, 0, newBuffer, 0, length);
    buffer = newBuffer;
  }

  public void append(String str) {
    String s = str;
    // A null string is appended as the four chars null.
    if (str == null) {
      s = "null";
    }
    int strLength = s.length();
    int newLength = length + strLength;
    if (newLength > buffer.length) {
      expand(newLength);
    }
    s.getChars(0, strLength, buffer, length);
    length = newLength;
  }

  public void append(char c) {
    int newLength = length + 1;
    if (newLength > buffer.length) {
      expand(newLength);
    }
    buffer[length] = c;
    length = newLength;
  }

  public void clear() {
    length = 0;
  }

  public char charAt(int i) {
    return buffer[i];
  }

  public int length() {
    return length;
  }

  /**
   * Reserves room for required more chars after the current length, not a total capacity.
   */
  public void ensureCapacity(int required) {
    // The test is against free space, not total capacity. Example: capacity 16, length 10 and
    // required 8 give 8 > 6, so expand(18) makes max(32, 18) = 32.
    if (required > buffer.length - length) {
      expand(length + required);
    }
  }

  /**
   * Looks for char ch in [j, k). A j below 0 counts as 0 and a k above length counts as length.
   * Returns -1 if the char is not found or the range is empty.
   */
  public int indexOf(int ch, int j, int k) {
    int l = j;
    if (j < 0) {
      l = 0;
    }
    j = k;
    if (k > length) {
      j = length;
    }
    if (l > j) {
      return -1;
    }
    for (int pos = l; pos < j; pos++) {
      if (buffer[pos] == ch) {
        return pos;
      }
    }

    return -1;
  }

  public int indexOf(int ch) {
    return indexOf(ch, 0, length);
  }

  public String substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) {
      throw new IndexOutOfBoundsException();
    }
    if (endIndex > length) {
      throw new IndexOutOfBoundsException();
    }
    if (beginIndex > endIndex) {
      throw new IndexOutOfBoundsException();
    } else {
      return new String(buffer, beginIndex, endIndex - beginIndex);
    }
  }

  public String substringTrimmed(int i, int j) {
    if (i < 0) {
      throw new IndexOutOfBoundsException();
    }
    if (j > length) {
      throw new IndexOutOfBoundsException();
    }
    if (i > j) {
      throw new IndexOutOfBoundsException();
    }
    // From here i is the end and j the start: leading whitespace moves the start forward and
    // trailing whitespace moves the end back. Example: "  ab " with 0 and 5, where
    // HTTP.isWhitespace is true for the spaces, gives start 2, end 4 and "ab". An all-whitespace
    // range yields an empty string.
    int k = i;
    i = j;
    for (j = k; j < i && HTTP.isWhitespace(buffer[j]); j++) {
    }

    while (i > j && HTTP.isWhitespace(buffer[i - 1])) {
      i--;
    }
    return new String(buffer, j, i - j);
  }

  public String toString() {
    return new String(buffer, 0, length);
  }

  private char buffer[];
  private int length;
}
