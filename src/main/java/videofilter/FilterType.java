package videofilter;

/**
 * The colour effects the trim screen offers.
 */
public enum FilterType {
    NONE, INVERT, SEPIA, BLACKANDWHITE, TEMPERATURE, OVERLAY, BARRELBLUR, POSTERIZE, CONTRAST,
    GAMMA, HUE, CROSSPROCESS, GRAYSCALE, CGACOLORSPACE
}
