// Stand-in for an internal type of the JPush SDK's bundled Gson copy (com.google.gson.jpush.b.a, a
// token reader): only the members src/main/java/com/google/gson/jpush/b/b.java uses.
package com.google.gson.jpush.b;

public class a {
    /** The peeked token kind; 0 when nothing has been peeked. */
    public int i;

    /** Peeks the next token; the stand-in reads no input, so it is the current one. */
    static int access$6400(a reader) {
        return reader.i;
    }

    /** The reader's line; the stand-in reads no input, so it stays 0. */
    static int access$6700(a reader) {
        return 0;
    }

    /** The peeked token, for messages. */
    public String f() {
        return String.valueOf(i);
    }

    /** The reader's column; the stand-in reads no input, so it stays 0. */
    public int u() {
        return 0;
    }

    /** The reader's path, for messages. */
    public String q() {
        return "$";
    }
}
