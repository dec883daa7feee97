/*
 * Fills a grid of face images whose names come from the given list. Each row loads a bitmap from
 * the app's assets under "p/" plus the name, and also shows that same path as text. Rows reuse a
 * ViewHodler kept in the view tag. mContext serves both inflation and asset access, and clear()
 * drops it.
 */
package im.norlerix.com.imlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.norlerix.com.imlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情
 */
public class FaceGVAdapter extends BaseAdapter {

    private List<String> list;
    private Context mContext;

    public FaceGVAdapter(List<String> list, Context mContext) {
        super();
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * After this, mContext is null, so getView must not run again for this adapter, since it
     * inflates and opens assets through mContext.
     */
    public void clear() {
        mContext = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.chat_image_face, null);
            hodler.iv = (ImageView) convertView.findViewById(R.id.face_img);
            hodler.tv = (TextView) convertView.findViewById(R.id.face_text);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // The stream is opened and decoded into a new bitmap on every bind, and it is closed in
        // finally even when opening or decoding fails. A failed open is only printed, so a
        // recycled row keeps whatever image it showed before.
        InputStream is = null;
        try {
            is = mContext.getAssets().open("p/" + list.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            hodler.iv.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The caption is the asset path itself, so a list entry "x.png" is shown as "p/x.png".
        hodler.tv.setText("p/" + list.get(position));
        return convertView;
    }

    class ViewHodler {
        ImageView iv;
        TextView tv;
    }
}
