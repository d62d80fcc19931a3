/*
 * Base activity that swaps fragments into the content_main container, owns the action bar's Done
 * and Delete menu items and holds the interstitial ad helper. Done and Delete start hidden when
 * the menu is created and are shown through showMenuDone and showMenuDelete. Selecting either item
 * is routed to the GalleryFragment or MainFragment that is found by its class-name tag. The show
 * methods do nothing if they are called before onCreateOptionsMenu has stored the items.
 */
package com.Evtezo.MakeMeTallMakeMeThin.baseclass;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.ui.GalleryFragment;
import com.Evtezo.MakeMeTallMakeMeThin.ui.MainFragment;
import com.Evtezo.MakeMeTallMakeMeThin.utility.InterstitialUtility;

public class BaseActivity extends AppCompatActivity {
    public static int adViewHeight;
    InterstitialUtility interstitialUtility;
    private MenuItem menuDone, menuDelete;


    /**
     * TAG must be a fragment class name, because it is passed to Fragment.instantiate and also
     * used as the lookup tag, which is what lets onOptionsItemSelected find fragments by class
     * name. A null BACK_STACK replaces without adding a back-stack entry, so Back will not return
     * to the previous fragment.
     */
    public void replaceFragment(String TAG, String BACK_STACK, Bundle bundle) {
        Fragment temp = getSupportFragmentManager().findFragmentByTag(TAG);
        if (temp != null) {
            // An existing fragment with this tag is removed in its own transaction, queued ahead
            // of the replace and, like it, allowed after the state is saved.
            getSupportFragmentManager().beginTransaction().remove(temp).commitAllowingStateLoss();
        }
        Fragment fragment = Fragment.instantiate(this, TAG, bundle);
        if (BACK_STACK != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, TAG).addToBackStack(BACK_STACK).commitAllowingStateLoss();
        } else
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, TAG).commitAllowingStateLoss();

    }

    public void updateActionBarText(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void showMenuDone(boolean show) {
        if (this.menuDone != null)
            this.menuDone.setVisible(show);
    }

    public void showMenuDelete(boolean show) {
        if (this.menuDelete != null)
            this.menuDelete.setVisible(show);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the helper here lets showInterstitial work afterwards; its null check covers
        // calls made before onCreate.
        this.interstitialUtility = InterstitialUtility.getInstance(this);
    }

    public void showInterstitial() {
        if (this.interstitialUtility != null)
            this.interstitialUtility.showInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menuDone = menu.findItem(R.id.action_done);
        this.menuDelete = menu.findItem(R.id.action_delete);
        // Both items stay hidden until a screen asks for them, even though the menu has just been
        // inflated.
        showMenuDone(false);
        showMenuDelete(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The Up arrow behaves exactly like the Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_delete:
                GalleryFragment galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
                // Delete acts only while the gallery fragment is visible, but the item counts as
                // handled either way.
                if (galleryFragment != null && galleryFragment.isVisible()) {
                    galleryFragment.deleteSelectedImages();
                }
                return true;
            case R.id.action_done:
                MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                // Done is applied whenever the main fragment exists, with no visibility check.
                if (mainFragment != null) {
                    mainFragment.applyChanges();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
