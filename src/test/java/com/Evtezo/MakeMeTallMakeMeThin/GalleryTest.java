/*
 * Robolectric tests of the gallery, the photo pager and the storage permission flow. setUp writes
 * three photos out of order, so only their timestamp arguments can give the newest-first order the
 * first test checks, then starts MainActivity and keeps its grid. cell() and marked() read a grid
 * position's item view and whether its selection overlay is visible; the tests long-press and tap
 * cells and check marks, deleted files, the shown fragment or the editor's arguments.
 */
package com.Evtezo.MakeMeTallMakeMeThin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.Evtezo.MakeMeTallMakeMeThin.model.Gallery;
import com.Evtezo.MakeMeTallMakeMeThin.ui.GalleryFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainActivity;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.PhotoViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private File old, middle, newest;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        old = Device.photo("old.jpg", Device.plain(40, 30, Color.RED), 1_000_000_000L);
        newest = Device.photo("newest.jpg", Device.plain(40, 30, Color.GREEN), 3_000_000_000L);
        middle = Device.photo("middle.png", Device.plain(40, 30, Color.BLUE), 2_000_000_000L);
        activity = Device.start();
        grid = activity.findViewById(R.id.recyclerView);
    }

    private View cell(int position) {
        // Gives only laid-out positions; for others the holder is null and this throws
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean marked(int position) {
        return cell(position).findViewById(R.id.view_alpha).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsPhotosNewestFirstThreeToARowWithTitleAndBanner() {
        assertTrue(Device.shown(activity) instanceof GalleryFragment);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Each cell's tag is its Gallery item, which carries the image path.
        assertEquals(newest.getAbsolutePath(), ((Gallery) cell(0).getTag()).getImgPath());
        assertEquals(middle.getAbsolutePath(), ((Gallery) cell(1).getTag()).getImgPath());
        assertEquals(old.getAbsolutePath(), ((Gallery) cell(2).getTag()).getImgPath());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.adView).isShown());
    }

    @Test
    public void longPressMarksAndDeleteRemovesTheMarkedFiles() {
        cell(0).performLongClick();
        Device.idle();
        // A long press marks the cell and brings the Delete action.
        assertTrue(marked(0));
        assertNotNull(Device.find(activity, "Delete"));
        cell(2).performLongClick();
        Device.idle();

        Device.find(activity, "Delete").performClick();
        Device.idle();
        // Delete removes the files of both marked cells; only the unmarked middle photo remains,
        // and with nothing marked the action goes away.
        assertFalse(newest.exists());
        assertFalse(old.exists());
        assertTrue(middle.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(middle.getAbsolutePath(), ((Gallery) cell(0).getTag()).getImgPath());
        assertNull(Device.find(activity, "Delete"));
    }

    @Test
    public void aTapWhileSomethingIsMarkedTogglesInsteadOfOpening() {
        cell(0).performLongClick();
        Device.idle();
        // While a cell is marked, a tap marks or unmarks a cell and opens nothing.
        cell(1).performClick();
        Device.idle();
        assertTrue(marked(1));
        cell(0).performClick();
        Device.idle();
        assertFalse(marked(0));
        assertTrue(Device.shown(activity) instanceof GalleryFragment);
    }

    @Test
    public void aTapOpensThePagerAtThatPhotoAndATapThereOpensTheEditor() {
        cell(1).performClick();
        Device.idle();
        assertTrue(Device.shown(activity) instanceof PhotoViewFragment);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager opens at the tapped position.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        Device.idle();
        View page = pager.getChildAt(0);
        // Child order is not page order, so the page on screen is the child whose left edge equals
        // the pager's scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        page.performClick();
        Device.idle();
        MainFragment editor = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        assertTrue(editor.isVisible());
        // Position 2 is the oldest photo in newest-first order.
        assertEquals(old.getAbsolutePath(), editor.getArguments().getString("url"));
    }

    @Test
    public void withoutTheStoragePermissionItIsAskedForAndTheGalleryFollowsTheGrant() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Denied before the activity is built, so the new activity's first start finds no
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity fresh = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(fresh).getLastRequestedPermission();
        assertEquals(storage, request.requestedPermissions[0]);
        // No fragment is shown until the permission is granted.
        assertNull(Device.shown(fresh));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The grant is delivered by hand, as the system would after the user accepts.
        fresh.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle();
        assertTrue(Device.shown(fresh) instanceof GalleryFragment);

        // Once the state is saved, the gallery is swapped for a new one without a crash.
        controller.pause().stop().saveInstanceState(new Bundle());
        fresh.replaceFragment(GalleryFragment.class.getName(), null, null);
        Device.idle();
        assertTrue(Device.shown(fresh) instanceof GalleryFragment);
    }
}
