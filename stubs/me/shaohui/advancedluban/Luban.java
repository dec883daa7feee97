// Stand-in for AdvancedLuban (me.shaohui.advancedluban.Luban), the image compressor: decodes the image with
// BitmapFactory, turns it upright by its EXIF orientation, scales it down to fit the maximum width/height (CUSTOM_GEAR;
// other gears fit 1280 px on the long side) and re-encodes it as JPEG into the app cache, lowering the quality until
// the file fits the maximum size in KB. Work runs on a background thread; onStart, onSuccess and onError on the main
// thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    public static final int CUSTOM_GEAR = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private int maxSize;
    private int maxWidth;
    private int maxHeight;
    private int gear;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** Maximum size of the result in KB. */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "Luban");
        thread.setDaemon(true);
        thread.start();
    }

    private File compress() throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no image file: " + file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + file);
        }
        int degree = orientation(file);
        boolean turned = degree == 90 || degree == 270;
        int uprightW = turned ? height : width;
        int uprightH = turned ? width : height;

        double scale = 1;
        if (gear == CUSTOM_GEAR) {
            if (maxWidth > 0) {
                scale = Math.min(scale, (double) maxWidth / uprightW);
            }
            if (maxHeight > 0) {
                scale = Math.min(scale, (double) maxHeight / uprightH);
            }
        } else {
            scale = Math.min(scale, 1280.0 / Math.max(uprightW, uprightH));
        }

        int sample = 1;
        while (scale * sample * 2 <= 1) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }
        int targetW = Math.max(1, (int) Math.round(width * scale));
        int targetH = Math.max(1, (int) Math.round(height * scale));
        Matrix matrix = new Matrix();
        matrix.postScale((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (out != bitmap) {
            bitmap.recycle();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = gear == CUSTOM_GEAR ? 90 : 60;
        out.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (maxSize > 0 && stream.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            stream.reset();
            out.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        out.recycle();

        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File result = new File(dir, System.currentTimeMillis() + "_" + Math.abs(file.getName().hashCode()) + ".jpg");
        FileOutputStream fos = new FileOutputStream(result);
        try {
            stream.writeTo(fos);
        } finally {
            fos.close();
        }
        return result;
    }

    private static int orientation(File file) {
        try {
            int o = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
