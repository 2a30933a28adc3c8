package com.cylalia.lib_core.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shared sport routes (cloud tracks).
 */
public class SportTracksRequest {

    private int pageNum;
    private String isNextPage;
    private List<ListDTO> list;

    public int getPageNum() {
        return pageNum;
    }

    public String getIsNextPage() {
        return isNextPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    /**
     * One shared route.
     */
    public static class ListDTO implements Serializable {
        private long id;
        private String title;
        private int sportType;
        private int totalMileage;
        private int totalTime;
        private long timestamp;
        private String location;
        private String coverImage;
        private String filePath;
        private int likes;
        private boolean userLikeStatus;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getSportType() {
            return sportType;
        }

        public int getTotalMileage() {
            return totalMileage;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getLocation() {
            return location;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getLikes() {
            return likes;
        }

        public boolean isUserLikeStatus() {
            return userLikeStatus;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setUserLikeStatus(boolean userLikeStatus) {
            this.userLikeStatus = userLikeStatus;
        }
    }
}
