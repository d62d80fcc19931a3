/*
 * Shows a photo loaded from the url argument and lets the user reshape it in four modes picked
 * from the bottom bar: height, waist, hip and breast. Each mode moves through three screens: the
 * main view with the tab bar, a placement view where markers or overlay shapes are dragged onto
 * the photo, and a slider view where releasing the seek bar builds a preview through a loader.
 * onClick converts the placed positions from screen to bitmap pixels and stores them in hip, ankle
 * or the overlays' x, y, w and h fields, which the loader reads. bitmap holds the working image
 * and bitmap1 the latest preview; applyChanges either saves bitmap or makes the preview the new
 * working image.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.asyncTask.CreateFiltersPreviewAsync;
import com.Evtezo.MakeMeTallMakeMeThin.baseclass.BaseActivity;
import com.Evtezo.MakeMeTallMakeMeThin.component.MultiTouchListener;
import com.Evtezo.MakeMeTallMakeMeThin.component.OvalView;
import com.Evtezo.MakeMeTallMakeMeThin.component.WaistView;
import com.Evtezo.MakeMeTallMakeMeThin.utility.AppUtilityMethods;
import com.Evtezo.MakeMeTallMakeMeThin.utility.ImageUtility;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

/**
 * Must be hosted by MainActivity, since onCreateView casts to it, and created with the arguments
 * from getBundle.
 */
public class MainFragment extends Fragment {

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.viewHip)
    View viewHip;
    @BindView(R.id.viewAnkle)
    View viewAnkle;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.waistView)
    WaistView waistView;
    @BindView(R.id.ovalView1)
    OvalView breastView1;
    @BindView(R.id.ovalView2)
    OvalView breastView2;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.imgCompare)
    View imgCompare;

    /**
     * Working image, decoded from url and replaced in applyChanges; the compare button and
     * showHeightView put it back on screen.
     */
    private Bitmap bitmap;
    /**
     * Latest preview from the loader. showHeightView recycles it when it is a separate object from
     * bitmap, so every use first checks isRecycled.
     */
    private Bitmap bitmap1;

    /**
     * Slider maximum for the height tab: at least 20, raised in onViewCreated to a fifteenth of
     * the bitmap height.
     */
    private int seekbarMaxValue;
    /**
     * 0 height, 1 waist, 2 hip, 3 breast; set only by selectedTab and read by showHeightView,
     * onClick, applyChanges and the loader.
     */
    private int bottomBarSelectedPosition;

    private String url;
    private ImageUtility imageUtility;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Each flag makes onTabSelected swallow one callback: isInitialSelection the first one after
     * the listener is attached, secondInitial the next one after applyChanges saved while a
     * non-height tab was last chosen.
     */
    private boolean isInitialSelection;
    private boolean secondInitial;

    /**
     * Hip line and ankle distance in bitmap pixels, written by onClick for the height tab and
     * passed truncated to int to the loader; ankle is measured up from the bitmap bottom.
     */
    float hip;
    float ankle;

    public MainFragment() {
        seekbarMaxValue=20;
    }

    /**
     * onCreate reads "url" from these arguments; without them getArguments returns null and
     * onCreate throws.
     */
    public static Bundle getBundle(String url){
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity)getActivity()).getSupportActionBar().show();
        ((MainActivity)getActivity()).showAddview(false);

        View view = inflater.inflate(R.layout.frag_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Hides the Done item that showMainView and showSeekBarView turn on.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity)getActivity()).showMenuDone(false);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the tab listener is attached so that listener's first callback is ignored.
        isInitialSelection = true;

        // Get image (captured or selected from gallery) and rotate it if required, resize it if required (MemoryOverflow possibility)
        bitmap = imageUtility.checkExifAndManageRotation(url, 1500, 1500);

        setWidthHeightOfImageAndFrame();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        waistView.imageView = imageView;
        breastView1.imageView = imageView;
        breastView2.imageView = imageView;

        // Both helpers wait for the first layout pass, because view sizes read before it are zero.
        getImageHeight( imageView );

        getWaistViewHeight( waistView );
        getWaistViewHeight( breastView1);
        getWaistViewHeight( breastView2);

        // For a 1500 px tall bitmap, 1500 / 15 = 100 exceeds 20, so the height slider runs 0 to
        // 100; a 150 px bitmap gives 10 and keeps 20.
        if(seekbarMaxValue < bitmap.getHeight() / 15.0f)
            seekbarMaxValue=(int)(bitmap.getHeight()/15.0f);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        viewHip.setOnTouchListener(new MultiTouchListener(imageView));
        viewAnkle.setOnTouchListener(new MultiTouchListener(imageView));
        // Ordinary tab changes reach selectedTab only after both flags are cleared.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if(isInitialSelection){
                    isInitialSelection = false;
                }
                else{
                    if(secondInitial)
                        secondInitial = false;
                    else{
                        selectedTab(tabId);
                    }
                }
            }
        });

        // Tapping the current tab again always opens its placement view, with no flag check.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                selectedTab(tabId);
            }
        });

        // Set default tab - main view
        showMainView();

        // INVISIBLE instead of the GONE set by showMainView keeps the ankle marker in layout, so
        // the listener from getImageHeight reads its real height.
        viewAnkle.setVisibility(View.INVISIBLE);
        // Hold to show the original image, release to show the preview
        imgCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(bitmap != null && !bitmap.isRecycled()){
                        imageView.setImageBitmap(bitmap);
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(bitmap1 != null && !bitmap1.isRecycled()){
                        imageView.setImageBitmap(bitmap1);
                    }
                }
                // Consuming the event keeps the touch stream, so the release arrives and the
                // preview comes back.
                return true;
            }
        });
    }

    /**
     * Frame and image view get the same size, so later frame and image heights equal the displayed
     * image height that onClick scales by; applyChanges calls this again because the working
     * bitmap may change size.
     */
    private void setWidthHeightOfImageAndFrame(){
        // Set Width, Height for imageview and framelayout
        Point framePoint = getWidthHeight(getActivity());
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)frameLayout.getLayoutParams();
        frameParams.width = framePoint.x;
        frameParams.height = framePoint.y;
        frameLayout.setLayoutParams(frameParams);

        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        imageParams.width = framePoint.x;
        imageParams.height = framePoint.y;
        imageView.setLayoutParams(imageParams);
    }

    /**
     * Height uses seekbarMaxValue as the slider maximum, waist and hip 15, breast 8; every known
     * tab then opens the placement view, and any other id does nothing.
     */
    private void selectedTab(@IdRes int tabId){
        if(tabId == R.id.tab_height){
            bottomBarSelectedPosition = 0;
            seekBar.setMax(seekbarMaxValue);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.mipmap.height_thumb));
            showHeightView();
        }
        else if(tabId == R.id.tab_waist){
            bottomBarSelectedPosition = 1;
            seekBar.setMax(15);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.mipmap.waist_thumb));
            showHeightView();
        }
        else if(tabId == R.id.tab_hip){
            bottomBarSelectedPosition = 2;
            seekBar.setMax(15);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.mipmap.hip_thumb));
            showHeightView();
        }
        else if(tabId == R.id.tab_breast){
            bottomBarSelectedPosition = 3;
            seekBar.setMax(8);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.mipmap.breast_thumb));
            showHeightView();
        }
    }

    /**
     * A preview is built only when the drag ends, so one loader run follows each release rather
     * than each progress step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(bottomBarSelectedPosition == 0 || bottomBarSelectedPosition == 1 || bottomBarSelectedPosition == 2 || bottomBarSelectedPosition == 3){
                createFiltersBitmapsPreview(seekBar.getProgress());
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {

        }
    };

    /**
     * Fits the bitmap to screen width, keeping its aspect ratio, then caps the height. Example: a
     * 1000x1500 bitmap on a 1080x1920 screen with a 168 px action bar and 150 px ad gives height
     * 1620, over the limit 1920 - 504 - 150 = 1266, so the result is 844x1266.
     */
    public Point getWidthHeight(Context context){
        AppUtilityMethods appUtility = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = appUtility.getDisplayMatrics(context);
        int actionbarHeight = appUtility.getActionBarHeight(context);
        float bimapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        float ratio = bitmapWidth / bimapHeight;
        float width = metrics.widthPixels, height = width / ratio;
        if(height > metrics.heightPixels - 3*actionbarHeight-BaseActivity.adViewHeight){
            height = metrics.heightPixels - 3*actionbarHeight-BaseActivity.adViewHeight;
            width = height * ratio;
        }
        return new Point((int)width, (int)height);
    }

    /**
     * One-shot: the listener removes itself on the first layout, then moves the ankle marker so
     * its bottom edge meets the image bottom.
     */
    private void getImageHeight(final View view) {
        if ( null == view) return;

        final ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // remove the listener now to prevent memory leak
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // place ankle at very bottom of image
                    viewAnkle.setTranslationY( view.getHeight() - viewAnkle.getHeight() );
                }
            });
        }
    }

    /**
     * One-shot per view: after the first layout each overlay gets its starting scale; the waist
     * overlay gets 0.5 and offset 0, and the two breast ovals get 0.2 with mirrored offsets of a
     * quarter of the image width, negative for the first and positive for the second.
     */
    private void getWaistViewHeight(final View view) {
        if ( null == view) return;

        final ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // remove the listener now to prevent memory leak
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (view == waistView) waistView.setScale(0.5f, 0);
                    else if (view == breastView1) {
                        breastView1.setScale(0.2f, -(float)imageView.getWidth()/4);
                    }
                    else if (view == breastView2) breastView2.setScale(0.2f, (float)imageView.getWidth()/4);
                }
            });
        }
    }

    /**
     * restartLoader with id 0 replaces any earlier request, and forceLoad starts it; the seek bar
     * stays disabled until the result or reset arrives, so only one preview runs at a time.
     */
    private void createFiltersBitmapsPreview(final int progress){
        ((BaseActivity)getActivity()).getSupportLoaderManager().restartLoader(0, new Bundle(), new LoaderManager.LoaderCallbacks<Bitmap>() {
            @Override
            public Loader<Bitmap> onCreateLoader(int id, Bundle arg1) {
                progressBar.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                if(bottomBarSelectedPosition==0) {
                    // Map the seekbar progress onto a range of a fifteenth of the bitmap height
                    float imageAncleDist = bitmap.getHeight() / (float)15;
                    float scale_match_as_imageview_original_max_progress_is= imageAncleDist/seekbarMaxValue;
                    int progress_scaled = (int) (progress * scale_match_as_imageview_original_max_progress_is);
                    return new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, bitmap1, progress_scaled, (int)hip, (int)ankle);
                }
                else if(bottomBarSelectedPosition == 1) {
                    // Waist and hip both read waistView's fields, which onClick filled in bitmap
                    // pixels.
                    return new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, bitmap1, progress, waistView.x, waistView.y, waistView.w, waistView.h);
                }
                else if(bottomBarSelectedPosition == 2) {
                    return new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, bitmap1, progress, waistView.x, waistView.y, waistView.w, waistView.h);
                }
                else {
                    return new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, bitmap1, progress, breastView1.x, breastView1.y, breastView1.w, breastView1.h,
                            breastView2.x, breastView2.y, breastView2.w, breastView2.h);
                }
            }

            @Override
            public void onLoadFinished(Loader<Bitmap> arg0, Bitmap bitmap) {
                // A null activity means the fragment is detached, so its views are left alone.
                if(getActivity() != null){
                    progressBar.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    if(bitmap != null && !bitmap.isRecycled()){
                        // The parameter shadows the field; the loader's result becomes the preview
                        // shown and kept for applyChanges and the compare button.
                        bitmap1 = bitmap;
                        imageView.setImageBitmap(bitmap1);
                    }
                    ((BaseActivity)getActivity()).getSupportLoaderManager().destroyLoader(0);
                }
            }

            @Override
            public void onLoaderReset(Loader<Bitmap> arg0) {
                if(getActivity() != null){
                    progressBar.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    ((BaseActivity)getActivity()).getSupportLoaderManager().destroyLoader(0);
                }
            }
        }).forceLoad();
    }

    /**
     * Converts the placed markers or overlays into bitmap coordinates for the current tab, then
     * switches to the slider.
     */
    @OnClick(R.id.btnStart)
    void onClick(View v){
        if(v.getId() == R.id.btnStart){
            if(bottomBarSelectedPosition==0){
                float tmp = viewHip.getPaddingBottom();
                // Taking min and max lets the user drag the two markers in either order; the
                // bottom padding is added to both translations.
                hip = Math.min(viewHip.getTranslationY(), viewAnkle.getTranslationY())+ tmp;
                ankle = Math.max(viewHip.getTranslationY(), viewAnkle.getTranslationY())  + tmp;

                // Map hip, ankle from the imageview onto the bitmap
                float imgHeight = imageView.getHeight(), bitHeight = bitmap.getHeight();
                // Example: image view 1000 px tall, bitmap 1500, ratio 1.5; hip 300 and ankle 900
                // become 450 and 1350, and ankle then becomes 1500 - 1350 = 150 from the bottom.
                float ratioV2B = bitHeight/imgHeight; // ratio of views to bitmap
                hip = hip * ratioV2B;
                ankle = ankle * ratioV2B;
                ankle = bitHeight - ankle; // distance of the ankle from the bitmap bottom
            }
            else if(bottomBarSelectedPosition == 1 || bottomBarSelectedPosition == 2){
                float scaledWidth = (waistView.getWidth() * waistView.getScaleX());
                float scaledHeight = (waistView.getHeight() * waistView.getScaleY());
                // View scaling keeps the scaled box centred on the unscaled bounds, so half the
                // lost size is added to getX and getY. Example: a 400x200 view at scale 0.5 is
                // 200x100, offset 100 and 50.
                float scaledX = (waistView.getWidth() - scaledWidth )/2;
                float scaledY = (waistView.getHeight() - scaledHeight )/2;

                float originalX = waistView.getX() + scaledX;
                float originalY = waistView.getY() + scaledY;

                float originalFrameHeight = frameLayout.getHeight();
                float originalBitmapHeight = bitmap.getHeight();
                // The frame height equals the displayed image height, so one factor maps both
                // axes. Example: frame 1000 px, bitmap 1500, factor 1.5; a left edge of 240
                // becomes 360 and a width of 200 becomes 300.
                float frameToBitmapScale = originalBitmapHeight/originalFrameHeight;

                waistView.w = (int)(scaledWidth * frameToBitmapScale);
                waistView.h = (int)(scaledHeight * frameToBitmapScale);
                waistView.x = (int)(originalX * frameToBitmapScale);
                waistView.y = (int)(originalY * frameToBitmapScale);
            }
            else if(bottomBarSelectedPosition == 3){
                // Same conversion as the waist branch, applied to each breast oval independently.
                float scaledWidth = (breastView1.getWidth() * breastView1.getScaleX());
                float scaledHeight = (breastView1.getHeight() * breastView1.getScaleY());
                float scaledX = (breastView1.getWidth() - scaledWidth )/2;
                float scaledY = (breastView1.getHeight() - scaledHeight )/2;

                float originalX = breastView1.getX() + scaledX;
                float originalY = breastView1.getY() + scaledY;

                float originalFrameHeight = frameLayout.getHeight();
                float originalBitmapHeight = bitmap.getHeight();
                float frameToBitmapScale = originalBitmapHeight/originalFrameHeight;

                breastView1.w = (int)(scaledWidth * frameToBitmapScale);
                breastView1.h = (int)(scaledHeight * frameToBitmapScale);
                breastView1.x = (int)(originalX * frameToBitmapScale);
                breastView1.y = (int)(originalY * frameToBitmapScale);

                float scaledWidth2 = (breastView2.getWidth() * breastView2.getScaleX());
                float scaledHeight2 = (breastView2.getHeight() * breastView2.getScaleY());
                float scaledX2 = (breastView2.getWidth() - scaledWidth2 )/2;
                float scaledY2 = (breastView2.getHeight() - scaledHeight2 )/2;

                float originalX2 = breastView2.getX() + scaledX2;
                float originalY2 = breastView2.getY() + scaledY2;

                float originalFrameHeight2 = frameLayout.getHeight();
                float originalBitmapHeight2 = bitmap.getHeight();
                float frameToBitmapScale2 = originalBitmapHeight2/originalFrameHeight2;

                breastView2.w = (int)(scaledWidth2 * frameToBitmapScale2);
                breastView2.h = (int)(scaledHeight2 * frameToBitmapScale2);
                breastView2.x = (int)(originalX2 * frameToBitmapScale2);
                breastView2.y = (int)(originalY2 * frameToBitmapScale2);
            }

            // Placement views are hidden from here on, so the stored coordinates stay fixed while
            // the slider is used.
            showSeekBarView();
        }
    }

    /**
     * Steps back one screen: slider to placement, placement to main view, and from the main view
     * pops the fragment back stack.
     */
    public void onBackPressed(){
        if(seekBar.getVisibility() == View.VISIBLE){
            showHeightView();
        }
        else if(btnStart.getVisibility() == View.VISIBLE){
            showMainView();
        }
        else{
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Main screen: only the tab bar stays visible, Done is shown and the up arrow is removed.
     */
    private void showMainView(){
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity)getActivity()).showMenuDone(true);
        updateActionBarText(getString(R.string.app_name));

        bottomBar.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.GONE);
        viewHip.setVisibility(View.GONE);
        viewAnkle.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        waistView.setVisibility(View.GONE);
        breastView1.setVisibility(View.GONE);
        breastView2.setVisibility(View.GONE);
        imgCompare.setVisibility(View.GONE);
    }

    /**
     * Placement screen for the current tab; also discards any preview and resets the slider to 0.
     */
    private void showHeightView(){
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity)getActivity()).showMenuDone(false);
        bottomBar.setVisibility(View.GONE);
        // For bitmap1 cleared everthing
        imageView.setImageBitmap(bitmap);
        if(bitmap1 != null && !bitmap1.isRecycled() && bitmap1 != bitmap){
            bitmap1.recycle();
        }
        seekBar.setProgress(0);
        btnStart.setVisibility(View.VISIBLE);
        if(bottomBarSelectedPosition == 0){
            updateActionBarText(getString(R.string.height));
            viewHip.setVisibility(View.VISIBLE);
            viewAnkle.setVisibility(View.VISIBLE);
            waistView.setVisibility(View.GONE);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        }
        else if(bottomBarSelectedPosition == 1){
            updateActionBarText(getString(R.string.waist));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.VISIBLE);
            waistView.setImageResource(R.drawable.waist);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        }
        else if(bottomBarSelectedPosition == 2){
            updateActionBarText(getString(R.string.hip));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.VISIBLE);
            waistView.setImageResource(R.drawable.hip);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        }
        else if(bottomBarSelectedPosition == 3){
            updateActionBarText(getString(R.string.breast));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.GONE);
            breastView1.setVisibility(View.VISIBLE);
            breastView2.setVisibility(View.VISIBLE);
        }
        seekBar.setVisibility(View.GONE);
        imgCompare.setVisibility(View.GONE);
    }

    /**
     * Slider screen: the markers hide, and the seek bar and compare button appear with Done
     * enabled.
     */
    private void showSeekBarView(){
        ((BaseActivity)getActivity()).showMenuDone(true);
        btnStart.setVisibility(View.GONE);
        viewHip.setVisibility(View.GONE);
        viewAnkle.setVisibility(View.GONE);
        waistView.setVisibility(View.GONE);
        breastView1.setVisibility(View.GONE);
        breastView2.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        imgCompare.setVisibility(View.VISIBLE);
    }

    /**
     * Done handling: on the main screen it saves bitmap and opens DoneFragment; on any other
     * screen it makes the preview the working image and returns to the main screen.
     */
    public void applyChanges(){
        if(bottomBar.getVisibility() == View.VISIBLE){ // User has selected save at first page then it will save straight
            String savedPath = imageUtility.saveBitmap(bitmap, null);
            if(savedPath != null){
                imageUtility.updateGallery(getActivity(), savedPath);
                // Saving after a non-height tab arms secondInitial, so the next onTabSelected
                // callback is ignored.
                if(bottomBarSelectedPosition != 0)
                    secondInitial = true;
                ((BaseActivity)getActivity()).replaceFragment(DoneFragment.class.getName(), getTag(), DoneFragment.getBundle(url, savedPath));
                ((BaseActivity)getActivity()).showInterstitial();
            }
        }
        else{ // when height waist etc selected and done pressed
            // While a preview is still being built from bitmap, Done waits, so bitmap is not
            // recycled under the loader.
            if(progressBar.getVisibility() == View.VISIBLE)
                return;
            // Without a preview, bitmap stays as it was and only the screen changes.
            if(bitmap1 != null && !bitmap1.isRecycled()){
                // getExactSizeBitmap is given bitmap1 and limits of 1500 by 1500; the old working
                // image is recycled only when it is a different object.
                bitmap1 = imageUtility.getExactSizeBitmap(bitmap1, 1500, 1500, false);

                if(bitmap1 != bitmap){
                    bitmap.recycle();
                }
                // bitmap becomes a mutable copy, so it and bitmap1 are separate objects and a
                // later recycle of bitmap1 in showHeightView leaves bitmap intact; the image view
                // keeps showing bitmap1 until then.
                bitmap = bitmap1.copy(bitmap1.getConfig(), true);

                // Re-fits the frame, since the new working bitmap may have different dimensions.
                setWidthHeightOfImageAndFrame();
            }
            showMainView();
        }
    }

    private void updateActionBarText(String title){
        ((BaseActivity)getActivity()).updateActionBarText(title);
    }
}
