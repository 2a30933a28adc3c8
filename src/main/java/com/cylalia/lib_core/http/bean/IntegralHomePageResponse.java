/*
 * Models a points home page as one outer object with nested static types: the current sign-in, the
 * sign-in calendar days, store items, and mission categories that each hold their own list of
 * missions. Data goes in only through setters and comes out through getters. The outer object
 * keeps the list references it is given and returns those same list objects. The nested Status
 * enum maps the int codes 1, 2 and 3 to constants, each carrying a text label.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralHomePageResponse {
    /**
     * point and signedInDay also exist inside CurrentSignInDTO. The two copies are separate
     * fields, and nothing here keeps them equal.
     */
    private int point;
    private int signedInDay;
    private CurrentSignInDTO currentSignIn;
    /**
     * Each list stays null until its setter runs, so code that iterates these lists needs a null
     * check first.
     */
    private List<SignInListDTO> signInList;
    private List<StoreItemListDTO> storeItemList;
    private List<MissionCategoriesDTO> missionCategories;

    /**
     * Every getter in this class returns the stored reference itself, so changing a returned list
     * also changes what this object holds.
     */
    public CurrentSignInDTO getCurrentSignIn() {
        return currentSignIn;
    }

    public List<MissionCategoriesDTO> getMissionCategories() {
        return missionCategories;
    }

    public int getPoint() {
        return point;
    }

    public List<SignInListDTO> getSignInList() {
        return signInList;
    }

    public int getSignedInDay() {
        return signedInDay;
    }

    public List<StoreItemListDTO> getStoreItemList() {
        return storeItemList;
    }

    public void setCurrentSignIn(CurrentSignInDTO currentSignIn) {
        this.currentSignIn = currentSignIn;
    }

    public void setMissionCategories(List<MissionCategoriesDTO> missionCategories) {
        this.missionCategories = missionCategories;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSignInList(List<SignInListDTO> signInList) {
        this.signInList = signInList;
    }

    public void setSignedInDay(int signedInDay) {
        this.signedInDay = signedInDay;
    }

    public void setStoreItemList(List<StoreItemListDTO> storeItemList) {
        this.storeItemList = storeItemList;
    }

    @Override
    public String toString() {
        // Nested objects and lists print through their own toString methods, so one call renders
        // the whole tree. A null list prints as null.
        return "IntegralHomePage{" +
                "point=" + point +
                ", signedInDay=" + signedInDay +
                ", currentSignIn=" + currentSignIn +
                ", signInList=" + signInList +
                ", storeItemList=" + storeItemList +
                ", missionCategories=" + missionCategories +
                '}';
    }

    /**
     * A pair of ints, a day count and a point value. There is no link between these and the outer
     * fields of the same names.
     */
    public static class CurrentSignInDTO {
        private int signedInDay;
        private int point;

        public int getPoint() {
            return point;
        }

        public int getSignedInDay() {
            return signedInDay;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSignedInDay(int signedInDay) {
            this.signedInDay = signedInDay;
        }

        @Override
        public String toString() {
            return "CurrentSignInDTO{" +
                    "signedInDay=" + signedInDay +
                    ", point=" + point +
                    '}';
        }
    }

    /**
     * One day in the sign-in list. The today and signedIn flags are set independently, so a day
     * can be today and not yet signed in.
     */
    public static class SignInListDTO {
        /**
         * The timestamp is a plain long stored as given. Its unit and time zone are not fixed by
         * this class.
         */
        private long timestamp;
        private boolean today;
        private int point;
        private boolean signedIn;

        public int getPoint() {
            return point;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isSignedIn() {
            return signedIn;
        }

        public boolean isToday() {
            return today;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSignedIn(boolean signedIn) {
            this.signedIn = signedIn;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setToday(boolean today) {
            this.today = today;
        }

        @Override
        public String toString() {
            return "SignInListDTO{" +
                    "timestamp=" + timestamp +
                    ", today=" + today +
                    ", point=" + point +
                    ", signedIn=" + signedIn +
                    '}';
        }
    }

    /**
     * discount and type are plain ints with no range check. watchSupport and needBindWatch are
     * separate flags, and neither one implies the other.
     */
    public static class StoreItemListDTO {
        private String cardTitle;
        private int discount;
        private int type;
        private boolean watchSupport;
        private boolean needBindWatch;

        public String getCardTitle() {
            return cardTitle;
        }

        public int getDiscount() {
            return discount;
        }

        public int getType() {
            return type;
        }

        public boolean isNeedBindWatch() {
            return needBindWatch;
        }

        public boolean isWatchSupport() {
            return watchSupport;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setNeedBindWatch(boolean needBindWatch) {
            this.needBindWatch = needBindWatch;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWatchSupport(boolean watchSupport) {
            this.watchSupport = watchSupport;
        }

        @Override
        public String toString() {
            return "StoreItemListDTO{" +
                    "cardTitle='" + cardTitle + '\'' +
                    ", discount=" + discount +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Groups a title and a subtitle with a list of missions. That list is null until setMissions
     * runs, and it is returned by reference.
     */
    public static class MissionCategoriesDTO {
        private String title;
        private String subtitle;
        private List<MissionsDTO> missions;

        public List<MissionsDTO> getMissions() {
            return missions;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setMissions(List<MissionsDTO> missions) {
            this.missions = missions;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "MissionCategoriesDTO{" +
                    "title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", missions=" + missions +
                    '}';
        }

        /**
         * IntegralReceiveResponse also uses this type as its mission element type. Any field
         * added, removed or renamed here changes the shape of that response too.
         */
        public static class MissionsDTO {
            private int id;
            private String title;
            private String subtitle;
            private int type;
            /**
             * status is a raw int. Status.fromCode can convert it, but fromCode throws for any
             * value other than 1, 2 or 3.
             */
            private int status;
            private int point;
            /**
             * completeCount and maxCount are stored independently. Nothing caps completeCount at
             * maxCount or requires maxCount to be positive, so a progress ratio built from them
             * must guard against a maxCount of 0.
             */
            private int completeCount;
            private int maxCount;
            private boolean needBindWatch;
            private boolean watchSupport;

            public int getCompleteCount() {
                return completeCount;
            }

            public int getId() {
                return id;
            }

            public int getMaxCount() {
                return maxCount;
            }

            public int getPoint() {
                return point;
            }

            public int getStatus() {
                return status;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public boolean isNeedBindWatch() {
                return needBindWatch;
            }

            public boolean isWatchSupport() {
                return watchSupport;
            }

            public void setCompleteCount(int completeCount) {
                this.completeCount = completeCount;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMaxCount(int maxCount) {
                this.maxCount = maxCount;
            }

            public void setNeedBindWatch(boolean needBindWatch) {
                this.needBindWatch = needBindWatch;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setWatchSupport(boolean watchSupport) {
                this.watchSupport = watchSupport;
            }

            @Override
            public String toString() {
                return "MissionsDTO{" +
                        "id=" + id +
                        ", title='" + title + '\'' +
                        ", subtitle='" + subtitle + '\'' +
                        ", type=" + type +
                        ", status=" + status +
                        ", point=" + point +
                        ", completeCount=" + completeCount +
                        ", maxCount=" + maxCount +
                        ", needBindWatch=" + needBindWatch +
                        ", watchSupport=" + watchSupport +
                        '}';
            }
        }

    }

    /**
     * Each constant pairs an int code with a display label. toString returns the label, not the
     * constant name.
     */
    public enum Status {
        UNFINISHED(1, "去完成"),
        NOT_RECEIVED(2,"未领取"),
        COMPLETED(3, "已完成");

        private final int code;
        private final String description;

        Status(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Searches values() in declaration order. For example, fromCode(2) skips UNFINISHED and
         * returns NOT_RECEIVED, while fromCode(0) or fromCode(4) matches nothing and throws
         * IllegalArgumentException. Callers converting external codes must therefore catch the
         * exception or check the range first.
         */
        public static Status fromCode(int code) {
            for (Status status : values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Invalid TaskStatus code: " + code);
        }

        /**
         * Because of this override, string concatenation and logging show the label. Use name()
         * when the constant's identifier is needed, for example with valueOf.
         */
        @Override
        public String toString() {
            return description;
        }
    }

}
