/*
 * Immutable pixel size. The constructor takes height before width, so swapped arguments still
 * compile.
 */
package com.garbevan.flashlerts.app.object;

/**
 * Screen size in pixels.
 */
public class Dimension {
    private int height;
    private int width;

    public Dimension(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
