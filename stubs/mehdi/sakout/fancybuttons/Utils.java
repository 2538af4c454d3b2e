/*
 * Stand-in for fancybuttons' Utils (the library is not served): findFont loads the named font from
 * the app's assets, or the default one when that fails, or gives null.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Typeface;

public final class Utils {

    public static Typeface findFont(Context context, String fontPath, String defaultFontPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (RuntimeException e) {
            return defaultFontPath == null ? null : findFont(context, defaultFontPath, null);
        }
    }
}
