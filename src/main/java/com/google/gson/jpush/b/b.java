/*
 * Advances a reader past one kind of token. A reader of type h is handed to its own o(); any other
 * reader has its peeked state read, computed first when it is 0, and then remapped. Any other
 * state throws an error whose message is built from the static fragments in z.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
  // Moves the reader's peeked token state on, or fails for any other token
  @Override public final void a(a reader) {
    if (reader instanceof h) {
      ((h)reader).o();
      return;
    }
    // 0 means no state has been peeked yet, so one is computed before the checks.
    int p = reader.i;
    if (p == 0) {
      p = a.access$6400(reader);
    }
    // Only states 13, 12 and 14 are accepted, and they become 9, 8 and 10; every other state
    // throws.
    if (p == 13) {
      reader.i = 9;
    } else if (p == 12) {
      reader.i = 8;
    } else if (p == 14) {
      reader.i = 10;
    } else {
      // The message interleaves the four fragments of z with values taken from the reader.
      throw new IllegalStateException(z[2] + reader.f() + z[1]
                                              + a.access$6700(reader) + z[0]
                                              + reader.u() + z[3]
                                              + reader.q());
    }

  }

  private static final String[] z;
  static {
      // message fragments are stored XOR-encoded with a five-value key
      String[] encoded = {"", "", "", ""};
      String[] decoded = new String[encoded.length];
      // Runs once at class load and fills z with the decoded fragments.
      for (int n = 0; n < encoded.length; n++) {
          char[] chars = encoded[n].toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
              int key;
              // Each char is XORed with one of five key values, chosen by its position mod 5, so
              // the key repeats every five chars.
              switch (pos % 5) {
                  case 0:
                      key = 110;
                      break;
                  case 1:
                      key = 83;
                      break;
                  case 2:
                      key = 97;
                      break;
                  case 3:
                      key = 76;
                      break;
                  default:
                      key = 115;
              }
              chars[pos] = (char) (key ^ chars[pos]);
          }
          // Interned, so equal fragments share one String instance.
          decoded[n] = new String(chars).intern();
      }
      z = decoded;
  }
}
