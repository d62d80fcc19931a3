/*
 * Hosts every screen in the content_main container. On a fresh start it shows the gallery once the
 * storage write permission is held, and asks for the permission first when it is not. The banner's
 * configured height is read here, and screens toggle its visibility through showAddview. Back goes
 * to the editor or the Done screen when one of them is on top, since each handles its own back
 * step; otherwise the default behaviour applies.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.baseclass.BaseActivity;

/**
 * The launcher: hosts the screens in content_main above the banner's place, asks for the storage
 * permission, starts with the gallery and hands Back to the editor and the Done screen.
 */
public class MainActivity extends BaseActivity {
    private View adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = findViewById(R.id.adView);
        adViewHeight = adView.getLayoutParams().height;
        // After a recreation the fragment manager restores the shown screen itself, so adding the
        // gallery again would stack a second one.
        if (savedInstanceState != null) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            replaceFragment(GalleryFragment.class.getName(), null, null);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an interrupted request with empty results, leaves the container empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            replaceFragment(GalleryFragment.class.getName(), null, null);
        }
    }

    public void showAddview(boolean show) {
        // GONE, unlike INVISIBLE, gives the banner's space back to the layout.
        adView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).onBackPressed();
        } else if (fragment instanceof DoneFragment) {
            ((DoneFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
