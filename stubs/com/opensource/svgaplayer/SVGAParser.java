package com.opensource.svgaplayer;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for SVGAPlayer's parser (the SVGA renderer is not served here). It opens the asset as
 * an SVGA 1.x file (a zip holding movie.spec) and reads only the movie's fps and frame count;
 * a missing or unreadable file calls onError(). The completion is called before parse() returns.
 */
public class SVGAParser {

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /**
     * Calls back on the caller's thread before returning. SVGAPlayer parses on a worker thread and
     * calls back later.
     */
    public void parse(String assetsName, ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        try {
            InputStream in = context.getAssets().open(assetsName);
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("movie.spec".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    JSONObject movie = new JSONObject(out.toString("UTF-8")).getJSONObject("movie");
                    entity = new SVGAVideoEntity(movie.getInt("fps"), movie.getInt("frames"));
                    break;
                }
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity == null) {
            callback.onError();
        } else {
            callback.onComplete(entity);
        }
    }
}
