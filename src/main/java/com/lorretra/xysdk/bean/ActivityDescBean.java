package com.lorretra.xysdk.bean;

/**
 * Activity answered by PayApi.getActivityRecharge / getActivityShotInfo.
 */
public class ActivityDescBean {
    /**
     * Null when the answer's data has no activity field; check before reading it.
     */
    private Info activity;

    public Info getActivity() {
        return activity;
    }

    /**
     * One popup activity: page url, or image and link of a screenshot share.
     */
    public static class Info {
        /**
         * url serves a page activity; imageurl and link serve a screenshot share.
         */
        private String url;
        private int displaycount;
        private String imageurl;
        private String link;
        private int displaytime;

        public String getUrl() {
            return url;
        }

        public int getDisplaycount() {
            return displaycount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLink() {
            return link;
        }

        public int getDisplaytime() {
            return displaytime;
        }
    }
}
