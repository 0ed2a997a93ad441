/* Stand-in for the AppLovin SDK: its size type (full-screen ads report ZERO). */
package com.applovin.sdk;

public class AppLovinSdkUtils {
    public static class Size {
        public static final Size ZERO = new Size(0, 0);

        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Size{" + width + "x" + height + "}";
        }
    }
}
