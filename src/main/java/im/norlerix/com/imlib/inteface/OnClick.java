/*
 * A single no-argument callback that is invoked to signal a result.
 */
package im.norlerix.com.imlib.inteface;

public interface OnClick {
    public void onResult();
}
