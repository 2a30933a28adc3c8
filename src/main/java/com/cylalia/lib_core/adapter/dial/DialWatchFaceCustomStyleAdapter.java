/*
 * Feeds a RecyclerView with watch-face customisation choices. The itemType field picks one of six
 * lists, coded 0 to 5: colours, font styles, up styles, down styles, pointer styles or dial
 * styles. Each bind picks drawables from the tables below by position and borders the item whose
 * index matches the stored selection for that list. Each item gets a click that sends every stored
 * selection to the listener, with only the clicked value replaced. A click changes no stored value
 * here, so the check border moves only when new values come back through setSelectedStyles or
 * setTypeAndSelection.
 */
package com.cylalia.lib_core.adapter.dial;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.MyRoundImageView;

/**
 * itemType starts at 0, so until setTypeAndSelection is called the list shows the colour swatches.
 */
public class DialWatchFaceCustomStyleAdapter extends RecyclerView.Adapter<DialWatchFaceCustomStyleAdapter.ViewHolder> {

    /**
     * Each entry is parsed with Color.parseColor when bound. White is found by an exact string
     * match and left untinted, so that entry must keep this spelling.
     */
    private String[] COLORS = new String[]{"#FFFFFF",
            "#F05151", "#F87B28", "#FCEF1A", "#6AED50", "#3BB9EE", "#000000"};

    /**
     * Font previews, indexed by font number 0 to 5; the same index selects the row in NUM_STYLE.
     */
    private int[] FONT_STYLE = new int[]{
            res.DrawableRes2.ic_jx_font_style0,
            res.DrawableRes2.ic_jx_font_style1,
            res.DrawableRes2.ic_jx_font_style2,
            res.DrawableRes2.ic_jx_font_style3,
            res.DrawableRes2.ic_jx_font_style4,
            res.DrawableRes2.ic_jx_font_style5};

    private int[] AM_STYLE = new int[]{
            res.DrawableRes2.ic_jx_am_style0,
            res.DrawableRes2.ic_jx_am_style1,
            res.DrawableRes2.ic_jx_am_style2,
            res.DrawableRes2.ic_jx_am_style3,
            res.DrawableRes2.ic_jx_am_style4,
            res.DrawableRes2.ic_jx_am_style5};

    /**
     * Rows are font numbers and columns are style indices. Column 0 of every row is a 0 id, and
     * setImageResource treats that as no drawable, so column 0 shows an empty image.
     */
    private int[][] NUM_STYLE = new int[][]{{0,
            res.DrawableRes2.ic_jx_font0_style1, res.DrawableRes2.ic_jx_font0_style2, res.DrawableRes2.ic_jx_font0_style3, res.DrawableRes2.ic_jx_font0_style4, res.DrawableRes2.ic_jx_font0_style5},
            {0,
                    res.DrawableRes2.ic_jx_font1_style1, res.DrawableRes2.ic_jx_font1_style2, res.DrawableRes2.ic_jx_font1_style3, res.DrawableRes2.ic_jx_font1_style4, res.DrawableRes2.ic_jx_font1_style5},
            {0,
                    res.DrawableRes2.ic_jx_font2_style1, res.DrawableRes2.ic_jx_font2_style2, res.DrawableRes2.ic_jx_font2_style3, res.DrawableRes2.ic_jx_font2_style4, res.DrawableRes2.ic_jx_font2_style5},
            {0,
                    res.DrawableRes2.ic_jx_font3_style1, res.DrawableRes2.ic_jx_font3_style2, res.DrawableRes2.ic_jx_font3_style3, res.DrawableRes2.ic_jx_font3_style4, res.DrawableRes2.ic_jx_font3_style5},
            {0,
                    res.DrawableRes2.ic_jx_font4_style1, res.DrawableRes2.ic_jx_font4_style2, res.DrawableRes2.ic_jx_font4_style3, res.DrawableRes2.ic_jx_font4_style4, res.DrawableRes2.ic_jx_font4_style5},
            {0,
                    res.DrawableRes2.ic_jx_font5_style1, res.DrawableRes2.ic_jx_font5_style2, res.DrawableRes2.ic_jx_font5_style3, res.DrawableRes2.ic_jx_font5_style4, res.DrawableRes2.ic_jx_font5_style5}};
    /**
     * Shown in the pointer image of dial-style items; its length of four sets that list's item
     * count.
     */
    private int[] DIAL_STYLE = new int[]{
            res.DrawableRes2.zz_1,
            res.DrawableRes2.zz_2,
            res.DrawableRes2.zz_3,
            res.DrawableRes2.zz_4};
    /**
     * May be null, in which case every click handler does nothing.
     */
    private OnStyleSelectListener listener;

    /**
     * Selects the count in getItemCount and the branch in onBindViewHolder; any value outside 0 to
     * 5 yields zero items.
     */
    private int itemType; // 0 color 1 font style 2 up style 3 down style 4 pointer style 5 dial style
    /**
     * Each selection index is compared with the bound item to choose the check border, and is
     * copied unchanged into every listener call except the one for the list that was clicked.
     */
    private int selectedColor;
    private int selectedFontStyle;
    private int selectedUpStyle;
    /**
     * On watchType 2 this holds 255 for the leading "none" entry, or position - 1 for the other
     * entries.
     */
    private int selectedDownStyle;
    private int selectedPointerStyle;
    private int selectedDialStyle;
    /**
     * Loaded into the background preview of every non-colour item; null or empty loads nothing.
     */
    private String backgroundUrl;
    /**
     * Row of NUM_STYLE and index into FONT_STYLE for up, down and pointer items. Only
     * setWatchType(2) changes it, and it sets it to 5.
     */
    private int fontStyle = 0;
    /**
     * Read once when the adapter is built. Null or a "round" type gives the round preview shape
     * and 25 dp icon margins; any other type follows the watch's own proportions.
     */
    private WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    /**
     * Values 1 and 2 change the font and down-style counts and how positions map to indices.
     */
    private int watchType = 1;

    /**
     * The params must come from a child of a ConstraintLayout, or the cast throws. left is an end
     * margin in dp, converted to px, and the params are set back on the view they came from.
     */
    private static void setEndMargin(ViewGroup.LayoutParams layoutParams, int left, View view) {
        ConstraintLayout.LayoutParams constraintLayoutParams1 = (ConstraintLayout.LayoutParams) layoutParams;
        constraintLayoutParams1.setMarginEnd((int) AppUtils.dipToPx(left));
        view.setLayoutParams(constraintLayoutParams1);
    }


    /**
     * Sends no change notification, so call it before items are bound or follow it with a refresh
     * such as setTypeAndSelection.
     */
    public void setWatchType(int watchType) {
        if (watchType == 2) {
            fontStyle = 5;
        }
        this.watchType = watchType;
    }

    /**
     * Count per list: 7 colours. Fonts are 5 on watchType 1, which leaves font 5 out, and 6
     * otherwise. Up styles are 5. Down styles are 7 on watchType 2 (a "none" entry plus six) and 6
     * otherwise. Pointers are 6 and dial styles 4. These counts bound the positions that
     * onBindViewHolder uses as table indices.
     */
    @Override
    public int getItemCount() {
        switch (itemType) {
            case 0:
                return COLORS.length;
            case 1:
                if (watchType == 1)
                    return 5;
                return FONT_STYLE.length;
            case 2:
                return 5;
            case 3:
                if (watchType == 2)
                    return 7;
                return 6;
            case 4:
                return 6;
            case 5:
                return DIAL_STYLE.length;
        }
        return 0;
    }

    public int[] getAmpmStyleIcons() {
        return AM_STYLE;
    }

    /**
     * Like the other icon getters, returns the adapter's own array, not a copy, so writing into it
     * changes what later binds draw.
     */
    public String[] getColors() {
        return COLORS;
    }

    public int[] getFontStyleIcons() {
        return FONT_STYLE;
    }

    public int[] getDialStyleIcons() {
        return DIAL_STYLE;
    }

    public int[][] getNumStyleIcons() {
        return NUM_STYLE;
    }

    /**
     * Replaces any earlier listener; passing null makes later clicks do nothing.
     */
    public void setListener(OnStyleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Every subview's visibility, and the name label, is set again on each bind. Holders are
     * recycled, and a view left visible for another type would otherwise still show.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder,  int position) {
        // Colour items show only the swatch. Every other list hides the swatch and shows the style
        // block with its background preview.
        if (itemType == 0) {
            ViewHolder.getStyleLayout(holder).setVisibility(View.GONE);
            ViewHolder.getColorImage(holder).setVisibility(View.VISIBLE);
            // Swatches get a 16 dp end margin, while the font and up-style branches set 6 dp on
            // the style block instead.
            setEndMargin(ViewHolder.getColorImage(holder).getLayoutParams(), 16, ViewHolder.getColorImage(holder));
        } else {
            ViewHolder.getStyleLayout(holder).setVisibility(View.VISIBLE);
            ViewHolder.getColorImage(holder).setVisibility(View.GONE);
            // A non-round watch gives the preview its own proportions. Height is 96 dp, and width
            // and corner radius are scaled from it by the watch's width and corners over its
            // height. For example, if 96 dp is 192 px, a watch of width 240, height 280 and
            // corners 40 gives width 192*240/280 = 164 px and corner 27 px.
            if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                ViewHolder.getBgImage(holder).setShapeType(1);
                ViewGroup.LayoutParams layoutParams = ViewHolder.getBgImage(holder).getLayoutParams();
                int height = (int) AppUtils.dipToPx(96);
                int width = (int) (height * ((float) watchInfo.getWidth() / watchInfo.getHeight()));
                int corner = (int) (height * ((float) watchInfo.getCorners() / watchInfo.getHeight()));
                layoutParams.height = height;
                layoutParams.width = width;
                ViewHolder.getBgImage(holder).setCornerRadius(corner);
                ViewHolder.getBgImage(holder).setLayoutParams(layoutParams);
            } else {
                ViewHolder.getBgImage(holder).setShapeType(0);
            }
            // With no URL the background is not touched, so a recycled holder keeps whatever image
            // it last loaded.
            if (!TextUtils.isEmpty(backgroundUrl)) {
                ImageLoader.with(holder.itemView.getContext()).load(backgroundUrl, ViewHolder.getBgImage(holder));
            }
        }
        // Dial-style items show only the pointer image; every other list shows the three number
        // previews instead.
        ViewHolder.getNumStyleImage(holder).setVisibility(itemType == 5 ? View.GONE : View.VISIBLE);
        ViewHolder.getUpStyleImage(holder).setVisibility(itemType == 5 ? View.GONE : View.VISIBLE);
        ViewHolder.getDownStyleImage(holder).setVisibility(itemType == 5 ? View.GONE : View.VISIBLE);
        ViewHolder.getPointerImage(holder).setVisibility(itemType == 5 ? View.VISIBLE : View.GONE);
        // Only types 3 and 4 label their items; any other type clears a label left from them.
        ViewHolder.getNameText(holder).setText("");
        switch (itemType) {
            case 0:
                // Position indexes COLORS directly. Every colour except white tints the swatch
                // with SRC_IN, so only the drawable's opaque pixels take the colour.
                String color = COLORS[position];
                if ("#FFFFFF".equals(color)) {
                    ViewHolder.getColorImage(holder).clearColorFilter();
                } else {
                    ViewHolder.getColorImage(holder).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                }
                // The listener receives the colour's index, not its hex string.
                ViewHolder.getColorImage(holder).setOnClickListener(v -> onColorClick(position, v));
                if (position == selectedColor) {
                    ViewHolder.getColorImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                } else {
                    ViewHolder.getColorImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_uncheck));
                }
                break;
            case 1: // font style
            {
                setEndMargin(ViewHolder.getStyleLayout(holder).getLayoutParams(), 6, ViewHolder.getStyleLayout(holder));
                // On watchType 2 the list starts with font 5 and then fonts 0 to 4: position 0
                // maps to 5 and position 3 maps to 2. On watchType 1 the five positions map
                // straight to fonts 0 to 4.
                int realPos = position;
                if (watchType == 2) {
                    if (realPos == 0) {
                        realPos = 5;
                    } else if (realPos > 0 && realPos <= 5) {
                        realPos -= 1;
                    }
                }
                ViewHolder.getNumStyleImage(holder).setImageResource(FONT_STYLE[realPos]);
                // The upper image takes column 3 of the font's row. The lower image takes column
                // 2, or column 0 on watchType 2, which is a 0 id and so shows nothing.
                ViewHolder.getUpStyleImage(holder).setImageResource(NUM_STYLE[realPos][3]);
                if (watchType == 2) {
                    ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[realPos][0]);
                } else {
                    ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[realPos][2]);
                }

                // Position 0 clears all margins on the font preview.
                applyIconSize(ViewHolder.getNumStyleImage(holder), 0);
                // Compared with realPos, not position, so the stored selection is a font number
                // and the border stays correct on watchType 2's reordered list.
                if (realPos == selectedFontStyle) {
                    ViewHolder.getBgImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                } else {
                    ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);

                }
                // Copied into a local that never changes so the lambda can capture it; realPos
                // itself is reassigned above and cannot be captured.
                int fontIndex = realPos;
                ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onFontStyleClick(fontIndex, v));

                break;
            }
            case 2: // up style
                setEndMargin(ViewHolder.getStyleLayout(holder).getLayoutParams(), 6, ViewHolder.getStyleLayout(holder));
                // Both lower images use column 0, so each item shows only the font preview. Its up
                // style shows solely in where applyIconSize places that preview.
                ViewHolder.getNumStyleImage(holder).setImageResource(FONT_STYLE[fontStyle]);
                ViewHolder.getUpStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][0]);
                ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][0]);

                // The position is passed as the alignment case. For example, position 1 on a
                // non-round watch sets a 35 dp bottom margin, and position 3 sets a 15 dp right
                // margin.
                applyIconSize(ViewHolder.getNumStyleImage(holder), position);
                if (position == selectedUpStyle) {
                    ViewHolder.getBgImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                } else {
                    ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);

                }
                // The listener receives the position itself as the up-style index.
                ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onUpStyleClick(position, v));

                break;
            case 3: // down style
            {
                // Position 0 clears all three images and reports 255. Positions 1 to 6 report
                // position - 1 and draw that column of the current font row as the upper image.
                if (watchType == 2) {
                    int realPos = position;
                    if (position == 0) {
                        ViewHolder.getNumStyleImage(holder).setImageResource(0);
                        ViewHolder.getUpStyleImage(holder).setImageResource(0);
                        ViewHolder.getDownStyleImage(holder).setImageResource(0);
                        // Down and pointer items place the font preview as the selected up style
                        // does, so these previews match the chosen layout.
                        applyIconSize(ViewHolder.getNumStyleImage(holder), selectedUpStyle);
                        // the first item stands for no down style
                        realPos = 255;
                    } else {
                        realPos = position - 1;
                        ViewHolder.getNumStyleImage(holder).setImageResource(FONT_STYLE[fontStyle]);
                        ViewHolder.getUpStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][realPos]);
                        ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][0]);
                        applyIconSize(ViewHolder.getNumStyleImage(holder), selectedUpStyle);
                    }
                    // Labels use the raw position, so position 1 reads as time. Against
                    // setStyleTextByType the labels are shifted by one, matching the extra "none"
                    // entry.
                    setStyleTextByIndex(holder, position);
                    // A stored 255 checks the first entry; a stored 0 checks position 1.
                    if (realPos == selectedDownStyle) {
                        ViewHolder.getBgImage(holder)
                                .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                    } else {
                        ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);
                    }
                    // Copied into a local that never changes so the lambda can capture it, because
                    // realPos was reassigned.
                    int finalRealPos = realPos;
                    ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onDownStyleClick(finalRealPos, v));
                } else {
                    // On other watch types the six positions index NUM_STYLE columns directly.
                    // Position 0 is the empty column, so that item shows only the font preview.
                    ViewHolder.getNumStyleImage(holder).setImageResource(FONT_STYLE[fontStyle]);
                    ViewHolder.getUpStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][position]);
                    ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][0]);
                    applyIconSize(ViewHolder.getNumStyleImage(holder), selectedUpStyle);
                    setStyleTextByType(holder, position);
                    if (position == selectedDownStyle) {
                        ViewHolder.getBgImage(holder)
                                .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                    } else {
                        ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);
                    }
                    // Here the reported down style is the position itself, with no 255 entry.
                    ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onDownStyleTypeClick(position, v));
                }
                break;
            }
            case 4: // pointer style
                // Pointer items put the style column in the lower image and the empty column 0 in
                // the upper image, the reverse of the down-style items.
                ViewHolder.getNumStyleImage(holder).setImageResource(FONT_STYLE[fontStyle]);
                ViewHolder.getUpStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][0]);
                ViewHolder.getDownStyleImage(holder).setImageResource(NUM_STYLE[fontStyle][position]);
                setStyleTextByType(holder, position);

                applyIconSize(ViewHolder.getNumStyleImage(holder), selectedUpStyle);
                if (position == selectedPointerStyle) {
                    ViewHolder.getBgImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                } else {
                    ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);

                }

                ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onPointerStyleClick(position, v));
                break;
            case 5: // dial style
                // Position indexes DIAL_STYLE directly; no label is set, so the text cleared
                // before the switch stays empty.
                ViewHolder.getPointerImage(holder).setImageResource(DIAL_STYLE[position]);
                if (position == selectedDialStyle) {
                    ViewHolder.getBgImage(holder)
                            .setBorderColor(ContextCompat.getColor(holder.itemView.getContext(), res.ColorRes.color_custom_dial_check));
                } else {
                    ViewHolder.getBgImage(holder).setBorderColor(Color.TRANSPARENT);
                }
                ViewHolder.getStyleLayout(holder).setOnClickListener(v -> onDialStyleClick(position, v));
                break;
        }
    }

    /**
     * Names positions 0 to 5 of the down list (on watch types other than 2) and of the pointer
     * list. Any other index gets an empty label, and the text view is made visible either way.
     */
    private static void setStyleTextByType(ViewHolder holder, int index) {
        ViewHolder.getNameText(holder).setVisibility(View.VISIBLE);
        String text = "";
        switch (index) {
            case 0:
                text = AppUtils.getString(res.StringRes.app_not_have);
                break;
            case 1:
                text = AppUtils.getString(res.StringRes.string_heart);
                break;
            case 2:
                text = AppUtils.getString(res.StringRes.string_sport_step);
                break;
            case 3:
                text = AppUtils.getString(res.StringRes.app_date);
                break;
            case 4:
                text = AppUtils.getString(res.StringRes.app_electric_quantity);
                break;
            case 5:
                text = AppUtils.getString(res.StringRes.app_calc);
                break;

        }
        ViewHolder.getNameText(holder).setText(text);
    }

    /**
     * The same names with a time entry at 1, so indices 0 to 6 line up with the seven down-style
     * positions on watchType 2.
     */
    private static void setStyleTextByIndex(ViewHolder holder, int index) {
        ViewHolder.getNameText(holder).setVisibility(View.VISIBLE);
        String text = "";
        switch (index) {
            case 0:
                text = AppUtils.getString(res.StringRes.app_not_have);
                break;
            case 1:
                text = AppUtils.getString(res.StringRes.string_time);
                break;
            case 2:
                text = AppUtils.getString(res.StringRes.string_heart);
                break;
            case 3:
                text = AppUtils.getString(res.StringRes.string_sport_step);
                break;
            case 4:
                text = AppUtils.getString(res.StringRes.app_date);
                break;
            case 5:
                text = AppUtils.getString(res.StringRes.app_electric_quantity);
                break;
            case 6:
                text = AppUtils.getString(res.StringRes.app_calc);
                break;

        }
        ViewHolder.getNameText(holder).setText(text);
    }

    /**
     * One layout serves every list, and onBindViewHolder toggles its subviews, so viewType plays
     * no part.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(res.LayoutRes.adapter_item_dial_custom_style, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rebinds the current range so each style preview loads the new image; colour items ignore the
     * URL.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Leaves itemType as it is and rebinds only the current range, so it fits a refresh after a
     * click. A type change needs setTypeAndSelection, because the count may differ.
     */
    public void setSelectedStyles(int selectedColor, int selectedFontStyle, int selectedUpStyle, int selectedDownStyle, int selectedPointerStyle, int selectedDialStyle) {
        this.selectedColor = selectedColor;
        this.selectedFontStyle = selectedFontStyle;
        this.selectedUpStyle = selectedUpStyle;
        this.selectedDownStyle = selectedDownStyle;
        this.selectedPointerStyle = selectedPointerStyle;
        this.selectedDialStyle = selectedDialStyle;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * All six selections are replaced together, so values for the other lists must be passed in as
     * well.
     */
    public void setTypeAndSelection(int itemType,
                                    int selectedColor,
                                    int selectedFontStyle,
                                    int selectedUpStyle,
                                    int selectedDownStyle,
                                    int selectedPointerStyle,
                                    int selectedDialStyle) {
        this.itemType = itemType;
        this.selectedColor = selectedColor;
        this.selectedFontStyle = selectedFontStyle;
        this.selectedUpStyle = selectedUpStyle;
        this.selectedDownStyle = selectedDownStyle;
        this.selectedPointerStyle = selectedPointerStyle;
        this.selectedDialStyle = selectedDialStyle;
        // The type (and with it the item count) may have changed, so every item is reported anew.
        notifyDataSetChanged();
    }

    /**
     * The view's params must be ConstraintLayout params or the cast throws. Margins are in px, and
     * the params are returned without being applied, so the caller must set them back.
     */
    private ConstraintLayout.LayoutParams applyMargins(AppCompatImageView imageView, int left, int top, int right, int bottom) {
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        constraintLayoutParams.setMargins(left, top, right, bottom);
        return constraintLayoutParams;
    }

    /**
     * Cases 0 to 4 set, in turn, no margin, a bottom margin, a top margin, a right margin and a
     * left margin. bottomMargin also serves as the top margin for case 2. Any other position
     * leaves the view's params as they are.
     */
    public void applyIconAlignment(AppCompatImageView iconImageView, int position, int miniSize, int bottomMargin) {
        ConstraintLayout.LayoutParams newLayoutParams = null;
        switch (position) {
            case 0:
                newLayoutParams = applyMargins(iconImageView, 0, 0, 0, 0);
                break;
            case 1:
                newLayoutParams = applyMargins(iconImageView, 0, 0, 0, bottomMargin);
                break;
            case 2:
                newLayoutParams = applyMargins(iconImageView, 0, bottomMargin, 0, 0);
                break;
            case 3:
                newLayoutParams = applyMargins(iconImageView, 0, 0, miniSize, 0);
                break;
            case 4:
                newLayoutParams = applyMargins(iconImageView, miniSize, 0, 0, 0);
                break;
        }
        if (newLayoutParams != null) {
            iconImageView.setLayoutParams(newLayoutParams);
        }
    }

    /**
     * Non-round watches get 15 dp side margins and 35 dp top or bottom margins; round or unknown
     * watches use 25 dp for both.
     */
    private void applyIconSize(AppCompatImageView imageView, int position) {
        int miniSize;
        int largeSize;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            miniSize = (int) AppUtils.dipToPx(15);
            largeSize = (int) AppUtils.dipToPx(35);
        } else {
            miniSize = (int) AppUtils.dipToPx(25);
            largeSize = (int) AppUtils.dipToPx(25);
        }
        applyIconAlignment(imageView, position, miniSize, largeSize);
    }

    /**
     * Passes itemType and every stored selection with the colour swapped for the clicked index;
     * selectedColor itself is not changed here.
     */
    private void onColorClick(int color, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, color, selectedFontStyle, selectedUpStyle, selectedDownStyle, selectedPointerStyle, selectedDialStyle);
        }
    }

    /**
     * fontIndex is the mapped font number, not the list position.
     */
    private void onFontStyleClick(int fontIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, fontIndex, selectedUpStyle, selectedDownStyle, selectedPointerStyle, selectedDialStyle);
        }
    }

    private void onUpStyleClick(int upStyleIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, selectedFontStyle, upStyleIndex, selectedDownStyle, selectedPointerStyle, selectedDialStyle);
        }
    }


    /**
     * On watchType 2, downStyleIndex is 255 for the "none" entry and position - 1 otherwise.
     */
    private void onDownStyleClick(int downStyleIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, selectedFontStyle, selectedUpStyle, downStyleIndex, selectedPointerStyle, selectedDialStyle);
        }
    }

    private void onDownStyleTypeClick(int downStyleIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, selectedFontStyle, selectedUpStyle, downStyleIndex, selectedPointerStyle, selectedDialStyle);
        }
    }


    private void onPointerStyleClick(int pointerStyleIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, selectedFontStyle, selectedUpStyle, selectedDownStyle, pointerStyleIndex, selectedDialStyle);
        }
    }


    private void onDialStyleClick(int dialStyleIndex, View v) {
        if (listener != null) {
            listener.onStyleSelected(itemType, selectedColor, selectedFontStyle, selectedUpStyle, selectedDownStyle, selectedPointerStyle, dialStyleIndex);
        }
    }

    /**
     * type is the itemType active at the click. The other arguments carry the stored selections,
     * with the clicked list's value replaced.
     */
    public interface OnStyleSelectListener {
        void onStyleSelected(int type, int color, int fontStyle, int upStyle, int downStyle, int pointerStyle, int dialStyle);
    }



    /**
     * Looks each subview up once when the holder is created; the static getters let the adapter
     * read the private fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MyRoundImageView colorImage;
        private MyRoundImageView bgImage;
        private AppCompatImageView numStyleImage;
        private AppCompatImageView upStyleImage;
        private AppCompatImageView downStyleImage;
        private AppCompatImageView pointerImage;
        private ConstraintLayout styleLayout;
        private AppCompatTextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(res.IdRes.riv_bg);
            colorImage = itemView.findViewById(res.IdRes.iv_color);
            numStyleImage = itemView.findViewById(res.IdRes.iv_num_style);
            upStyleImage = itemView.findViewById(res.IdRes.iv_up_style);
            downStyleImage = itemView.findViewById(res.IdRes.iv_down_style);
            styleLayout = itemView.findViewById(res.IdRes.layout_style);
            nameText = itemView.findViewById(res.IdRes.tv_style_name);
            pointerImage = itemView.findViewById(res.IdRes.iv_pointer_style);
        }
        static MyRoundImageView getBgImage(ViewHolder holder) {
            return holder.bgImage;
        }

        static MyRoundImageView getColorImage(ViewHolder holder) {
            return holder.colorImage;
        }

        static AppCompatImageView getNumStyleImage(ViewHolder holder) {
            return holder.numStyleImage;
        }

        static AppCompatImageView getUpStyleImage(ViewHolder holder) {
            return holder.upStyleImage;
        }

        static AppCompatImageView getDownStyleImage(ViewHolder holder) {
            return holder.downStyleImage;
        }

        static AppCompatImageView getPointerImage(ViewHolder holder) {
            return holder.pointerImage;
        }

        static ConstraintLayout getStyleLayout(ViewHolder holder) {
            return holder.styleLayout;
        }

        static AppCompatTextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }
    }
}
