/*
 * Draws the stored user's code as a QR image and shows it beside the nickname. runInThread does
 * the encoding away from the UI thread and returns a Bitmap or null. runInUi, on the "init" flag,
 * sets up the title bar, fills in the nickname and shows obj as that bitmap when it is not null.
 */
package com.orange.plugmainview.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.AppSetting;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.Collections;

/**
 * 我的二维码: the stored user's userQRCode, or the user name when it is empty, drawn as a QR code.
 */
public class MyQRCodeFragment extends PlugBaseFragment implements View.OnClickListener {
    /**
     * Side of the square image in pixels, used both for the encoder and for the pixel buffer: 480
     * x 480 = 230,400 ints.
     */
    private static final int SIZE = 480;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_qr_code, container, false);
    }

    /**
     * Encodes on the worker thread; null when there is no user or nothing to encode.
     */
    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        UserInfoEntity info = AppSetting.init(this).getUserInfo();
        // userName is used only when userQRCode is null or empty; with no stored user, code stays
        // null and no image is made.
        String code = info == null ? null : TextUtils.isEmpty(info.userQRCode) ? info.userName : info.userQRCode;
        if (TextUtils.isEmpty(code)) return null;
        try {
            // The UTF-8 hint lets text outside ZXing's default ISO-8859-1 character set, such as
            // Chinese, be encoded.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[SIZE * SIZE];
            // BitMatrix is read as (x, y) but the array is row-major, so x 3, y 2 lands at 2 * 480
            // + 3 = 963.
            for (int y = 0; y < SIZE; y++)
                for (int x = 0; x < SIZE; x++)
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // An encoding failure, such as text too long for a code, also ends in null and an
            // empty image.
            return null;
        }
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        if ("init".equals(flag)) {
            new TitleUtil(view).setTitle("我的二维码").set_left_click(this);
            UserInfoEntity info = AppSetting.init(this).getUserInfo();
            if (info != null) ((TextView) view.findViewById(R.id.tv_nick_name)).setText(info.nicknName);
            if (obj != null) ((ImageView) view.findViewById(R.id.img_qr_code)).setImageBitmap((Bitmap) obj);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) fragmentLoder.backPressed();
    }
}
