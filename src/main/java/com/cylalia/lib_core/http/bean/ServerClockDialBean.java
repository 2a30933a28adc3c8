/*
 * Describes one dial entry: a boxed Long id, a name, a display image string, background width and
 * height ints, and a dynamic flag, exposed through getters, setters and a toString.
 */
package com.cylalia.lib_core.http.bean;

public class ServerClockDialBean {
    /**
     * Long rather than long, so the id is null when never set; unboxing it into a long would then
     * throw a NullPointerException.
     */
    private Long id;
    private String name;
    private String displayImage;
    /**
     * Width and height default to 0 until set, and nothing here rejects negative values.
     */
    private int backgroundWidth;
    private int backgroundHeight;
    private boolean dynamic;

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ServerClockDialBean{");
        // A null id prints as null.
        stringBuilder.append("id=").append(id);
        stringBuilder.append(", name='").append(name).append('\'');
        stringBuilder.append(", displayImage='").append(displayImage).append('\'');
        stringBuilder.append(", backgroundWidth=").append(backgroundWidth);
        stringBuilder.append(", backgroundHeight=").append(backgroundHeight);
        stringBuilder.append(", dynamic=").append(dynamic);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
