/*
 * Lists every image in the device's media store, newest modified first, in a three-column grid,
 * and receives item taps and long-presses back from the adapter. galleryList is shared with the
 * adapter. A tap looks the item up in it to open the pager at that index. Deleting removes the
 * files from disk, has them rescanned and drops them from that same list before the grid is
 * refreshed. A long-press only shows or hides the Delete action, depending on whether the
 * adapter's selection is empty.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.adapter.GalleryAdapter;
import com.Evtezo.MakeMeTallMakeMeThin.model.Gallery;
import com.Evtezo.MakeMeTallMakeMeThin.utility.ICallBackClick;
import com.Evtezo.MakeMeTallMakeMeThin.utility.ImageUtility;

import java.util.ArrayList;

/**
 * The first screen: the device's photos, newest first, three to a row. A tap opens the pager; the
 * Delete action shows while photos are selected.
 */
public class GalleryFragment extends Fragment implements ICallBackClick {
    private ArrayList<Gallery> galleryList;
    private GalleryAdapter galleryAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes a MainActivity host; the cast fails under any other activity.
        MainActivity activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.updateActionBarText(getString(R.string.app_name));
        activity.showAddview(true);

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.frag_gallery, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        galleryList = loadGallery();
        galleryAdapter = new GalleryAdapter(activity, galleryList, this);
        recyclerView.setAdapter(galleryAdapter);
        return recyclerView;
    }

    private ArrayList<Gallery> loadGallery() {
        ArrayList<Gallery> list = new ArrayList<>();
        // Column order matters: the reads below use index 0 for the id, 1 for the file path and 2
        // for the modified time.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, and then the grid shows no photos.
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            list.add(new Gallery(cursor.getInt(0), cursor.getLong(2), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    @Override
    public void onClick(Object object) {
        ((MainActivity) getActivity()).replaceFragment(PhotoViewFragment.class.getName(), getTag(),
                PhotoViewFragment.getBundle(galleryList, galleryList.indexOf(object)));
    }

    @Override
    public void onLongClick(Object object) {
        ((MainActivity) getActivity()).showMenuDelete(!galleryAdapter.selectedPaths.isEmpty());
    }

    public void deleteSelectedImages() {
        // selectedPaths holds Gallery items. Each file is deleted, reported to the media scanner
        // so later queries no longer list it, and removed from the shared list by equality.
        for (Gallery gallery : galleryAdapter.selectedPaths) {
            ImageUtility.getInstance().deleteFile(gallery.getImgPath());
            ImageUtility.getInstance().updateGallery(getActivity(), gallery.getImgPath());
            galleryList.remove(gallery);
        }
        // Clearing the selection and hiding Delete leave the screen as it was before any
        // long-press.
        galleryAdapter.selectedPaths.clear();
        galleryAdapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).showMenuDelete(false);
    }
}
