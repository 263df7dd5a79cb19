/*
 * Collects a wine purchase request and submits it. The request has six text fields, an optional
 * picture and an optional voice recording. On the "init" flag, runInThread finds the views and
 * runInUi wires the title bar and the recording listener. Picking a picture takes three steps: a
 * storage permission request, an image picker activity, then onActivityResult storing the path.
 * Submitting checks that every text field is filled and then calls NetApi.sumitBuyWine with this
 * fragment as callback. A confirmed success notifies sibling fragments and closes this one.
 */
package com.orange.plugmainview.home.menu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solrolia.widget.RecordButton;

import com.bumptech.glide.Glide;
import com.orange.applib.util.UiThread;
import com.orange.plugapi.net.NetApi;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Acts as its own click listener and network callback, so title bar clicks, the image button and
 * the submit response all land in this instance.
 */
public class BuyWinePublicFragment extends PlugBaseFragment implements View.OnClickListener, NetCallback<String> {

    private ImageView addImg;
    private EditText edt_brand, edt_type, edt_weight, edt_num, edt_addr,edt_name;
    private RecordButton btn_record;
    /**
     * Numbers the recording files. It starts at 0 in each new instance, so the first
     * updateVoicePath call yields 1.amr.
     */
    private int voideIndex;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buywinepublic, container, false);
    }

    @Override
    public Object runInThread(String flag, Object object, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":

                addImg = (ImageView) view.findViewById(R.id.btn_addImg);
                addImg.setOnClickListener(this);

                edt_brand = (EditText) view.findViewById(R.id.edt_brand);
                edt_type = (EditText) view.findViewById(R.id.edt_type);
                edt_weight = (EditText) view.findViewById(R.id.edt_weight);
                edt_num = (EditText) view.findViewById(R.id.edt_num);
                edt_addr = (EditText) view.findViewById(R.id.edt_addr);
                edt_name = (EditText) view.findViewById(R.id.edt_name);
                btn_record = (RecordButton) view.findViewById(R.id.btn_record);

                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object object, boolean ispublish, float progress) {
        switch (flag) {
            case "init":

                // The back button and the right-hand text both route to onClick, which tells them
                // apart by the ids btn_back and tv_right.
                new TitleUtil(view).setTitle("买酒").setRightTxt("提交").set_right_click(this)
                        .set_left_click(this);

                // Gives the record button a save path before any recording can start.
                updateVoicePath();

                btn_record.setOnRecordListener(new RecordButton.OnRecordListener() {
                    @Override
                    public void onStartRecord(String filepath) {

                    }

                    @Override
                    public void onCancelRecord(String filepath) {

                    }

                    @Override
                    public void onFinishedRecord(long startTime, long endTime, String audioPath, long fileLength) {
                        // The finished file is the one submitted; the button then moves on to a
                        // new numbered file, so it is not overwritten by the next recording.
                        if (endTime > startTime) {
                            recordedVoicePath = audioPath;
                            updateVoicePath();
                        }
                    }
                });

                break;
        }
    }

    /**
     * Advances the counter and points the button at a fresh file in the app cache directory. For
     * example, the third call sets <cacheDir>/3.amr.
     */
    private void updateVoicePath() {
        voideIndex++;
        voicePath = String.format("%s/%d.amr", getContext().getCacheDir().getAbsolutePath(), voideIndex);
        btn_record.setSavePath(voicePath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            fragmentLoder.onBackPressed();
        } else if (id == R.id.tv_right) {
            // The fields are checked in form order and only the first empty one is reported.
            // TextUtils.isEmpty does not trim, so text made only of spaces passes.
            String title = edt_brand.getText().toString();
            String type = edt_type.getText().toString();
            String weight = edt_weight.getText().toString();
            String num = edt_num.getText().toString();
            String addr = edt_addr.getText().toString();
            String name = edt_name.getText().toString();
            if (TextUtils.isEmpty(title)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入品牌!");
            } else if (TextUtils.isEmpty(type)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入类型!");
            } else if (TextUtils.isEmpty(weight)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入含净量!");
            } else if (TextUtils.isEmpty(num)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入数量!");
            } else if (TextUtils.isEmpty(addr)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入地址!");
            }else if (TextUtils.isEmpty(name)) {
                DialogUtil.showOKDialog(getActivitySafety(), "请输入收货人!");
            } else {
                // picturePath and recordedVoicePath are not checked here. Each stays null if no
                // image was picked or no voice recorded.
                NetApi.sumitBuyWine(this, title, type, weight, num, picturePath, recordedVoicePath, addr,name, this);
            }
        } else if (id == R.id.btn_addImg) {
            // the image picker opens once storage permission is granted
            fragmentLoder.requestPermission(0x8334, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Only request code 0x8334, the one onClick uses, opens the picker. The picker is limited to
     * one image and started with request code 100, which onActivityResult matches.
     */
    @Override
    public void onPermissionGiven(int requestCode, String permission) {
        super.onPermissionGiven(requestCode, permission);
        switch (requestCode) {
            case 0x8334:
                Intent intent = new Intent(getActivitySafety(), MultiImageSelectorActivity.class);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * Null until the picker returns a path. Each later pick replaces it.
     */
    private String picturePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // A missing intent or an empty select_result returns early, so a cancelled pick
                // keeps the previous picture and its preview.
                if (data == null) {
                    return;
                }
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                if (path == null || path.size() == 0) {
                    return;
                }
                picturePath = path.get(0);
                // Shows the chosen file as a preview in the add button itself.
                Glide.with(getActivitySafety()).load(picturePath).into(addImg);

                break;
        }
    }

    @Override
    public void onSuccess(String flag, String object) {
        // The success dialog appears only when NetCheckUtil accepts the response. The sibling
        // notice and finish() run only after the user dismisses that dialog.
        if (NetCheckUtil.check(getActivitySafety(), object)) {
            DialogUtil.showOKDialog(getActivitySafety(), "发布成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 170 has the user's list (BuyWineUserFragment) reload its first page.
                    fragmentLoder.pushMsgToSubFragments(false, 170, new Intent());
                    finish();
                }
            });
        }
    }

    @Override
    public void onFail(String flag, int errorNo, Exception e) {
        // Any failure shows the generic network error dialog. The form keeps its contents, so the
        // user can submit again.
        DialogUtil.showNetErrorDialog(getActivitySafety());
    }

    /**
     * The file the button records into next. Once a recording finishes, this moves ahead while
     * recordedVoicePath keeps the finished one.
     */
    private String voicePath;
    /**
     * The last finished recording; null until one is made.
     */
    private String recordedVoicePath;
}
