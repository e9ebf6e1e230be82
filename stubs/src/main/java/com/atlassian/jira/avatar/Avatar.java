// Stand-in for Jira's Avatar: only its sizes.
package com.atlassian.jira.avatar;

public interface Avatar {
    enum Size {
        SMALL("xsmall", 16), NORMAL("small", 24), MEDIUM("medium", 32), LARGE("large", 48);

        private final String param;
        private final int pixels;

        Size(String param, int pixels) {
            this.param = param;
            this.pixels = pixels;
        }

        public String getParam() {
            return param;
        }

        public int getPixels() {
            return pixels;
        }
    }
}
