/*
 * An auto-advancing image carousel. setimsges builds one Glide-loaded ImageView and one radio
 * indicator per URL, gives the images to a ViewPager through an adapter, and a page listener moves
 * the highlighted indicator. mHandler advances one page every 5 seconds and wraps from last to
 * first. Each delayed message carries a generation number in what, and only a message matching
 * lastsendindex continues, so raising that number on attach or resume retires older loops. A
 * global layout listener sizes the view once, with height equal to width times ratio.
 */
package com.orange.applib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.orange.applib.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ImgnagViewPager extends LinearLayout {
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message from a retired generation, or one arriving while paused, is dropped
            // without rescheduling, which ends that loop. setstart must therefore post a fresh
            // one.
            if (!ispause && msg.what == lastsendindex) {
                if (viewpager != null && radiodata != null && radiodata.size() > 1) {
                    int curr = viewpager.getCurrentItem();
                    // Example: with 3 images, page 2 wraps to page 0.
                    if (curr == radiodata.size() - 1) {
                        curr = 0;
                    } else {
                        curr++;
                    }
                    viewpager.setCurrentItem(curr);
                }
                // Reschedules even with a single image, so the loop lives on until a pause or a
                // detach.
                mHandler.sendEmptyMessageDelayed(lastsendindex, 5 * 1000);
            }
        }
    };
    private ArrayList<RadioButton> radiodata;
    private ArrayList<ViewPagerData> viewdata;
    private int lastsendindex;
    private Context context;
    private ViewPager viewpager;
    private RadioGroup radiogroup;
    private int oldcurrindex;
    private int currindex;
    private static final int currimage = R.drawable.icon_paging_white;
    private static final int nocurrimage = R.drawable.icon_paging_gray;
    private View fatherview;
    private MyViewPagerAdapter adapter;
    private boolean ispause;
    /**
     * Measured width once applied; 0 means the size has not been set yet.
     */
    private int mweight;
    /**
     * Height-to-width ratio. A 1000-pixel width gives a height of 400. setRation affects only a
     * size not yet applied.
     */
    private double ratio = 0.4;

    public void setpause() {
        ispause = true;
    }

    public void setstart() {
        // Acts only when paused, so calling it twice does not start a second loop.
        if (ispause) {
            ispause = false;
            mHandler.sendEmptyMessageDelayed(++lastsendindex, 5 * 1000);
        }
    }

    /**
     * A new generation on each attach, so the loop begun in init or before a detach is not doubled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.sendEmptyMessageDelayed(++lastsendindex, 5 * 1000);
    }

    /**
     * Drops the pending message, so the loop no longer holds this view and its context.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    public ImgnagViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ImgnagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImgnagViewPager(Context context) {
        super(context);
        init(context);
    }

    public void setRation(double r) {
        ratio = r;
    }

    private void init(final Context context) {
        this.context = context;
        // Starts the first loop with generation 0, which the attach replaces. mHandler is bound to
        // the Looper of the thread constructing this view.
        mHandler.sendEmptyMessageDelayed(lastsendindex, 5 * 1000);
        fatherview = LayoutInflater.from(this.context).inflate(R.layout.layout_imgnagviewpager, null);
        radiogroup = (RadioGroup) fatherview.findViewById(R.id.radiogroup);
        viewpager = (ViewPager) fatherview.findViewById(R.id.vPager);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Applies the size once. Until the view measures a nonzero width, later layouts
                // keep retrying.
                if (mweight == 0) {
                    mweight = getMeasuredWidth();
                    // The parent's own params are kept, so their type and margins stay.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = mweight;
                    params.height = (int) (mweight * ratio);
                    setLayoutParams(params);
                }
            }
        });

    }

    public synchronized void setimsges(ArrayList<String> urls, int defcurrindex) {
        this.oldcurrindex = defcurrindex;
        // An empty or null list leaves the current pages in place, although oldcurrindex has
        // already been replaced.
        if (urls == null || urls.size() == 0)
            return;
        // Detaches fatherview and clears the indicators, so a repeat call rebuilds both and
        // fatherview can be added again at the end.
        removeAllViews();
        radiogroup.removeAllViews();
        radiodata = new ArrayList<RadioButton>();
        viewdata = new ArrayList<ImgnagViewPager.ViewPagerData>();
        // Indicators are 10 by 10 pixels with 5-pixel side margins.
        RadioGroup.LayoutParams redioGroupParams = new RadioGroup.LayoutParams(10, 10);
        redioGroupParams.setMargins(5, 0, 5, 0);
        android.widget.LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        for (int i = 0; i < urls.size(); i++) {
            RadioButton radiobutton = new RadioButton(context);
            radiobutton.setGravity(Gravity.CENTER);
            // A drawable with no bitmap hides the radio circle, so only the background image marks
            // the state.
            radiobutton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            if (i == defcurrindex) {
                radiobutton.setBackgroundResource(currimage);
            } else {
                radiobutton.setBackgroundResource(nocurrimage);
            }
            radiodata.add(radiobutton);
            radiogroup.addView(radiobutton, redioGroupParams);
            // A final copy per iteration lets each click listener report its own position.
            final int viewindex = i;
            ViewPagerData vdata = new ViewPagerData();
            ImageView image = new ImageView(context);
            image.setLayoutParams(imageViewParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vdata.imageview = image;
            vdata.imageview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clicklistener != null) {
                        clicklistener.onClick(viewindex);
                    }

                }
            });
            vdata.imageurl=urls.get(i);
            Glide.with(context)
                    .load(vdata.imageurl)
                    .into(vdata.imageview);
            viewdata.add(vdata);
        }
        adapter = new MyViewPagerAdapter(viewdata);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        if (defcurrindex != 0) {
            // Moving the pager reports onPageSelected with oldcurrindex already equal to
            // defcurrindex, so that indicator is painted gray last. The next line paints it white
            // again.
            setCurrentItem(defcurrindex);
            radiodata.get(defcurrindex).setBackgroundResource(currimage);
        }
        // Added last, so the pager appears only after its adapter, listener and indicators are in
        // place.
        addView(fatherview);
    }

    public void setCurrentItem(int index) {
        viewpager.setCurrentItem(index);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageScrolled(int index, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            currindex = index;
            // The gray call comes second, so when index equals oldcurrindex the indicator ends up
            // gray.
            radiodata.get(currindex).setBackgroundResource(currimage);
            radiodata.get(oldcurrindex).setBackgroundResource(nocurrimage);
            oldcurrindex = index;
            if (listener != null)
                listener.onPageSelected(currindex);
        }

    }

    private class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<ViewPagerData> data;

        public MyViewPagerAdapter(ArrayList<ViewPagerData> data) {
            this.data = data;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(data.get(position).imageview);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt ImageView is added and returned as the page key, and isViewFromObject
            // matches it by identity. No views are created while paging.
            container.addView(data.get(position).imageview, 0);
            return data.get(position).imageview;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private OnItemClick clicklistener;

    public void setOnclick(OnItemClick listener) {
        clicklistener = listener;
    }

    private OnPageChange listener;

    public void setOnPageChangeListener(OnPageChange listener) {
        this.listener = listener;
    }

    class ViewPagerData {
        String imageurl;
        ImageView imageview;
    }

    public interface OnPageChange {
        void onPageSelected(int index);
    }

    public interface OnItemClick {
        void onClick(int index);
    }
}
