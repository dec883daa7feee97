// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary): applies a skin attribute named in
// dynamicAddView to a view, with the current (default) skin's value.
package solid.ren.skinlibrary.base;

import android.support.design.widget.TabLayout;
import android.view.View;

import solid.ren.skinlibrary.loader.SkinManager;

final class SkinAttrs {

    private SkinAttrs() {
    }

    static void apply(View view, String attrName, int attrValueResId) {
        if ("tabLayoutIndicator".equals(attrName) && view instanceof TabLayout) {
            ((TabLayout) view).setSelectedTabIndicatorColor(
                    SkinManager.getInstance().getColor(view.getContext(), attrValueResId));
        }
    }
}
