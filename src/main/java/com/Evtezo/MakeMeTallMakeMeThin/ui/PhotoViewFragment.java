/*
 * Shows a list of photos in a swipeable pager, starting at a given index, and opens the file path
 * of the photo in view in MainFragment when it is tapped. The list and the index travel through
 * the fragment's arguments: getBundle builds them and onCreate reads them back, so the fragment
 * must be created with that bundle.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.adapter.PhotoViewPagerAdapter;
import com.Evtezo.MakeMeTallMakeMeThin.baseclass.BaseActivity;
import com.Evtezo.MakeMeTallMakeMeThin.model.Gallery;

import java.util.ArrayList;

/**
 * The photos full size in a pager; a tap on the shown photo opens it in the editor.
 */
public class PhotoViewFragment extends Fragment {
    private ArrayList<Gallery> photos;
    private int position;

    /**
     * The "photos" and "position" keys must match the ones read in onCreate.
     */
    public static Bundle getBundle(ArrayList<Gallery> photos, int position) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("photos", photos);
        args.putInt("position", position);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made without getBundle, and these reads then
        // throw.
        photos = getArguments().getParcelableArrayList("photos");
        position = getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).updateActionBarText(getString(R.string.app_name));
        final ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.frag_photo_view, container, false);
        viewPager.setAdapter(new PhotoViewPagerAdapter(getActivity(), photos, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current item at tap time, so after a swipe the photo in view opens,
                // not the starting one.
                String path = photos.get(viewPager.getCurrentItem()).getImgPath();
                ((BaseActivity) getActivity()).replaceFragment(MainFragment.class.getName(), getTag(), MainFragment.getBundle(path));
            }
        }));
        // Set after the adapter, since before it the pager has no pages to move to.
        viewPager.setCurrentItem(position);
        return viewPager;
    }
}
