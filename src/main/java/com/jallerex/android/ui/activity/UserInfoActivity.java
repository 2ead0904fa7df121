/*
 * Shows and edits the member's profile. onCreate fetches member info, and its reply fills the
 * views and saves the data through UserInfoInstance. Name and sex edits come from dialogs, age
 * from a date picker, school from a picked result, and the avatar from a cropped photo that is
 * uploaded. Edits of name, sex and age share one reply type. Each of these edits therefore sets
 * where and its pending value before sending, and the reply handler uses them to update the
 * matching view.
 */
package com.jallerex.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.chooseschool.SchoolListActivity;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.SP;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.tools.CommonDailog;
import com.jallerex.android.common.tools.ImageHellper;
import com.jallerex.android.common.tools.PickerUtils;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.bean.MemberInfoEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;
import com.jallerex.android.ui.bean.UploadAvatarEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile screen. Every edit answers with the same UpdateSuccessEntity, so where records the field
 * sent last: 0 real name, 1 sex, 2 age; 3 school and 4 avatar are set when tapped.
 */
public class UserInfoActivity extends BaseBackTitleActivity implements PickerUtils.TimeCallBack {
    /**
     * Request code for the school picker, matched in onActivityResult.
     */
    public static final int CHOOSE_SHOOL = 10002;
    @BindView(R.id.headImg)
    ImageView mHeadImg;
    @BindView(R.id.usernameTv)
    TextView usernameTv;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.shoolTv)
    TextView schoolTv;
    @BindView(R.id.sexTv)
    TextView sexTv;
    private PickerUtils pickerUtils;
    /**
     * realName, Age and Sex hold the values sent, and they reach the views only after the server
     * accepts them.
     */
    private String realName;
    private String Age;
    private int where = 0;
    private String Sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        setHaveHead();
        pickerUtils = new PickerUtils(this);
        setTitle("个人信息");
        showLoading();
        APIRequester.GetMemberInfo();
    }

    public void onEventMainThread(MemberInfoEntity entity){
        dismissLoading();
        if (entity.resultCode.equals("0")){
            // Age is shown with the 岁 suffix, the same format the age-update reply uses.
            ImageHellper.requestHeadImage(this, entity.data.Avatar, mHeadImg);
            usernameTv.setText(entity.data.RealName);
            sexTv.setText(entity.data.Sex);
            ageTv.setText(entity.data.Age+"岁");
            schoolTv.setText(entity.data.SchoolName);
            // Saved only on success; a failure shows errors and leaves the views unchanged.
            UserInfoInstance.getInstance().saveUserInfo(entity.data);
        }else{
            com.jallerex.android.common.T.showShort(entity.errors);
        }
    }

    @OnClick({R.id.headLayout, R.id.realName, R.id.sex, R.id.age, R.id.school, R.id.headImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.school:
                where = 3;
                // On return, onActivityResult only sets schoolTv from the schoolName extra.
                startActivityForResult(SchoolListActivity.getIntent(this,0),CHOOSE_SHOOL);
                break;
            case R.id.sex:
                // where and Sex are set only when the dialog calls back, just before the request,
                // so the reply is matched to this edit.
                CommonDailog.ChooseDialog(this, "真实姓名", "男", "女", new CommonDailog.InputDialogContent() {
                    @Override
                    public void onCall(String content) {
                        where = 1;
                        Sex = content;
                        APIRequester.UpdateSex(content);
                    }
                });
                break;
            case R.id.headImg:
                where = 4;
                // The photo chooser opens only if the camera permission is granted; a refusal does
                // nothing.
                onPermissionRequests(Manifest.permission.CAMERA, new BaseActivity.OnBooleanListener() {
                    @Override
                    public void onClick(boolean isGranted) {
                        if (isGranted) showPhotoChooseDialog();
                    }
                });
                break;
            case R.id.realName:
                CommonDailog.inputDialog(this, "真实姓名", usernameTv.getText().toString().trim(), new CommonDailog.InputDialogContent() {
                    @Override
                    public void onCall(String content) {
                        where = 0;
                        realName = content;
                        APIRequester.UpdateRealName(content);
                    }
                });
                break;
            case R.id.age:
                // The picker reports back through onCall(String, Date), which computes the age.
                pickerUtils.initTimePicker(this).show();
                break;
        }
    }

    /**
     * The reply is read through where, the field sent last. Cases 0, 1 and 2 change the
     * screen.
     */
    public void onEventMainThread(UpdateSuccessEntity entity){
        dismissLoading();
        if (entity.resultCode.equals("0")){
            // where values 3 and 4 match no case, so such a reply only dismisses loading.
            switch (where){
                case 0:
                    usernameTv.setText(realName);
                    // The new name is also persisted in SP under user_membername.
                    SP.put("user_membername", realName);
                    break;
                case 1:
                    sexTv.setText(Sex);
                    break;
                case 2:
                    ageTv.setText(Age+"岁");
                    break;
            }
        }else{
            com.jallerex.android.common.T.showShort(entity.errors);
        }
    }
    @Override
    public void onCall(String time, Date date) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        // Both dates become yyyyMMdd integers. Their difference divided by 10000 gives whole
        // years, because the month-day part only borrows a year when the birthday has not yet
        // come. For example, a difference of 249,900 gives 24, and one of 250,100 gives 25.
        Age = ((Integer.parseInt(dayFormat.format(new Date()))- Integer.parseInt(dayFormat.format(date)))/10000)+"";
        where = 2;
        APIRequester.UpdateAge(Age);
    }

    public void onEventMainThread(UploadAvatarEntity entity){
        dismissLoading();
        if (entity.resultCode.equals("0")){
            com.jallerex.android.common.T.showShort("修改头像成功");
            // The circle image is built from the local cropped file at headImgPath, not from a
            // server URL.
            mHeadImg.setImageBitmap(ImageHellper.createCircleImage(BitmapFactory.decodeFile(headImgPath)));
        }else{
            com.jallerex.android.common.T.showShort(entity.errors);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning early on any non-OK result keeps data and the crop file from being read after
        // a cancel.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case CHOOSE_SHOOL:
                // The picker must return the name under the schoolName extra.
                String schoolName = data.getStringExtra("schoolName");
                schoolTv.setText(schoolName);
                break;
            case PHOTO_CROP:
                headImgPath = mCropFile.getPath();
                File lastFile = new File(headImgPath);
                if (lastFile != null) {
                    // The upload starts only if the cropped file exists; otherwise a
                    // get_image_failed toast is shown.
                    if (lastFile.exists()) {
                        APIRequester.UpdateAvatar(headImgPath);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
