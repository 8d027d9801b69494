/*
 * Target type for one page of the news-feed reply. Fields are named exactly like the JSON keys and
 * have no setters, so only mapping by field name fills them, and renaming a field breaks parsing.
 */
package com.android.cheyooh.Models.toutiao;

import java.util.List;

/**
 * 资讯流接口返回的一页数据 (由 JsonParse 按字段名映射)
 */
public class ToutiaoListModel {
    private int ret;
    private String msg;
    private boolean has_more;
    /**
     * This is null when the reply lacks data, not an empty list.
     */
    private List<Data> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * 一条资讯或信息流广告 (ad_id 不为 0 时是广告)
     */
    public static class Data {
        private long group_id;
        private long ad_id;
        private String title;
        private String article_url;
        /**
         * The publish and hot times are kept as raw numbers, with no unit conversion here.
         */
        private long publish_time;
        private long behot_time;
        private String log_extra;
        /**
         * Any of the three image sources may be null when the reply omits it.
         */
        private List<ImageBean> large_image_list;
        private List<ImageBean> image_list;
        private ImageBean middle_image;
        // 广告展示时刻(ms), 本地记录, 不来自接口
        private transient long displayTime;

        public long getGroup_id() {
            return group_id;
        }

        public long getAd_id() {
            return ad_id;
        }

        public String getTitle() {
            return title;
        }

        public String getArticle_url() {
            return article_url;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public long getBehot_time() {
            return behot_time;
        }

        public String getLog_extra() {
            return log_extra;
        }

        public List<ImageBean> getLarge_image_list() {
            return large_image_list;
        }

        public List<ImageBean> getImage_list() {
            return image_list;
        }

        public ImageBean getMiddle_image() {
            return middle_image;
        }

        public long getDisplayTime() {
            return displayTime;
        }

        public void settDisplayTime(long displayTime) {
            this.displayTime = displayTime;
        }

        public static class ImageBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
