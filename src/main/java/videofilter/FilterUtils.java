package videofilter;

import filterconfig.FilterManager;

import res.DrawableRes2;
import res.StringRes;

/**
 * Names, icons and the filter object of each effect.
 */
public class FilterUtils {

    private FilterUtils() {
    }

    /** The string resource naming the effect. */
    public static int getNameRes(FilterType type) {
        switch (type) {
            case INVERT: return StringRes.video_filter_invert;
            case SEPIA: return StringRes.video_filter_sepia;
            case BLACKANDWHITE: return StringRes.video_filter_black_and_white;
            case TEMPERATURE: return StringRes.video_filter_temperature;
            case OVERLAY: return StringRes.video_filter_overlay;
            case BARRELBLUR: return StringRes.video_filter_barrel_blur;
            case POSTERIZE: return StringRes.video_filter_posterize;
            case CONTRAST: return StringRes.video_filter_contrast;
            case GAMMA: return StringRes.video_filter_gamma;
            case HUE: return StringRes.video_filter_hue;
            case CROSSPROCESS: return StringRes.video_filter_cross_process;
            case GRAYSCALE: return StringRes.video_filter_grayscale;
            case CGACOLORSPACE: return StringRes.video_filter_cga_colorspace;
            default: return StringRes.video_filter_none;
        }
    }

    /** The preview image of the effect (one shared picture until each has its own). */
    public static int getIconRes(FilterType type) {
        return DrawableRes2.discover_top_default_banner;
    }

    /** The filter for the video view: the effect chosen on FilterManager. */
    public static Object createFilter() {
        return FilterManager.getInstance().getFilter();
    }
}
