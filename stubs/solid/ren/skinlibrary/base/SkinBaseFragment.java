// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary.base.SkinBaseFragment): a support
// Fragment whose views can be given skin attributes with dynamicAddView.
package solid.ren.skinlibrary.base;

import android.support.v4.app.Fragment;
import android.view.View;

public class SkinBaseFragment extends Fragment {

    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        SkinAttrs.apply(view, attrName, attrValueResId);
    }
}
