/*
 * Shows the locally stored user profile and sends each row to its own editor screen. Changing the
 * avatar is a chain of steps: a click asks for read-storage permission (31588), the grant opens a
 * one-image picker (100), the chosen file is sent to a crop activity (101), and a successful crop
 * is uploaded with UserNetApi. zoomFile is the state shared across these steps: it is set when
 * cropping starts, then read for the upload and for the final avatar display. Activity results 145
 * and 146 carry a new nickname or sex in the "data" extra and update the labels.
 */
package com.orange.plugmainview.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.UserNetApi;
import com.orange.pluglib.database.Mdb;
import com.orange.pluglib.entity.UserInfoEntity;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.Logutil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MyInfoDetailFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener, NetCallback<String> {


    private View mview;
    private LinearLayout layout_receipt_address;
    private ImageView img_userHead;
    /**
     * Read from the local database in init. When it is null, every profile label stays as laid
     * out.
     */
    private UserInfoEntity userInfoEntity;
    private TextView tv_address, tv_phone, tv_nick_name, tv_sex;
    /**
     * Crop output file. It is set in onActivityResult for request 100 and read for request 101 and
     * in onSuccess.
     */
    private File zoomFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myinfo_detail, container, false);
        UiThread.init(getActivity()).setFlag("init").start(MyInfoDetailFragment.this);
        return mview;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                userInfoEntity = Mdb.getInstance().findOne(UserInfoEntity.class);
                tv_address = (TextView) mview.findViewById(R.id.tv_address);
                img_userHead = (ImageView) mview.findViewById(R.id.img_userHead);
                tv_phone = (TextView) mview.findViewById(R.id.tv_phone);

                tv_nick_name = (TextView) mview.findViewById(R.id.tv_nick_name);
                tv_sex = (TextView) mview.findViewById(R.id.tv_sex);

                layout_receipt_address = (LinearLayout) mview.findViewById(R.id.layout_receipt_address);
                layout_receipt_address.setOnClickListener(this);
                mview.findViewById(R.id.layout_hend).setOnClickListener(this);
                mview.findViewById(R.id.layout_nick_name).setOnClickListener(this);
                mview.findViewById(R.id.layout_sex).setOnClickListener(this);

                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(mview).setTitle("我的信息").
                        set_left_click(this);
                if (userInfoEntity != null) {
                    tv_nick_name.setText(userInfoEntity.nicknName);
                    Glide.with(getActivitySafety()).load(userInfoEntity.UserIcon).into(img_userHead);
                    // "0" shows 男, and any other value, including null, shows 女. The same mapping
                    // is used for result 146.
                    if ("0".equals(userInfoEntity.sex)) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                    tv_address.setText(userInfoEntity.area);
                    tv_phone.setText(userInfoEntity.userName);
                }



                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back is checked separately from the chain below, but the ids differ, so at most one
        // action runs per click.
        if (id == R.id.btn_back) {
            fragmentLoder.backPressed();
        }
        if (id == R.id.layout_receipt_address) {
            fragmentLoder.loadFragment(new AddressManageFragment());
        } else if (id == R.id.layout_hend) {
            // The picker does not open here. It opens from onPermissionGiven once this request
            // code is granted.
            fragmentLoder.requestPermission(31588, "android.permission.READ_EXTERNAL_STORAGE");
        } else if (id == R.id.layout_nick_name) {
            fragmentLoder.loadFragment(new EditMyNameFragment());
        } else if (id == R.id.layout_sex) {
            fragmentLoder.loadFragment(new EditMySexFragment());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logutil.showlog("onActivityResult:" + requestCode+" ret："+data);
        if (requestCode == 100) {
            // data is null when the picker is cancelled
            ArrayList<String> list = data == null ? null : data.getStringArrayListExtra("select_result");
            if (list == null || list.size() == 0) {
                return;
            }
            // The crop target goes in the app's external files directory.
            File ff = getContext().getExternalFilesDir(null);
            Logutil.showlog("null:"+ff.getAbsolutePath());
            // The name is the current time in milliseconds plus ".img", so each crop writes a new
            // file.
            zoomFile = new File(ff.getAbsolutePath(), System.currentTimeMillis() + ".img");
            // Only the first path is used. selectPicture already limits the picker to one image.
            startPhotoZoom(Uri.fromFile(new File(list.get(0))), zoomFile);
        } else if (requestCode == 145) {
            postRunable(new Runnable() {
                @Override
                public void run() {
                    String name = data.getStringExtra("data");
                    tv_nick_name.setText(name);
                }
            });
        } else if (requestCode == 146) {
            postRunable(new Runnable() {
                @Override
                public void run() {
                    String sex = data == null ? null : data.getStringExtra("data");
                    if ("0".equals(sex)) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                }
            });
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(zoomFile.getAbsolutePath());
            // Sends the cropped file as a single-item list under flag "headUpdate", and this
            // fragment handles the callback.
            UserNetApi.modifyMyInfo_userIcon(this, "headUpdate", list, this);
        }
    }

    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        if (requestCode == 31588) {
            selectPicture();
        }
    }

    private void selectPicture() {
        Intent intent = new Intent(getActivitySafety(), MultiImageSelectorActivity.class);
        // Limits the picker to a single image.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 100);
    }

    private void startPhotoZoom(Uri uri, File toFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // The crop result is written to toFile. return-data false keeps the bitmap out of the
        // result Intent.
        intent.putExtra("output", Uri.fromFile(toFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onSuccess(String flag, String object) {
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            // Broadcasts code 102 with an empty Intent to sub-fragments, and only after
            // NetCheckUtil accepts the response.
            fragmentLoder.pushMsgToSubFragments(false, 102, new Intent());
            // Shows the local cropped file rather than reloading the avatar from the server.
            Glide.with(getActivitySafety()).load(zoomFile).into(img_userHead);
            DialogUtil.showOKDialog(getActivitySafety(), "修改成功!");
        }
    }

    @Override
    public void onFail(String flag, int code, Exception e) {
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }
}
