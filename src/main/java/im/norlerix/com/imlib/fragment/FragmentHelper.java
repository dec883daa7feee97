/*
 * Swaps whatever fragment occupies containerId in the activity for the given fragment, in one
 * support-library transaction committed with commit().
 */
package im.norlerix.com.imlib.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment){
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerId,fragment);
        fragmentTransaction.commit();
    }
}
