/*
 * Stand-in for com.nanchen.compresshelper.CompressHelper, which can't be had: scales the image
 * down to the given bounds and writes it through Bitmap.compress with the format and quality given.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private final Builder b;

    private CompressHelper(Builder b) {
        this.b = b;
    }

    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        float scale = Math.min(1f, Math.min(b.maxWidth / bitmap.getWidth(), b.maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        String dir = b.dir != null ? b.dir : b.context.getCacheDir().getAbsolutePath();
        String name = b.fileName != null ? b.fileName : file.getName();
        String ext = b.format == Bitmap.CompressFormat.PNG ? ".png" : b.format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        File out = new File(dir, name.contains(".") ? name : name + ext);
        out.getParentFile().mkdirs();
        try {
            FileOutputStream stream = new FileOutputStream(out);
            scaled.compress(b.format, b.quality, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private float maxWidth = 720, maxHeight = 960;
        private int quality = 80;
        private String fileName, dir;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public Builder(Context context) { this.context = context; }
        public Builder setMaxWidth(float w) { maxWidth = w; return this; }
        public Builder setMaxHeight(float h) { maxHeight = h; return this; }
        public Builder setQuality(int q) { quality = q; return this; }
        public Builder setFileName(String name) { fileName = name; return this; }
        public Builder setCompressFormat(Bitmap.CompressFormat f) { format = f; return this; }
        public Builder setDestinationDirectoryPath(String path) { dir = path; return this; }
        public CompressHelper build() { return new CompressHelper(this); }
    }
}
