/*
 * Immutable value holder for an image's URL, pixel width, pixel height and MIME type; all four are
 * fixed in the constructor and only read back through getters.
 */
package com.galrania.sdk.api;

public class GalraNiaImage {

    private final String url;
    private final int width;
    private final int height;
    private final String mimeType;

    public GalraNiaImage(String url, int width, int height, String mimeType) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Prints every field, including the full URL, and wraps the string fields in single
        // quotes; null fields print as null.
        return "GalraNiaImage{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
