package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.List;

/**
 * The pictures attached to a feedback, one square cell each with a delete mark in its corner.
 * The list is the caller's; a tap on the mark tells the listener the position and the list, and
 * the listener removes the picture.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface OnItemDeleteListener {
        void onItemDelete(int position, List<String> datas);
    }

    private final Context context;
    private final List<String> imagePaths;
    private final OnItemDeleteListener listener;

    public ImageGridAdapter(Context context, List<String> imagePaths, OnItemDeleteListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = (int) AppUtils.dipToPx(72);
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_delete);
            delete.setBackgroundColor(Color.TRANSPARENT);
            int mark = (int) AppUtils.dipToPx(20);
            cell.addView(delete, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        Glide.with(context).load(imagePaths.get(position)).into(image);
        cell.getChildAt(1).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDelete(position, imagePaths);
            }
        });
        return cell;
    }
}
