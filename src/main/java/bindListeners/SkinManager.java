package bindListeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * The theme skin in use: a downloaded pack (a folder of images named after the drawables they
 * replace, e.g. "ic_tab_health.png"), or none for the default look.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private String skinPath;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Uses the pack at path. */
    public void loadSkin(String path) {
        skinPath = path;
    }

    public void applySkin(String path) {
        loadSkin(path);
    }

    /** Back to the default look. */
    public void restoreDefault() {
        skinPath = null;
    }

    public void resetSkin() {
        restoreDefault();
    }

    /** Shows the skin's image for a drawable, or the drawable itself when the skin has none. */
    public void loadIcon(ImageView view, int drawableRes) {
        if (skinPath != null) {
            String name = view.getResources().getResourceEntryName(drawableRes);
            File icon = new File(skinPath, name + ".png");
            Bitmap bitmap = icon.isFile() ? BitmapFactory.decodeFile(icon.getAbsolutePath()) : null;
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return;
            }
        }
        view.setImageResource(drawableRes);
    }
}
