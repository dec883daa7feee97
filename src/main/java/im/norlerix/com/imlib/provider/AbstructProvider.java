/*
 * Single-method contract for a source of already parsed entities of unspecified element type.
 */
package im.norlerix.com.imlib.provider;

import java.util.List;

public interface AbstructProvider {
    //将已经解析好的实体集合返回
    List<?> getList();
}
