package filterconfig;

import videofilter.FilterType;

/**
 * The effect chosen on the trim screen, shared with FilterUtils.createFilter.
 */
public class FilterManager {

    private static final FilterManager INSTANCE = new FilterManager();

    private FilterType filter = FilterType.NONE;

    private FilterManager() {
    }

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public void setFilter(FilterType filter) {
        this.filter = filter == null ? FilterType.NONE : filter;
    }

    public FilterType getFilter() {
        return filter;
    }
}
