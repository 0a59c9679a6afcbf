// Stand-in for SVGAPlayer's SVGAParser (not served here): decoding succeeds when the asset exists (its bytes are kept,
// whatever they are); the completion is delivered on the main Looper.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) { this.context = context; }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            entity = new SVGAVideoEntity(out.toByteArray());
        } catch (IOException ignored) {
        }
        final SVGAVideoEntity result = entity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (callback == null) return;
                if (result != null) callback.onComplete(result); else callback.onError();
            }
        });
    }
}
