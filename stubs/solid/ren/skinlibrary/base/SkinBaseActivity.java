// Stand-in for Android-Skin-Loader (solid.ren.skinlibrary.base.SkinBaseActivity): an
// AppCompatActivity whose views can be given skin attributes with dynamicAddView.
package solid.ren.skinlibrary.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SkinBaseActivity extends AppCompatActivity {

    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        SkinAttrs.apply(view, attrName, attrValueResId);
    }
}
