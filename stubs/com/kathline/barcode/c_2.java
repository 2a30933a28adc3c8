// Stand-in for the barcode library's obfuscated frame metadata, com.kathline.barcode.c_2 (com.kathline barcode scanner library, not served); b_2 is its builder
// (d width, b height, c rotation, a build)
package com.kathline.barcode;

public class c_2 {

    public static class b_2 {

        private int width;
        private int height;
        private int rotation;

        public b_2 d(int width) {
            this.width = width;
            return this;
        }

        public b_2 b(int height) {
            this.height = height;
            return this;
        }

        public b_2 c(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public c_2 a() {
            return new c_2(width, height, rotation);
        }
    }

    private final int width;
    private final int height;
    private final int rotation;

    private c_2(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
