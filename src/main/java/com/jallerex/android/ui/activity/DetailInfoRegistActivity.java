/*
 * Collects the second registration step (name, sex, school, dormitory building, room number and an
 * optional avatar) for the phone, password and verify code passed in the launching intent, then
 * registers the user and logs them in. Schools load on create. Choosing a school from the dropdown
 * loads that school's buildings for the current sex, and changing sex reloads them. Submitting
 * validates the fields, then either registers directly or first uploads the avatar and registers
 * from inside the upload reply handler. Each server reply arrives in an onEventMainThread
 * overload, so the request chain continues across those handlers rather than in one method.
 */
package com.jallerex.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.view.RoundedImageView;
import com.jallerex.android.common.view.SpinerPopWindow;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.bean.GetDormBuildingsEntity;
import com.jallerex.android.ui.bean.GetSchoolsEntity;
import com.jallerex.android.ui.bean.UploadAvatarEntity;
import com.jallerex.android.ui.bean.UserRegisterEntity;

import java.io.File;
import java.util.ArrayList;

public class DetailInfoRegistActivity extends BaseBackTitleActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Activity request codes; onActivityResult here acts only on PHOTO_CROP, whose output path
     * becomes the avatar to upload.
     */
    private static final int PHOTO_PICKED = 257;// 相册
    private static final int CAMERA_TAKE = 258;// 相机
    private static final int PHOTO_CROP = 259;// 剪切图片

    @BindView(R.id.activity_detail_info_regist_headimg)
    RoundedImageView mHeadImg;
    @BindView(R.id.man)
    TextView mMale;
    @BindView(R.id.women)
    TextView mFemale;

    @BindView(R.id.activity_detail_info_regist_name)
    EditText mName;
    @BindView(R.id.chooseFloor)
    TextView chooseFloor;
    @BindView(R.id.chooseSchool)
    TextView chooseSchool;

    @BindView(R.id.FloorNo)
    EditText FloorNo;

    @BindView(R.id.agreeRadio)
    CheckBox agreeRadio;

    /**
     * Selected sex, true until the female button is tapped; it picks the "0"/"1" code for building
     * lookups and the "男"/"女" value sent on registration.
     */
    private boolean male = true;
    /**
     * Filled once from the launching intent's phone, pwd and verifycode extras; mPwd is reused for
     * the login after registration succeeds.
     */
    private String mPhone;
    private String mPwd;
    private String mVerifycode;

    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow2;

    /**
     * School names and their ids, filled in the same order so one dropdown position indexes both
     * lists.
     */
    private ArrayList<String> list = new ArrayList();
    private ArrayList<String> idlist = new ArrayList();

    /**
     * Building names and ids for the currently chosen school and sex, kept index-aligned the same
     * way.
     */
    private ArrayList<String> list2 = new ArrayList();
    private ArrayList<String> idlist2 = new ArrayList();
    /**
     * Which dropdown raised the next item click: 1 means schools, and any other value is treated
     * as the building list.
     */
    int choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info_regist);
        ButterKnife.bind(this);
        setHaveHead();
        initIntent();
        setTitle("注册信息");
        // Starts the school load early so the dropdown is usually ready; if the list is still
        // empty when tapped, the tap requests it again.
        APIRequester.GetSchools();
    }

    /**
     * Registration reply: on success it logs in with the server-returned phone and the intent's
     * password, leaving the loading indicator up; on failure it hides the indicator and shows the
     * server message.
     */
    public void onEventMainThread(UserRegisterEntity entity) {
        if (entity.resultCode.equals("0")) {
            APIRequester.loginPost(entity.data.CellPhone, mPwd, "");
        } else {
            dismissLoading();
            T.showShort(entity.message);
        }
    }

    /**
     * Building reply: replaces list2/idlist2 and rebuilds the building popup around the new lists.
     */
    public void onEventMainThread(GetDormBuildingsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list2.clear();
            idlist2.clear();
            // A new list (another school or sex) drops the building chosen from the old one.
            chooseFloorId = null;
            chooseFloor.setText("");
            for (int i = 0; i < entity.data.size(); i++) {
                list2.add(entity.data.get(i).BuildingName);
                idlist2.add(entity.data.get(i).Id);
            }

            mSpinerPopWindow2 = new SpinerPopWindow(this, list2,
                    DetailInfoRegistActivity.this);

        } else {
            T.showShort(entity.message);
        }
    }

    /**
     * School reply: rebuilds list/idlist and creates the school popup, so until a successful reply
     * a tap on chooseSchool takes the reload branch instead.
     */
    public void onEventMainThread(GetSchoolsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list.clear();
            idlist.clear();
            for (int i = 0; i < entity.data.size(); i++) {
                list.add(entity.data.get(i).SchoolName);
                idlist.add(entity.data.get(i).Id);
            }
            mSpinerPopWindow = new SpinerPopWindow(this, list,
                    DetailInfoRegistActivity.this);
        } else {
            T.showShort(entity.message);
        }
    }

    private String headimage;
    private int count = 0;

    /**
     * Avatar upload reply. On success the returned avatar path is kept in headimage and sent along
     * with the fields captured by registePhone. On failure it uploads again while count is below
     * 5: failures one to five each retry, and the sixth resets count, hides loading and asks for a
     * new picture, so one attempt makes at most six uploads.
     */
    public void onEventMainThread(UploadAvatarEntity entity) {
        if (entity.resultCode.equals("0")) {
            APIRequester.registePhone(mPhone, mPwd, mVerifycode, name,
                    male ? "男" : "女",
                    headimage = entity.data.Avatar, chooseSchoolId, chooseFloorId,
                    FloorNoStr);
        } else {
            // 头像上传失败时最多重试5次
            if (count < 5) {
                count++;
                APIRequester.UploadAvatar(headImgPath);
            } else {
                count = 0;
                dismissLoading();
                T.showShort("图像上传失败,请重新选择头像");
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        mPhone = intent.getStringExtra("phone");
        mPwd = intent.getStringExtra("pwd");
        mVerifycode = intent.getStringExtra("verifycode");
    }

    private String name;
    private String chooseFloorStr;
    private String chooseFloorId;
    private String chooseSchoolStr;
    private String chooseSchoolId;
    private String FloorNoStr;

    /**
     * Reads and trims every input, requires a name, a chosen school and the agreement box, then
     * shows loading and either registers with an empty avatar or uploads headImgPath first. The
     * values go into fields because the upload path registers later, from the upload handler.
     * Building and room number are not checked, so chooseFloorId may still be null when sent.
     */
    public void registePhone(Context context) {

        name = mName.getText().toString().trim();
        chooseFloorStr = chooseFloor.getText().toString().trim();
        chooseSchoolStr = chooseSchool.getText().toString().trim();
        FloorNoStr = FloorNo.getText().toString().trim();

        if (isEmpty(name)) {
            Toast.makeText(context, "名字不能空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmpty(chooseSchoolStr)) {
            Toast.makeText(context, "请选择学校", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agreeRadio.isChecked()) {
            Toast.makeText(context, "只有同意用户注册协议才能注册", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        if (TextUtils.isEmpty(headImgPath)) {
            APIRequester.registePhone(mPhone, mPwd, mVerifycode, name,
                    male ? "男" : "女",
                    "", chooseSchoolId, chooseFloorId, FloorNoStr);
        } else {
            APIRequester.UploadAvatar(headImgPath);
        }
    }

    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled crop keeps the previous avatar path and
        // image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CROP:
                    // headImgPath takes the crop output path before the file is checked; the check
                    // only decides between showing the picture and a failure toast.
                    headImgPath = mCropFile.getPath();

                    File lastFile = new File(headImgPath);
                    if (lastFile != null) {
                        if (lastFile.exists()) {
                            mHeadImg.setImageBitmap(BitmapFactory
                                    .decodeFile(headImgPath));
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

    @OnClick({R.id.activity_detail_info_regist_headimg, R.id.man, R.id.women, R.id.chooseSchool, R.id.chooseFloor, R.id.activity_detail_info_regist_regist, R.id.activity_detail_info_regist_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_detail_info_regist_headimg:
                // The photo chooser opens only when the permission callback reports the camera
                // permission granted; a refusal does nothing further.
                onPermissionRequests(Manifest.permission.CAMERA, new BaseActivity.OnBooleanListener() {
                    @Override
                    public void onClick(boolean bln) {
                        if (bln) {
                            showPhotoChooseDialog();
                        }
                    }
                });
                break;
            case R.id.man://男
                male = true;
                // With a school already chosen, switching sex refetches buildings with the code
                // for that sex, and the reply clears the chosen building.
                if (chooseSchoolId != null) APIRequester.GetDormBuildings(chooseSchoolId, "0");
                mMale.setTextColor(m_getColor(R.color.blue_default));
                mMale.setBackground(m_getDrawable(R.mipmap.box_man));
                mFemale.setTextColor(m_getColor(R.color.sex_text_color));
                mFemale.setBackground(m_getDrawable(R.mipmap.box_woman_gray));
                break;
            case R.id.women://女
                male = false;
                if (chooseSchoolId != null) APIRequester.GetDormBuildings(chooseSchoolId, "1");
                mMale.setTextColor(m_getColor(R.color.sex_text_color));
                mMale.setBackground(m_getDrawable(R.mipmap.box_man_gray));
                mFemale.setTextColor(m_getColor(R.color.sex_women_text_color));
                mFemale.setBackground(m_getDrawable(R.mipmap.box_woman));
                break;


            case R.id.chooseSchool:
                // With no schools loaded the popup may not exist yet, so the tap requests the
                // schools again instead of showing the popup.
                if (list.size() == 0) {
                    APIRequester.GetSchools();
                    T.showShort("正在加载，请稍后...");
                } else {
                    choose = 1;
                    mSpinerPopWindow.setWidth(chooseSchool.getWidth());
                    mSpinerPopWindow.showAsDropDown(chooseSchool);
                }
                break;

            case R.id.chooseFloor:
                // choose is set before the checks, so the next item click goes to the building
                // branch until the school dropdown sets it back to 1.
                choose = 2;
                // Buildings load once a school is chosen, as GetDormBuildings(SchoolId, Sex).
                if (TextUtils.isEmpty(chooseSchoolId)) {
                    T.showShort("请先选择学校");
                } else if (list2.size() == 0) {
                    APIRequester.GetDormBuildings(chooseSchoolId, male ? "0" : "1");
                    T.showShort("正在加载，请稍后...");
                } else {
                    mSpinerPopWindow2.setWidth(chooseFloor.getWidth());
                    mSpinerPopWindow2.showAsDropDown(chooseFloor);
                }
                break;

            case R.id.activity_detail_info_regist_regist://注册
                registePhone(DetailInfoRegistActivity.this);
                break;

            case R.id.activity_detail_info_regist_protocol:
                WebViewActivity.start(DetailInfoRegistActivity.this, APICanstanst.Potocol);
                break;

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Selecting a school stores its id by position and immediately loads its buildings for the
        // current sex; that reply clears any earlier building choice.
        if (choose == 1) {
            mSpinerPopWindow.dismiss();
            chooseSchoolId = idlist.get(position);
            chooseSchool.setText(list.get(position));
            APIRequester.GetDormBuildings(chooseSchoolId, male ? "0" : "1");
        } else {
            chooseFloorId = idlist2.get(position);
            mSpinerPopWindow2.dismiss();
            chooseFloor.setText(list2.get(position));
        }
    }
}
