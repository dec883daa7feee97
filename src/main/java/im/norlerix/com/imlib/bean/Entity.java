/*
 * Serializable base shared by the bean classes, fixing serialVersionUID at 1.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 1L;
}
