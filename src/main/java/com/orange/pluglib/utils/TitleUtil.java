/*
 * Fluent helper that fills in a title bar view given to the constructor: the title text, a
 * right-hand text or image, and click handlers for the back button, right text and right image.
 * Every method looks its child up by id on each call and returns this, so calls can be chained.
 * The view must contain the tv_title, tv_right, img_right and btn_back children that the methods
 * use; if one is missing, findViewById returns null and the call throws.
 */
package com.orange.pluglib.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.pluglib.R;

/**
 * 标题栏设置工具
 */
public class TitleUtil {

    private View mview;

    public TitleUtil(View view) {
        this.mview = view;
    }

    public TitleUtil setTitle(String s) {
        TextView txt = (TextView) mview.findViewById(R.id.tv_title);
        txt.setText(s);
        return this;
    }

    /**
     * The int overload treats s as a string resource id.
     */
    public TitleUtil setTitle(int s) {
        TextView txt = (TextView) mview.findViewById(R.id.tv_title);
        txt.setText(s);
        return this;
    }

    public TitleUtil setRightTxt(String s) {
        TextView txt = (TextView) mview.findViewById(R.id.tv_right);
        // Made visible first, since setRightGone may have hidden it.
        txt.setVisibility(View.VISIBLE);
        txt.setText(s);
        return this;
    }

    /**
     * 隐藏两个右侧按钮的布局
     */
    public TitleUtil setRightGone() {
        TextView txt = (TextView) mview.findViewById(R.id.tv_right);
        txt.setVisibility(View.GONE);
        ImageView img = (ImageView) mview.findViewById(R.id.img_right);
        img.setVisibility(View.GONE);
        return this;
    }

    public TitleUtil setRightTxt(int s) {
        TextView txt = (TextView) mview.findViewById(R.id.tv_right);
        txt.setVisibility(View.VISIBLE);
        txt.setText(s);
        return this;
    }

    /**
     * res is a drawable resource id; like the other right-side setters, this makes the image
     * visible.
     */
    public TitleUtil setRightImage(int res) {
        ImageView img = (ImageView) mview.findViewById(R.id.img_right);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(res);
        return this;
    }

    public TitleUtil setRightImage(Bitmap bitmap) {
        ImageView img = (ImageView) mview.findViewById(R.id.img_right);
        img.setVisibility(View.VISIBLE);
        img.setImageBitmap(bitmap);
        return this;
    }

    public TitleUtil set_left_click(final View.OnClickListener clicklistener) {
        // The caller's listener is wrapped so that null is accepted; the button then still takes
        // clicks but does nothing.
        mview.findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clicklistener != null)
                            clicklistener.onClick(v);
                    }
                });
        return this;
    }

    public TitleUtil set_right_click(final View.OnClickListener clicklistener) {
        mview.findViewById(R.id.tv_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clicklistener != null)
                            clicklistener.onClick(v);
                    }
                });
        return this;
    }

    public TitleUtil set_right_img_click(final View.OnClickListener clicklistener) {
        mview.findViewById(R.id.img_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (clicklistener != null)
                            clicklistener.onClick(v);
                    }
                });
        return this;
    }
}
