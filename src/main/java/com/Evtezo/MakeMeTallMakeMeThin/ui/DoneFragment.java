/*
 * Final screen after an edit: it shows the edited image, or the original and edited images side by
 * side, and shares or saves whichever is visible. Two URLs come in through the arguments, and the
 * before/after frame is sized to the screen in onViewCreated. A BottomBar tab routes to
 * selectedTab, which picks the URL from the ViewSwitcher's current child. The before/after
 * composite is rendered and saved only on first demand. Back presses go through a one-time rating
 * dialog until a "rateClick" flag is stored in SharedPreferences.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.baseclass.BaseActivity;
import com.Evtezo.MakeMeTallMakeMeThin.utility.AppUtilityMethods;
import com.Evtezo.MakeMeTallMakeMeThin.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

public class DoneFragment extends Fragment {
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.imgBefore)
    ImageView imgBefore;
    @BindView(R.id.imgAfter)
    ImageView imgAfter;

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R.id.viewSwitcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.contFrame)
    FrameLayout contFrame;
    @BindView(R.id.tvPath)
    TextView tvPath;

    /**
     * Private preferences named after the app package. The only key used here is "rateClick",
     * which records that the rating dialog's positive button was used.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Set to true each time the view is created. The first tab-selection callback after that is
     * swallowed instead of triggering a share.
     */
    private boolean isInitialSelection;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Path of the saved before/after composite. It stays null until saveBeforeAfterImage succeeds,
     * and a non-null value stops the composite from being saved again.
     */
    private String beforeAfterUrl;
    private String newUrl;
    private String realUrl;
    AlertDialog rateDialog = null;

    /**
     * Star state of the rating dialog. Tapping a star normally sets it and every lower star, so
     * the true flags form a prefix: three stars means flags 1 to 3 are true.
     */
    boolean isRate1 = false;
    boolean isRate2 = false;
    boolean isRate3 = false;
    boolean isRate4 = false;
    boolean isRate5 = false;

    /**
     * Builds the argument bundle onCreate expects. Without it, getArguments() in onCreate has
     * nothing to read.
     */
    public static Bundle getBundle(String realUrl, String newUrl) {
        Bundle args = new Bundle();
        args.putString("real_url", realUrl);
        args.putString("new_url", newUrl);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newUrl = getArguments().getString("new_url");
        realUrl = getArguments().getString("real_url");
        appUtilityMethods = AppUtilityMethods.getInstance();

        pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ((BaseActivity) getActivity()).updateActionBarText(getString(R.string.save_and_share));

        ((MainActivity) getActivity()).showMenuDone(false);
        ((MainActivity) getActivity()).showAddview(true);
        View view = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, view);


        // Builds the dialog ahead of time only while the user has not rated. onBackPressed builds
        // it later if it is still missing.
        if(!pref.getBoolean("rateClick",false)){
            buildRateDialog();
        }


        return view;
    }


    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED.
     */
    boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }


    /**
     * Returns the size for the before/after frame, with x as width and y as height.
     */
    public Point getWidthHeight(Context context) {
        // The edited image is decoded at up to 800 by 800 only to read its size; the bitmap is
        // recycled straight away.
        AppUtilityMethods aum = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = aum.getDisplayMatrics(context);
        int toolbarHeight = aum.getActionBarHeight(context);


        // Fallback size, returned unchanged if a NullPointerException is thrown before the real
        // values are assigned.
        float frameWidth = 500;
        float frameHeight = 500;
        try {
            Bitmap bitmap = ImageUtility.getInstance().checkExifAndManageRotation(newUrl, 400 * 2, 400 * 2);
            // If the bitmap is null, the ratio stays 1, which gives a square frame as wide as the
            // screen.
            float ratio = 1f;
            if (bitmap != null) {
                int height = bitmap.getHeight();
                // before and after images sit side by side, so the width is doubled
                float width = bitmap.getWidth() * 2f;
                if (!bitmap.isRecycled()) bitmap.recycle();
                ratio = (width / height);
            }
            // Fills the screen width and derives the height. Example: a 400x600 image gives width
            // 800, so the ratio is 1.333; on a 1080-pixel-wide screen the frame is 1080x810.
            frameHeight = metrics.widthPixels / ratio;
            frameWidth = metrics.widthPixels;
            // Caps the height to the screen height minus four toolbar heights and the ad height.
            // Example: 1920 - 4*168 - 150 = 1098, so 810 fits. When the cap applies, the width is
            // cut to keep the ratio.
            if (frameHeight > (metrics.heightPixels - (toolbarHeight * 4) - (BaseActivity.adViewHeight))) {
                frameHeight = (metrics.heightPixels - (toolbarHeight * 4) - (BaseActivity.adViewHeight));
                frameWidth = (frameHeight * ratio);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return new Point((int) frameWidth, (int) frameHeight);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitialSelection = true;
        // Sizes contFrame, the view later captured as the before/after image, so its aspect ratio
        // matches the two images placed side by side.
        Point layoutDimen = getWidthHeight(getActivity());
        ViewGroup.LayoutParams params = contFrame.getLayoutParams();
        params.width = layoutDimen.x;
        params.height = layoutDimen.y;
        contFrame.setLayoutParams(params);

        tvPath.setText(newUrl);
        // imageView and imgAfter both show the edited image; imgBefore shows the original.
        Glide.with(getActivity()).load(newUrl).placeholder(R.color.black_alpha).into(imageView);
        Glide.with(getActivity()).load(realUrl).placeholder(R.color.black_alpha).into(imgBefore);
        Glide.with(getActivity()).load(newUrl).placeholder(R.color.black_alpha).into(imgAfter);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            // A reselect always runs selectedTab; a first selection only clears the flag. Tapping
            // the tab that is already selected is therefore how the user repeats an action.
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (isInitialSelection)
                    isInitialSelection = false;
                else
                    selectedTab(tabId);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                selectedTab(tabId);

            }
        });
    }

    /**
     * Each share tab shares the URL returned by getSelectedUrlToShare. If a share helper returns
     * false, a snackbar says the app is not installed. The generic share tab has no such check.
     */
    private void selectedTab(int tabId) {
        if (tabId == R.id.tab_instagram) {
            if (!appUtilityMethods.shareImageOnInstagram(getActivity(), getSelectedUrlToShare())) {
                appUtilityMethods.showSnakeBar(imageView, getString(R.string.instagram_not_installed));
            }
        } else if (tabId == R.id.tab_whatsapp) {
            if (!appUtilityMethods.shareImageOnWhatsApp(getActivity(), getSelectedUrlToShare())) {
                appUtilityMethods.showSnakeBar(imageView, getString(R.string.whatsapp_not_installed));
            }
        } else if (tabId == R.id.tab_fb) {
            if (!appUtilityMethods.shareImageOnFacebook(getActivity(), getSelectedUrlToShare())) {
                appUtilityMethods.showSnakeBar(imageView, getString(R.string.facebook_not_installed));
            }
        } else if (tabId == R.id.tab_share) {
            appUtilityMethods.shareImage(getActivity(), getSelectedUrlToShare(), null);
        } else if (tabId == R.id.tab_save) {
            // The edited image alone already exists at newUrl, so only the before/after composite
            // is ever saved here, and only once.
            if (viewSwitcher.getCurrentView() == imageView) {
                appUtilityMethods.showSnakeBar(imageView, getString(R.string.alreadySaved));
            } else {
                if (beforeAfterUrl == null)
                    saveBeforeAfterImage();
                else {
                    appUtilityMethods.showSnakeBar(imageView, getString(R.string.alreadySaved));
                }
            }
        }

    }


    private void saveBeforeAfterImage() {
        // Renders contFrame to a bitmap and saves it. If saveBitmap returns null, the flag stays
        // null and a later save or share tries again.
        Bitmap bitmap = ImageUtility.getInstance().loadBitmapFromView(contFrame);
        beforeAfterUrl = ImageUtility.getInstance().saveBitmap(bitmap, null);
        viewSwitcher.setVisibility(View.GONE);
        viewSwitcher.setVisibility(View.VISIBLE);
        if (beforeAfterUrl != null) {
            tvPath.setText(beforeAfterUrl);
            appUtilityMethods.showSnakeBar(imageView, getString(R.string.savedSuccessfully));

        }
    }

    @OnClick(R.id.viewSwitcher)
    void onClick(View view) {
        // The path is set before showNext, so it describes the view about to appear. Leaving the
        // single image shows the composite path, or the push-to-save hint if the composite has not
        // been saved; leaving the composite shows newUrl.
        if (view.getId() == R.id.viewSwitcher) {
            if (viewSwitcher.getCurrentView() == imageView) {
                if (beforeAfterUrl != null) {
                    tvPath.setText(beforeAfterUrl);
                } else {
                    tvPath.setText(R.string.pushToSave);
                }
            } else {
                tvPath.setText(newUrl);
            }
            viewSwitcher.showNext();
        }
    }

    /**
     * The single edited image shares newUrl. The before/after view saves its composite on first
     * use, and this can still return null if that save fails.
     */
    private String getSelectedUrlToShare() {
        if (viewSwitcher.getCurrentView() == imageView) {
            return newUrl;
        } else {
            if (beforeAfterUrl == null)
                saveBeforeAfterImage();
            return beforeAfterUrl;
        }

    }

    /**
     * Deletes the edited file, then goes back through the activity, which runs the host's back
     * handling.
     */
    public void delete() {
        ImageUtility.getInstance().deleteFile(newUrl);
        getActivity().onBackPressed();
    }


    /**
     * After a positive rating, back pops the fragment directly. Until then the rating dialog is
     * shown instead. It is built first if it is missing or already showing.
     */
    public void onBackPressed() {
        if(pref.getBoolean("rateClick",false)){
            getActivity().getSupportFragmentManager().popBackStack();
        }else {
            if (rateDialog != null && !rateDialog.isShowing()) {
                rateDialog.show();
            } else {
                buildRateDialog();
                rateDialog.show();
            }
        }
    }
    /**
     * Creates the rating dialog and wires its five stars and two buttons. Star choices are kept in
     * the isRate fields, which the positive button reads later.
     */
    public void buildRateDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only the yes and cancel cards close it, and both also pop the back
        // stack.
        mBuilder.setCancelable(false);
        View mView = View.inflate(getActivity(), R.layout.dialograte, null);
        mBuilder.setView(mView);
        TextView feedback = mView.findViewById(R.id.feedback);
        ImageView rate1 = mView.findViewById(R.id.rate1);
        ImageView rate2 = mView.findViewById(R.id.rate2);
        ImageView rate3 = mView.findViewById(R.id.rate3);
        ImageView rate4 = mView.findViewById(R.id.rate4);
        ImageView rate5 = mView.findViewById(R.id.rate5);
        ImageView indicator = mView.findViewById(R.id.indicator);
        rate1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping an unset first star selects one star. Tapping it again clears all five
                // flags and images and restores the indicator and label shown before any choice.
                if (!isRate1) {
                    isRate1 = true;
                    rate1.setImageResource(R.drawable.star1);
                    indicator.setImageResource(R.mipmap.hate);
                    feedback.setText("Give Feedback");
                } else {
                    isRate1 = false;
                    isRate2 = false;
                    isRate3 = false;
                    isRate4 = false;
                    isRate5 = false;
                    rate4.setImageResource(R.drawable.star);
                    rate5.setImageResource(R.drawable.star);
                    rate3.setImageResource(R.drawable.star);
                    rate2.setImageResource(R.drawable.star);
                    rate1.setImageResource(R.drawable.star);
                    indicator.setImageResource(R.mipmap.love);
                    feedback.setText("Rate Now");
                }
                // Returning false leaves the touch event unconsumed. The handler runs on every
                // touch event the star receives, not only on a completed tap.
                return false;
            }
        });
        rate2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isRate2) {
                    isRate1 = true;
                    isRate2 = true;
                    rate1.setImageResource(R.drawable.star1);
                    rate2.setImageResource(R.drawable.star1);
                    indicator.setImageResource(R.mipmap.dislike);
                    feedback.setText("Give Feedback");
                } else {
                    isRate2 = false;
                    isRate3 = false;
                    isRate4 = false;
                    isRate5 = false;
                    rate4.setImageResource(R.drawable.star);
                    rate5.setImageResource(R.drawable.star);
                    rate3.setImageResource(R.drawable.star);
                    rate2.setImageResource(R.drawable.star);
                    indicator.setImageResource(R.mipmap.hate);
                    feedback.setText("Give Feedback");
                }
                return false;
            }
        });
        rate3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isRate3) {
                    isRate1 = true;
                    isRate2 = true;
                    isRate3 = true;
                    rate1.setImageResource(R.drawable.star1);
                    rate2.setImageResource(R.drawable.star1);
                    rate3.setImageResource(R.drawable.star1);
                    indicator.setImageResource(R.mipmap.natural);
                    feedback.setText("Give Feedback");
                } else {
                    isRate3 = false;
                    isRate4 = false;
                    isRate5 = false;
                    rate4.setImageResource(R.drawable.star);
                    rate5.setImageResource(R.drawable.star);
                    rate3.setImageResource(R.drawable.star);
                    indicator.setImageResource(R.mipmap.dislike);
                    feedback.setText("Give Feedback");
                }
                return false;
            }
        });
        rate4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isRate4) {
                    isRate1 = true;
                    isRate2 = true;
                    isRate3 = true;
                    isRate4 = true;
                    rate1.setImageResource(R.drawable.star1);
                    rate2.setImageResource(R.drawable.star1);
                    rate3.setImageResource(R.drawable.star1);
                    rate4.setImageResource(R.drawable.star1);
                    indicator.setImageResource(R.mipmap.like);
                    feedback.setText("Rate Now");
                } else {
                    isRate4 = false;
                    isRate5 = false;
                    rate4.setImageResource(R.drawable.star);
                    rate5.setImageResource(R.drawable.star);
                    indicator.setImageResource(R.mipmap.natural);
                    feedback.setText("Give Feedback");
                }
                return false;
            }
        });
        rate5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isRate5) {
                    isRate1 = true;
                    isRate2 = true;
                    isRate3 = true;
                    isRate4 = true;
                    isRate5 = true;
                    rate1.setImageResource(R.drawable.star1);
                    rate2.setImageResource(R.drawable.star1);
                    rate3.setImageResource(R.drawable.star1);
                    rate4.setImageResource(R.drawable.star1);
                    rate5.setImageResource(R.drawable.star1);
                    indicator.setImageResource(R.mipmap.love);
                    feedback.setText("Rate Now");

                } else {
                    feedback.setText("Rate Now");
                    isRate5 = false;
                    rate5.setImageResource(R.drawable.star);
                    indicator.setImageResource(R.mipmap.like);
                }
                return false;
            }
        });

        CardView yes = mView.findViewById(R.id.yes);
        CardView cancel = mView.findViewById(R.id.cancel);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                // The follow-up runs 100 ms after the dismiss instead of immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Four or five stars, or no stars at all, opens the store listing; one to
                        // three stars opens a feedback email.
                        if (isRate4 || isRate5) {
                            AppUtilityMethods.getInstance().showAppInPlayStore(getActivity());

                        } else {
                            if (isRate1 || isRate2 || isRate3) {

                                AppUtilityMethods.getInstance().shareUsingEmail(getActivity(),"Make Me Tall:- 1.9","My FeedBack\n",getString(R.string.emailSupport),"Feedback");

                            } else {
                                AppUtilityMethods.getInstance().showAppInPlayStore(getActivity());

                            }
                        }
                        // Stored so that later back presses pop straight away and onCreateView no
                        // longer builds the dialog.
                        editor.putBoolean("rateClick",true);
                        editor.apply();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }, 100);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing, so the dialog appears again on the next back press.
                rateDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        // Assigned only after all listeners are set. The button handlers read this field when they
        // are clicked, by which time it is set.
        rateDialog = mBuilder.create();
    }
}
