/*
 * Pages through Gallery photos at full size, inflating one view per page, loading its image with
 * Glide and giving every image the same click listener. The inflated page view is itself the key
 * object returned by instantiateItem, which is why isViewFromObject compares by identity and
 * destroyItem casts the object back to a View to remove it.
 */
package com.Evtezo.MakeMeTallMakeMeThin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.model.Gallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Gallery> photos;
    private View.OnClickListener onClick;


    public PhotoViewPagerAdapter(Context context, ArrayList<Gallery> photos, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.photos = photos;
        this.onClick = onClickListener;
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.row_photo_view, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Gallery photo = photos.get(position);
        Glide.with(mContext).load(photo.getImgPath()).placeholder(R.color.black).into(imageView);
        // The pager does not attach the page by itself, so the view is added here and removed
        // again in destroyItem.
        container.addView(itemView);
        imageView.setOnClickListener(this.onClick);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed photos list is
        // redrawn rather than left showing stale pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
