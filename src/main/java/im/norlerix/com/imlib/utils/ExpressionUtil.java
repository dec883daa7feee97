/*
 * Turns face codes in text into inline images and builds the face picker. initStaticFaces lists
 * the face assets, getPagerCount and viewPagerItem split that list into grid pages, a tap inserts
 * the code into an EditText, and prase re-renders the whole text so each code with a matching
 * asset shows as a scaled ImageSpan loaded by loadFace.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import im.norlerix.com.imlib.adapter.FaceGVAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：图片在 assets/p/ 下（文件名以 "_" 开头），在文字中写作 "[p/文件名]"，如 "[p/_000.png]"
 */
public class ExpressionUtil {

    private static final String FACE_DIR = "p";
    /**
     * Reluctant match of "[p/_" followed by one or more non-bracket characters and then "]", so
     * "[p/_000.png]" matches whole.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[p/_[^\\[\\]]+?\\]");

    /**
     * assets/p/ 下的表情文件名（按名称排序）
     */
    public static List<String> initStaticFaces(Context context) {
        List<String> faces = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FACE_DIR);
            if (names != null) {
                // Sorting keeps the page order of the faces stable; names not starting with "_"
                // are skipped.
                Arrays.sort(names);
                for (String name : names) {
                    if (name.startsWith("_")) {
                        faces.add(name);
                    }
                }
            }
        } catch (IOException e) {
            // A failed listing leaves the returned list empty.
            e.printStackTrace();
        }
        return faces;
    }

    /**
     * 表情页数，每页 columns x rows 个
     */
    public static int getPagerCount(int count, int columns, int rows) {
        int pageSize = columns * rows;
        // Ceiling division: 50 faces with 7 columns and 3 rows give (50 + 20) / 21 = 3 pages;
        // columns and rows must be positive.
        return (count + pageSize - 1) / pageSize;
    }

    /**
     * 第 position 页的表情格子，点击表情插入到输入框光标处
     */
    public static View viewPagerItem(final Context context, int position, List<String> staticFacesList, int columns, int rows, final EditText editText) {
        int pageSize = columns * rows;
        int start = position * pageSize;
        // position must be below getPagerCount, or subList throws; the last page may be short,
        // e.g. 50 faces leave 8 on page 2.
        int end = Math.min(start + pageSize, staticFacesList.size());
        // Copied, so the adapter and the click listener share this page's slice apart from the
        // caller's list.
        final List<String> subList = new ArrayList<>(staticFacesList.subList(start, end));
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new FaceGVAdapter(subList, context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                insert(context, editText, "[" + FACE_DIR + "/" + subList.get(pos) + "]");
            }
        });
        return gridView;
    }

    private static void insert(Context context, EditText editText, String faceText) {
        int cursor = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(cursor, faceText);
        // Re-parses the whole text so new and earlier codes all carry image spans; setText moves
        // the cursor, hence the reset below.
        editText.setText(prase(context, editText, editText.getText().toString()));
        editText.setSelection(Math.min(cursor + faceText.length(), editText.getText().length()));
    }

    /**
     * 把文字中的表情代码换成图片，图片高度与文字行高一致
     */
    public static SpannableStringBuilder prase(Context context, TextView textView, String content) {
        if (content == null) {
            content = "";
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        Matcher matcher = FACE_PATTERN.matcher(content);
        // Faces are square at 1.3 times the text size, e.g. 30px text gives 39px images.
        int size = (int) (textView.getTextSize() * 1.3f);
        while (matcher.find()) {
            String name = matcher.group();
            // Strips the brackets, so "[p/_000.png]" loads the asset "p/_000.png".
            Bitmap bitmap = loadFace(context, name.substring(1, name.length() - 1));
            if (bitmap == null) {
                // A code with no matching asset stays as plain text.
                continue;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(size, 1), Math.max(size, 1), true);
            // The span covers the whole code, so the image replaces those characters on screen
            // while the text keeps the code.
            spannable.setSpan(new ImageSpan(context, scaled), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static Bitmap loadFace(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
