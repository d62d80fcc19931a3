/*
 * Shows gallery images as square cells one third of the display width wide and tracks a
 * multi-selection among them. Each bound cell stores its Gallery item as the container's tag, so
 * the click handlers read the item back from the view rather than from an adapter position. A long
 * click toggles the item's isSelected flag, its overlay and its membership in selectedPaths, then
 * reports to the callback. While selectedPaths is non-empty, an ordinary click does the same
 * toggle instead of reporting a plain click.
 */
package com.Evtezo.MakeMeTallMakeMeThin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.model.Gallery;
import com.Evtezo.MakeMeTallMakeMeThin.utility.AppUtilityMethods;
import com.Evtezo.MakeMeTallMakeMeThin.utility.ICallBackClick;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private ArrayList<Gallery> galleryList;
    private Context context;
    private int size;
    private ICallBackClick itemClick;
    /**
     * Stays null until the first long click creates it; it is public so other code can read the
     * current selection.
     */
    public ArrayList<Gallery> selectedPaths;

    public GalleryAdapter(Context context, ArrayList<Gallery> galleryList, ICallBackClick itemClick) {
        this.context = context;
        this.galleryList = galleryList;
        this.itemClick = itemClick;
        // Cell side in pixels, for example 1080 / 3 = 360 on a display 1080 pixels wide; integer
        // division drops any remainder.
        this.size = (AppUtilityMethods.getInstance().getDisplayMatrics(context).widthPixels / 3);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_gallery, parent, false
        );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Gallery gallery = galleryList.get(position);
        Glide.with(this.context).load(gallery.getImgPath()).
                placeholder(R.color.black_alpha).into(holder.imageView);
        // Recycled holders change items, so the tag must be reset on every bind or the handlers
        // would act on the wrong item.
        holder.cont.setTag(gallery);
        // The overlay follows the flag stored on the item itself, so a selection survives the cell
        // being scrolled off and rebound.
        setVisibility(gallery, holder.viewAlpha);
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView imageView;
        @BindView(R.id.cont)
        View cont;
        @BindView(R.id.view_alpha)
        View viewAlpha;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The size is applied once per holder, because a recycled holder keeps the same square
            // dimensions.
            cont.getLayoutParams().height = size;
            cont.getLayoutParams().width = size;
        }

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // A non-empty selection puts the grid into selection mode, where a tap toggles the
            // item just as a long press does.
            if (selectedPaths != null && selectedPaths.size() > 0) {
                onLongClick(view);
            } else {
                GalleryAdapter.this.itemClick.onClick(view.getTag());
            }
        }

        @OnLongClick(R.id.cont)
        protected boolean onLongClick(View view) {
            Gallery g = (Gallery) view.getTag();

            if (g.isSelected) {
                g.isSelected = false;
            } else {
                g.isSelected = true;
            }
            GalleryAdapter.this.setVisibility(g, viewAlpha);

            if (selectedPaths == null) {
                selectedPaths = new ArrayList<>();
            }

            if (g.isSelected) {
                selectedPaths.add(g);
            } else {
                selectedPaths.remove(g);
            }


            GalleryAdapter.this.itemClick.onLongClick(view.getTag());
            // Returning true consumes the long press, so it does not also fire a click.
            return true;
        }
    }

    private void setVisibility(Gallery g, View viewAlpha) {
        if (g.isSelected) {
            viewAlpha.setVisibility(View.VISIBLE);
        } else {
            viewAlpha.setVisibility(View.INVISIBLE);
        }
    }
}
