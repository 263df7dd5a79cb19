// Stand-in for an internal type of the JPush SDK's bundled Gson copy (com.google.gson.jpush.internal.u_2):
// only what src/main/java/com/google/gson/jpush/b/b.java needs to compile.
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u_2 {
    /** Acts on the given reader. */
    public abstract void a(a reader);
}
