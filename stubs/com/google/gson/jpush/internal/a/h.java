// Stand-in for an internal type of the JPush SDK's bundled Gson copy (com.google.gson.jpush.internal.a.h,
// a reader over a parsed tree): only what src/main/java/com/google/gson/jpush/b/b.java needs.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

public class h extends a {
    /** Takes the current name as a value; the stand-in holds no tree, so there is nothing to move. */
    public void o() {
    }
}
