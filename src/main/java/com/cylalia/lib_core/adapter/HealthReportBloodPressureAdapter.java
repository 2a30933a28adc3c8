/*
 * Shows a fixed blood pressure reference table of nine rows: a header row and eight category rows,
 * each with a category name, a systolic range and a diastolic range in mmHg. setSbp stores a
 * systolic reading. onBindViewHolder styles the header dark and bold and draws the category row
 * whose systolic range holds that reading in black bold, the rest in grey. Row text is built once
 * in the constructor from localized strings, so the table does not follow a language change made
 * after the adapter is created.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportBloodPressureAdapter extends RecyclerView.Adapter<HealthReportBloodPressureAdapter.ViewHolder> {
    /**
     * The index in this array is the adapter position; the switch in onBindViewHolder relies on
     * rows 1 to 7 being in this order.
     */
    private DataEntity[] entities;
    /**
     * Starts at 0, which falls under 90, so row 1 is emphasized until setSbp gives another value.
     */
    private int sbp;

    public HealthReportBloodPressureAdapter() {
        // Each entry holds three strings, read back as dataArray[0], [1] and [2]: name, systolic
        // range, diastolic range.
        entities = new DataEntity[]{
                new DataEntity(
                        AppUtils.getString2(StringRes.string_sort),
                        AppUtils.getString2(StringRes.string_sbp) + " mmHg",
                        AppUtils.getString2(StringRes.string_dbp) + " mmHg"
                ),
                new DataEntity(AppUtils.getString2(StringRes.string_bp_low), "<90", "<60"),
                new DataEntity(AppUtils.getString2(StringRes.string_bp_normal_low), "90-99", "60-64"),
                new DataEntity(AppUtils.getString2(StringRes.string_bp_normal), "100-119", "65-79"),
                new DataEntity(AppUtils.getString2(StringRes.string_bp_normal_high), "120-139", "80-89"),
                new DataEntity(AppUtils.getString2(StringRes.string_level1_hpt), "140-159", "90-99"),
                new DataEntity(AppUtils.getString2(StringRes.string_level2_hpt), "160-179", "100-109"),
                new DataEntity(AppUtils.getString2(StringRes.string_level3_hpt), "≥180", "≥110"),
                new DataEntity(AppUtils.getString2(StringRes.string_hpt), "≥140", "<90"),
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_health_report_blood_pressure, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Does not notify; rows already on screen keep their style until they are bound again, so the
     * value takes effect on rows bound after this call or after a notify call.
     */
    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder parent, int position) {
        DataEntity dataEntity = entities[position];

        // Defaults for a plain category row; the header and a matching row override the color and
        // style.
        int background = DrawableRes.shape_rect_list_french_grey_radius_0;
        int color = Color.parseColor("#858484");
        int textStyle = Typeface.NORMAL;
        if (position == 0) {
            background = DrawableRes.shape_rect_list_dark_grey_radius_0;
            color = Color.parseColor("#000000");
            textStyle = Typeface.BOLD;
        } else {
            // The ranges mirror the row texts: sbp 125 matches case 4, 120-139, so only that row
            // turns black bold. Position 8 has no case and always stays grey.
            switch (position) {
                case 1:
                    if (sbp < 90) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 2:
                    if (sbp >= 90 && sbp <= 99) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 3:
                    if (sbp >= 100 && sbp <= 119) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 4:
                    if (sbp >= 120 && sbp <= 139) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 5:
                    if (sbp >= 140 && sbp <= 159) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 6:
                    if (sbp >= 160 && sbp <= 179) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
                case 7:
                    if (sbp >= 180) {
                        color = Color.parseColor("#000000");
                        textStyle = Typeface.BOLD;
                    }
                    break;
            }
        }

        // All three columns of a row get the same background, style and color, and every field is
        // set on each bind, so recycled rows carry nothing over.
        parent.column1.setBackgroundResource(background);
        parent.column2.setBackgroundResource(background);
        parent.column3.setBackgroundResource(background);

        // With a null typeface, TextView takes the platform default family in the given style.
        parent.column1.setTypeface(null, textStyle);
        parent.column2.setTypeface(null, textStyle);
        parent.column3.setTypeface(null, textStyle);

        parent.column1.setTextColor(color);
        parent.column2.setTextColor(color);
        parent.column3.setTextColor(color);

        parent.column1.setText((String) dataEntity.dataArray[0]);
        parent.column2.setText((String) dataEntity.dataArray[1]);
        parent.column3.setText((String) dataEntity.dataArray[2]);
    }

    @Override
    public int getItemCount() {
        // Always nine, the length of the table built in the constructor.
        return entities.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView column1, column2, column3;

        public ViewHolder(View view) {
            super(view);
            column1 = view.findViewById(IdRes.tv_item1);
            column2 = view.findViewById(IdRes.tv_item2);
            column3 = view.findViewById(IdRes.tv_item3);
        }

    }
}
