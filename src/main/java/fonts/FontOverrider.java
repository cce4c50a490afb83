/*
 * Reads the font from the assets, then writes it into Typeface's named static field by reflection.
 * Only code that reads that field after the call sees the new font. Any failure, such as a missing
 * asset or an unknown field name, is logged and swallowed, and the field keeps its previous font.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static fonts (DEFAULT, MONOSPACE, ...) with a font from the assets,
 * so every view that uses that font shows the app's own.
 */
public final class FontOverrider {

    private FontOverrider() {
    }

    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontOverrider", "Cannot replace " + staticTypefaceFieldName, e);
        }
    }
}
