package im.norlerix.com.imlib.provider;

import android.support.v4.content.FileProvider;

//可通过创建FileProvider对象获取content://Uri，
// 具体的操作是需要在AndroidManifest.xml中添加一个provider，

public class IMFileProvider extends FileProvider {
}
