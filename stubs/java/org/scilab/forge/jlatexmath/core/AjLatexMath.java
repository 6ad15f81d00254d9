// Stand-in for jlatexmath-android (org.scilab.forge.jlatexmath, not served here): keeps the context the formula renderer would use.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

public class AjLatexMath {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
