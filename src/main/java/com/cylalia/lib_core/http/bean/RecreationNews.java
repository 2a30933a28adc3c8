/*
 * Holds a front strategy object, a list of ad entries and a session string as plain mutable beans,
 * with no behaviour beyond accessors. The nested static classes give each sub-object its own type:
 * FrontStrategyDTO, AdsDTO, and inside AdsDTO the AdditionalDTO and EventsDTO parts. Nothing here
 * validates or copies input. Getters return the stored references, so a list that was never set
 * stays null for callers.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class RecreationNews {
    private FrontStrategyDTO frontStrategy;
    private List<AdsDTO> ads;
    private String session;

    public FrontStrategyDTO getFrontStrategy() {
        return frontStrategy;
    }

    public List<AdsDTO> getAds() {
        return ads;
    }

    public String getSession() {
        return session;
    }

    public void setFrontStrategy(FrontStrategyDTO frontStrategy) {
        this.frontStrategy = frontStrategy;
    }

    public void setAds(List<AdsDTO> ads) {
        this.ads = ads;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Holds two values: an int flag and an untyped Object whose concrete type depends on whoever
     * fills it, so callers must check that type before casting.
     */
    public static class FrontStrategyDTO {
        /**
         * Kept as an int rather than a boolean, so any integer is accepted; getIsFloat returns it
         * unchanged.
         */
        private int isFloat;
        private Object taboolaContents;

        public int getIsFloat() {
            return isFloat;
        }

        public Object getTaboolaContents() {
            return taboolaContents;
        }

        public void setIsFloat(int isFloat) {
            this.isFloat = isFloat;
        }

        public void setTaboolaContents(Object taboolaContents) {
            this.taboolaContents = taboolaContents;
        }
    }

    /**
     * Represents one ad entry: strings for link, id, language, description, title, type and
     * content, a list of image strings, and nested additional and events objects.
     */
    public static class AdsDTO {
        private String link;
        private AdditionalDTO additional;
        /**
         * The leading underscore carries through to the accessors get_id and set_id; the setter's
         * parameter is named id.
         */
        private String _id;
        private String language;
        private String description;
        private String title;
        private String type;
        private String content;
        private EventsDTO events;
        /**
         * May be null or empty; no code here checks for either case.
         */
        private List<String> images;

        public String getLink() {
            return link;
        }

        public AdditionalDTO getAdditional() {
            return additional;
        }

        public String getLanguage() {
            return language;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public EventsDTO getEvents() {
            return events;
        }

        public List<String> getImages() {
            return images;
        }

        public String get_id() {
            return _id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setAdditional(AdditionalDTO additional) {
            this.additional = additional;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEvents(EventsDTO events) {
            this.events = events;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void set_id(String id) {
            _id = id;
        }

        /**
         * Holds an untyped contentSourceLogo Object, an int publishedAt and a display string.
         * Because publishedAt is an int, it cannot hold a value larger than Integer.MAX_VALUE.
         */
        public static class AdditionalDTO {
            private Object contentSourceLogo;
            private int publishedAt;
            private String contentSourceDisplay;

            public Object getContentSourceLogo() {
                return contentSourceLogo;
            }

            public int getPublishedAt() {
                return publishedAt;
            }

            public String getContentSourceDisplay() {
                return contentSourceDisplay;
            }

            public void setContentSourceLogo(Object contentSourceLogo) {
                this.contentSourceLogo = contentSourceLogo;
            }

            public void setPublishedAt(int publishedAt) {
                this.publishedAt = publishedAt;
            }

            public void setContentSourceDisplay(String contentSourceDisplay) {
                this.contentSourceDisplay = contentSourceDisplay;
            }
        }

        /**
         * Both fields are Strings rather than booleans, so any text is kept exactly as given.
         */
        public static class EventsDTO {
            private String available;
            private String visible;

            public String getAvailable() {
                return available;
            }

            public String getVisible() {
                return visible;
            }

            public void setAvailable(String available) {
                this.available = available;
            }

            public void setVisible(String visible) {
                this.visible = visible;
            }
        }
    }
}
