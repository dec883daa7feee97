// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary.loader.SkinManager): only the app's
// built-in (default) skin exists, so skin colours are the app's own resources.
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The colour a skin gives to this resource, looked up with fallback when init was not called.
     */
    public int getColor(Context fallback, int resId) {
        return ContextCompat.getColor(context != null ? context : fallback, resId);
    }
}
