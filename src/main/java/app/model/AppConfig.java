/*
 * Declares the envelope for an app configuration response, whose Record payload carries text,
 * position, size, an embedded ad detail, a product listing, an image resource and update info. The
 * nested types here are static, so they can be created without an AppConfig. AdDetail and Listing
 * are inner classes of other envelopes, so creating them needs an enclosing instance of those
 * classes. All fields are marked with ValueAnnotation for filling.
 */
package app.model;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

public class AppConfig extends Envelope<AppConfig.Record> {
    public static class Record {
        @ValueAnnotation("")
        public String tag;
        @ValueAnnotation("")
        public String uid;
        @ValueAnnotation("")
        public boolean enabled;
        /**
         * extra, meta and payload are typed Object, so any value shape is accepted and callers
         * must check and cast before use.
         */
        @ValueAnnotation("")
        public Object extra;
        @ValueAnnotation("")
        public Object meta;
        @ValueAnnotation("")
        public Object payload;
        /**
         * The explicit null matches Java's default; a Record without detail leaves it null.
         */
        @ValueAnnotation("")
        public AdResponse.AdDetail detail = null;
        @ValueAnnotation("")
        public UpdateInfo updateInfo;
        @ValueAnnotation("")
        public String title;
        @ValueAnnotation("")
        public String subtitle;
        @ValueAnnotation("")
        public String source;
        @ValueAnnotation("")
        public String category;
        @ValueAnnotation("")
        public String iconUrl;
        @ValueAnnotation("")
        public int kind;
        @ValueAnnotation("")
        public String label;
        @ValueAnnotation("")
        public String text;
        @ValueAnnotation("")
        public String item;
        @ValueAnnotation("")
        public int posX;
        @ValueAnnotation("")
        public int posY;
        @ValueAnnotation("")
        public int sortOrder;
        @ValueAnnotation("")
        public int width;
        @ValueAnnotation("")
        public int height;
        @ValueAnnotation("")
        public int level;
        @ValueAnnotation("")
        public ProductCatalog.Listing listing;

        @ValueAnnotation("")
        public Resource resource;
    }

    /**
     * Describes an image resource with two string references and a width and height.
     */
    public static class Resource {
        @ValueAnnotation("")
        public String path;
        @ValueAnnotation("")
        public String hd;
        @ValueAnnotation("")
        public int width;
        @ValueAnnotation("")
        public int height;
    }

    /**
     * Describes an available update: its flags, version string, file name, change notes, download
     * URL and an md5 value.
     */
    public static class UpdateInfo {
        @ValueAnnotation("")
        public boolean forceUpdate;
        @ValueAnnotation("")
        public String ver;
        @ValueAnnotation("")
        public String fileName;
        @ValueAnnotation("")
        public boolean mandatory;
        @ValueAnnotation("")
        public boolean silent;
        @ValueAnnotation("")
        public String changelog;
        @ValueAnnotation("")
        public String url;
        @ValueAnnotation("")
        public String md5;
    }
}
