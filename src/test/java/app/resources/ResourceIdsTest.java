package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers the code keeps in ViewIds and DrawableIds name the same resources in the built app. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedNumbersNameTheirResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("id/tv_title", resources.getResourceTypeName(ViewIds.tv_title) + "/" + resources.getResourceEntryName(ViewIds.tv_title));
        assertEquals(2131690138, DrawableIds.ic_fenrozo_splash);
        assertEquals("drawable/ic_fenrozo_splash", resources.getResourceTypeName(DrawableIds.ic_fenrozo_splash) + "/" + resources.getResourceEntryName(DrawableIds.ic_fenrozo_splash));
        assertEquals(res.R.id.tv_title, ViewIds.tv_title);
    }
}
