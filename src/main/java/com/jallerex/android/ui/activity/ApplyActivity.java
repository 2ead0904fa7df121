/*
 * Runs the form a user fills in to apply as an order receiver ("申请接单员"). It loads any earlier
 * application and refills the form from it, then chains school and dorm-building requests whose
 * replies arrive through the onEventMainThread overloads. Three photos (student card, ID front, ID
 * back) are picked through the base class's dialog and compressed on a worker thread for the
 * preview. The original file path of each photo is placed in the shared PicEngnee lists. On submit
 * the form is checked, and any new photos are uploaded first, so the request goes out either at
 * once or from onComplete. isCanApply, set from the earlier application's state, decides whether
 * submitting and changing building checks are possible.
 */
package com.jallerex.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.jallerex.android.R;
import com.jallerex.android.common.APIRequester;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.Constant;
import com.jallerex.android.common.tools.BitmapZoom;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.common.tools.ImageHellper;
import com.jallerex.android.common.tools.PicEngnee;
import com.jallerex.android.common.tools.Utils;
import com.jallerex.android.common.view.CustomProgressDialog;
import com.jallerex.android.common.view.NoScrollGridView;
import com.jallerex.android.common.view.SpinerPopWindow;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.bean.ExistsReceiverEntity;
import com.jallerex.android.ui.bean.GetDormBuildingsEntity;
import com.jallerex.android.ui.bean.GetSchoolsEntity;
import com.jallerex.android.ui.bean.UpdateSuccessEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onItemClick serves both spinner popups, told apart by selectInt, and the UpLoadInteface
 * callbacks are registered with the base class in initUI.
 */
public class ApplyActivity extends BaseApplyActivity implements AdapterView.OnItemClickListener,
        BaseApplyActivity.UpLoadInteface{
    private MyAdapter adapter;
    @BindView(R.id.identity)
    EditText identity;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.school)
    TextView school;
    @BindView(R.id.sex)
    TextView sexTv;
    @BindView(R.id.faculty)
    EditText faculty;
    @BindView(R.id.floorRecyclerView)
    NoScrollGridView floorRecyclerView;
    @BindView(R.id.studentCert)
    ImageView studentCert;
    @BindView(R.id.frontIdentity)
    ImageView frontIdentity;
    @BindView(R.id.backIdentity)
    ImageView backIdentity;
    @BindView(R.id.submit)
    Button submit;
    /**
     * list and idlist are parallel: index i holds the name and id of the same school, so a popup
     * position maps to an id directly.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> idlist = new ArrayList<>();
    /**
     * list2 and idlist2 are the parallel name and id lists for the dorm buildings of the current
     * school and sex, and back the grid adapter.
     */
    private ArrayList<String> list2 = new ArrayList<>();
    private ArrayList<String> idlist2 = new ArrayList<>();
    /**
     * Building ids saved in the earlier application; setData checks every entry of idlist2 that
     * matches one of them.
     */
    private ArrayList<String> chooseIdList2 = new ArrayList<>();

    /**
     * Working queue for upload, rebuilt in apply from the three PicEngnee lists in the order
     * student card, ID front, ID back.
     */
    private ArrayList<String> imgslist  = Lists.newArrayList();
    /**
     * Each of these three lists holds at most one picked file path, because setBitmap clears it
     * before adding.
     */
    private ArrayList<String> imagelist = new ArrayList<>();
    private ArrayList<String> identitylist = Lists.newArrayList();
    private ArrayList<String> backidentitylist = Lists.newArrayList();
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow2;
    private ArrayList<String> sexlist = Lists.newArrayList("男", "女");

    /**
     * Maps a grid position to its checked state; getView reads it to restore checks on recycled
     * rows.
     */
    private Map<Integer, Boolean> floorBool = new HashMap<>();
    private String Department, RealName;
    private String chooseSchoolId;
    /**
     * The three URL fields hold either the server URLs from the earlier application or, after
     * onComplete, the URLs of fresh uploads.
     */
    private String IdentityCode, IdentityFrontUrl, IdentityBackUrl, StudentIDUrl;
    private String DormBuildingIds;
    /**
     * Ids of the currently checked buildings; getValue joins them into DormBuildingIds.
     */
    private List<String> dormlists = new ArrayList<>();

    private ExistsReceiverEntity.Data existsData;
    private PicEngnee engnee = PicEngnee.sharedInstance();
    /**
     * Only true for a new applicant (Id "0" with state JDYBCZ) or an existing one in state SHSB;
     * it gates submit and checkbox edits.
     */
    private boolean isCanApply;
    /**
     * Photo slot for the next picked image: 0 student card, 1 ID front, 2 ID back, read by
     * setBitmap.
     */
    private int type;
    /**
     * Index into sexlist, sent to the server as a string ("0" or "1").
     */
    private int sex = 0;
    Uri uri;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        setHaveHead();

        // The reply arrives in onEventMainThread(ExistsReceiverEntity), which then starts the
        // school request.
        APIRequester.ExistsReceiver();
        setTitle("申请接单员");
        adapter = new MyAdapter();
        floorRecyclerView.setAdapter(adapter);

        // Registers this activity so the base class can call onComplete after an image upload.
        setInteface(this);
        // The sex popup shares this activity as its item listener with the school popup, which is
        // built later once schools load.
        mSpinerPopWindow2 = new SpinerPopWindow(this, sexlist, this);
    }

    public void onEventMainThread(ExistsReceiverEntity entity) {
        dismissLoading();
        if (entity.resultCode.equals("0")) {
            existsData = entity.data;
            // Refills the form only when an earlier application exists and its state is past
            // JDYBCZ.
            if (!entity.data.Id.equals("0") && entity.data.State > Constant.State.JDYBCZ){
                ExistsReceiverEntity.Info info = entity.data.info;
                chooseSchoolId = info.SchoolId + "";
                sex = entity.data.info.Sex;
                sexTv.setText(sexlist.get(entity.data.info.Sex));
                faculty.setText(info.Department);
                username.setText(info.RealName);
                identity.setText(info.IdentityCode);
                if (!TextUtils.isEmpty(info.DormBuildingIds)){
                    // A value such as "12,15" becomes two ids, while "12" is added whole.
                    if (info.DormBuildingIds.contains(",")){
                        String [] ids = info.DormBuildingIds.split(",");
                        for (int i = 0; i < ids.length; i++) {
                            chooseIdList2.add(ids[i]);
                        }
                    }else {
                        chooseIdList2.add(info.DormBuildingIds);
                    }
                }

                // On the first reply the building list is still empty, so this only clears
                // dormlists; the saved ids get checked when the building reply calls setData
                // again.
                adapter.setData();
                adapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(info.StudentIDUrl)){
                    // The assignment inside the call also keeps the URL, so a submit without a new
                    // photo reuses it.
                    ImageHellper.requestImage(this, StudentIDUrl = info.StudentIDUrl, studentCert);
                }
                if (!TextUtils.isEmpty(info.IdentityFrontUrl)){
                    ImageHellper.requestImage(this, IdentityFrontUrl = info.IdentityFrontUrl, frontIdentity);
                }
                if (!TextUtils.isEmpty(info.IdentityBackUrl)){
                    ImageHellper.requestImage(this, IdentityBackUrl = info.IdentityBackUrl, backIdentity);
                }
            }
            if ((entity.data.Id.equals("0") && entity.data.State == Constant.State.JDYBCZ)||(!entity.data.Id.equals("0")&&entity.data.State==Constant.State.SHSB)){
                isCanApply = true;
            } else {
                // Any other state locks the form: fields and photo views stop responding and
                // submit is disabled, with its label showing "审核中" (under review) or "审核通过"
                // (approved) for those two states.
                if (existsData.State == Constant.State.SHZ)submit.setText("审核中");
                else if (existsData.State == Constant.State.SHTG)submit.setText("审核通过");
                submit.setEnabled(false);
                faculty.setEnabled(false);
                username.setEnabled(false);
                identity.setEnabled(false);
                studentCert.setClickable(false);
                frontIdentity.setClickable(false);
                backIdentity.setClickable(false);
                school.setClickable(false);
                sexTv.setClickable(false);
                T.showShort(Constant.getState(entity.data.State));
            }
        } else {
            T.showShort(entity.message);
        }
        // Schools are requested whatever the result, so the school picker is filled even when the
        // state lookup fails.
        APIRequester.GetSchools();
    }

    public void onEventMainThread(UpdateSuccessEntity entity) {
        if (entity.resultCode.equals("0")) {
            // Closes the form and shows that the application awaits platform review.
            finish();
            T.showShort("申请成功，等待平台审核");
        } else {
            T.showShort(entity.message);
        }
    }

    public void onEventMainThread(GetSchoolsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list.clear();
            idlist.clear();
            for (int i = 0; i < entity.data.size(); i++) {
                list.add(entity.data.get(i).SchoolName);
                idlist.add(entity.data.get(i).Id);
            }
            // The popup is rebuilt on each reply so it shows the fresh list.
            mSpinerPopWindow = new SpinerPopWindow(this, list, this);
            // A school from the earlier application is shown by name; otherwise the first school
            // becomes the default.
            if (!TextUtils.isEmpty(chooseSchoolId)){
                for (int i = 0; i < idlist.size(); i++) {
                    if (idlist.get(i).equals(chooseSchoolId)){
                        school.setText(list.get(i));
                        break;
                    }
                }
            }else {
                chooseSchoolId = idlist.get(0);
                school.setText(list.get(0));
            }
            // Buildings depend on both school and sex, so they are requested only once a school id
            // is known.
            APIRequester.GetDormBuildings(chooseSchoolId, sex + "");
        } else {
            T.showShort(entity.message);
        }
    }

    public void onEventMainThread(GetDormBuildingsEntity entity) {
        if (entity.resultCode.equals("0")) {
            list2.clear();
            idlist2.clear();
            for (int i = 0; i < entity.data.size(); i++) {
                list2.add(entity.data.get(i).BuildingName);
                idlist2.add(entity.data.get(i).Id);
            }
            // Re-applies the saved building ids to the new list, rebuilding checks and dormlists
            // before the grid redraws.
            adapter.setData();
            adapter.notifyDataSetChanged();
        }else {
            T.showShort(entity.message);
        }
    }

    /**
     * 0 when the school popup was opened last, 1 for the sex popup; onItemClick uses it to know
     * which choice was made.
     */
    private int selectInt = 0;
    @OnClick({R.id.school, R.id.studentCert, R.id.frontIdentity, R.id.backIdentity, R.id.submit, R.id.sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.school:
                selectInt = 0;
                // Schools may not have loaded yet, so a tap asks for them again instead of opening
                // an empty popup.
                if (list.size() == 0) {
                    APIRequester.GetSchools();
                    T.showShort("正在加载，请稍后...");
                } else {
                    mSpinerPopWindow.setWidth(school.getWidth());
                    mSpinerPopWindow.showAsDropDown(school);
                }
                break;
            case R.id.sex:
                selectInt = 1;
                mSpinerPopWindow2.setWidth(sexTv.getWidth());
                mSpinerPopWindow2.showAsDropDown(sexTv);
                break;
            case R.id.studentCert:
                // Each photo slot sets type before the camera permission request, because the
                // result comes back later through onActivityResult and setBitmap.
                type = 0;
                onPermissionRequests(Manifest.permission.CAMERA, new BaseActivity.OnBooleanListener() {
                    @Override
                    public void onClick(boolean flag) {
                        if (flag) {
                            showPhotoChooseDialog();
                        }
                    }
                });
                break;
            case R.id.frontIdentity:
                type = 1;
                onPermissionRequests(Manifest.permission.CAMERA, new BaseActivity.OnBooleanListener() {
                    @Override
                    public void onClick(boolean flag) {
                        if (flag) {
                            showPhotoChooseDialog();
                        }
                    }
                });
                break;
            case R.id.backIdentity:
                type = 2;
                onPermissionRequests(Manifest.permission.CAMERA, new BaseActivity.OnBooleanListener() {
                    @Override
                    public void onClick(boolean flag) {
                        if (flag) {
                            showPhotoChooseDialog();
                        }
                    }
                });
                break;
            case R.id.submit:


                // Submit does nothing when the loaded state forbids a new application.
                if (isCanApply){
                    apply();
                }


                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown, then the request is sent
     * either directly or after uploading new photos.
     */
    private void apply() {
        getValue();
        if (TextUtils.isEmpty(chooseSchoolId)){
            T.showShort("请选择学校");
        }else if (TextUtils.isEmpty(DormBuildingIds)){
            T.showShort("请选择区域");
        }else if (TextUtils.isEmpty(Department)){
            T.showShort("请填写入院系");
        }else if (TextUtils.isEmpty(RealName)){
            T.showShort("请填写真实姓名");
        }else if (TextUtils.isEmpty(IdentityCode)){
            T.showShort("请填写身份证");
        }else if (!Utils.isLegalId(IdentityCode)){
            T.showShort("请填写正确的身份证");
        }else if ((TextUtils.isEmpty(StudentIDUrl))&&imagelist.size()==0){
            T.showShort("请上传学生证图片");
        }else if ((TextUtils.isEmpty(IdentityFrontUrl))&&identitylist.size()==0){
            T.showShort("请上传身份证正面照");
        }else if ((TextUtils.isEmpty(IdentityBackUrl))&&backidentitylist.size()==0){
            T.showShort("请上传身份证反面照");
        }else if (engnee.yyzImglist.size() == 0 && engnee.sfzImglist.size() == 0 && engnee.sfzbackImglist.size() == 0){

            APIRequester.ApplyReceivingClerk(chooseSchoolId, DormBuildingIds, Department, StudentIDUrl, RealName, IdentityCode, IdentityFrontUrl, IdentityBackUrl, sex + "");
        }else {
            progressDialog = CustomProgressDialog.createDialog(this, "准备上传");
            progressDialog.show();
            // Clears earlier upload results and counters so URLs from a previous attempt are not
            // mixed with this one.
            engnee.Http_Imgs.clear();
            imgslist.clear();
            resetI();
            imgslist.addAll(engnee.yyzImglist);
            imgslist.addAll(engnee.sfzImglist);
            imgslist.addAll(engnee.sfzbackImglist);
            // The upload continues in the base class, and completion reaches onComplete, which
            // sends the request.
            compressImageFile(imgslist);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectInt == 0) {
            mSpinerPopWindow.dismiss();
            chooseSchoolId = idlist.get(position);
            school.setText(list.get(position));
        } else {
            mSpinerPopWindow2.dismiss();
            sex = position;
            sexTv.setText(sexlist.get(sex));
        }
        dormlists.clear();
        APIRequester.GetDormBuildings(chooseSchoolId, sex + "");
    }

    /**
     * Reads the text fields and joins the checked building ids, e.g. ["3","7"] gives "3,7," and
     * trimming the last comma leaves "3,7"; with none checked it is "".
     */
    private void getValue() {
        Department = faculty.getText().toString().trim();
        RealName = username.getText().toString().trim();
        IdentityCode = identity.getText().toString().trim();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dormlists.size(); i++) {
            sb.append(dormlists.get(i) + ",");
        }
        if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
        DormBuildingIds = sb.toString();
    }

    @Override
    public void onComplete() {
        String StudentIDUrl2 = APIRequester.getImageListString(1);
        String IdentityFrontUrl2 = APIRequester.getImageListString(2);
        String IdentityBackUrl2 = APIRequester.getImageListString(3);
        if (!TextUtils.isEmpty(StudentIDUrl2)) StudentIDUrl = StudentIDUrl2;
        if (!TextUtils.isEmpty(IdentityFrontUrl2)) IdentityFrontUrl = IdentityFrontUrl2;
        if (!TextUtils.isEmpty(IdentityBackUrl2)) IdentityBackUrl = IdentityBackUrl2;
        APIRequester.ApplyReceivingClerk(chooseSchoolId, DormBuildingIds, Department, StudentIDUrl, RealName, IdentityCode, IdentityFrontUrl, IdentityBackUrl, sex + "");
    }

    @Override
    public void onEventMainThread(ErrorEvent entity) {
        super.onEventMainThread(entity);
        if (progressDialog!=null) progressDialog.dismiss();
    }

    @Override
    public void onErrorUpLoad() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only PHOTO_PICKED reads a new URI into pathFile. Any other OK result still calls
                // zoom() with the pathFile already held.
                case PHOTO_PICKED:
                    if (data != null) {
                        uri = data.getData();
                        pathFile = Utils.getFileFromMediaUri(this, uri);
                    }else {
                        return;
                    }
                    break;
            }
            zoom();
        }
    }
    /**
     * Compresses the picked file off the main thread and hands the result path to the main-thread
     * handler.
     */
    private void zoom() {
        new Thread(){
            @Override
            public void run() {
                // The temp folder is deleted and recreated each time, so only the newest preview
                // file is kept; mkdirs runs in finally so the folder exists even if deletion
                // threw.
                File cameraFile = new File(Utils.getFileAddress(0, "temp", ApplyActivity.this));
                try {
                    Utils.deleteFile(cameraFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    cameraFile.mkdirs();
                }
                // A name built from the current time keeps the preview file apart from the one
                // just deleted.
                File cachePath = new File(cameraFile, DateUtils.getStringNow() + ".jpg");
                String tempPath = cachePath.getAbsolutePath();
                try {
                    BitmapZoom.compressPicture(pathFile.getPath(), tempPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Message 10001 carries the compressed file path to handler, since views may only
                // be changed on the main thread.
                Message msg = Message.obtain();
                msg.what = 10001;
                msg.obj = tempPath;
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    final String tempData = (String) msg.obj;
                    setBitmap(tempData);
                    break;
            }
        }
    };
    /**
     * The original file path goes into the slot list for upload, while the compressed temp file is
     * only decoded for the preview.
     */
    private void setBitmap(String tempPath) {
        headImgPath = pathFile.getPath();
        File lastFile = new File(headImgPath);
        if (lastFile != null) {
            if (lastFile.exists()) {
                if (type == 0) {
                    imagelist.clear();
                    imagelist.add(headImgPath);
                    // Points the PicEngnee list at this activity's list, so apply sees the picked
                    // path through engnee.
                    engnee.yyzImglist = imagelist;
                    studentCert.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                } else if (type == 1) {
                    identitylist.clear();
                    identitylist.add(headImgPath);
                    engnee.sfzImglist = identitylist;
                    frontIdentity.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                } else if (type == 2) {
                    backidentitylist.clear();
                    backidentitylist.add(headImgPath);
                    engnee.sfzbackImglist = backidentitylist;
                    backIdentity.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows one checkbox per building in list2, with checks kept in floorBool and the checked ids
     * in dormlists.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Resets every position to unchecked, then checks and collects each building whose id
         * appears in chooseIdList2.
         */
        public void setData() {
            dormlists.clear();
            for (int i = 0; i < idlist2.size(); i++) {
                floorBool.put(i, false);
            }
            for (int i = 0; i < chooseIdList2.size(); i++) {
                for (int j = 0; j < idlist2.size(); j++) {
                    if (idlist2.get(j).equals(chooseIdList2.get(i))){
                        floorBool.put(j, true);
                        dormlists.add(idlist2.get(j));
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(ApplyActivity.this).inflate(R.layout.list_item_checkbox_border, parent, false);
                holder.checkBox = convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // A recycled view still has the listener of its old row, which must not see this rebind.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only runs once setData has filled floorBool.
            if (floorBool.size() > 0)
                holder.checkBox.setChecked(floorBool.get(position));
            holder.checkBox.setText(list2.get(position) + "");
            holder.checkBox.setTag(position);

            // When applying is allowed, each change updates floorBool and adds or removes that
            // building id in dormlists.
            if (isCanApply) {
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();
                        floorBool.put(pos, isChecked);
                        if (isChecked) {
                            dormlists.add(idlist2.get(pos));
                        } else {
                            dormlists.remove(idlist2.get(pos));
                        }
                    }
                });
            } else {
                // Otherwise a click sets the checkbox back to its stored state, so a locked form
                // cannot change its buildings.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        ((CheckBox) v).setChecked(floorBool.get(pos));
                    }
                });
            }
            return convertView;
        }

        class MyHolder {
            private CheckBox checkBox;
        }
    }

}
