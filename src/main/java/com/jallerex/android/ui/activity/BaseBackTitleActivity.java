/*
 * Lets a screen pick a photo from the gallery or camera, crop it to a 200x200 square JPEG, and
 * upload a list of images one at a time. onCreate resets PicEngnee and prepares two timestamped
 * files in the public Pictures folder: the camera writes into pathFile and the crop activity
 * writes into mCropFile. compressImageFile compresses each chosen image on a worker thread and
 * posts the result to the main-thread handler as message 10001, which starts upload. Each
 * successful upload posts message 10000, which advances currentImage until count is reached and
 * then calls inteface.onComplete. Failures retry through uploadFail and then report to
 * inteface.onErrorUpLoad, so setInteface must be called before uploading.
 */
package com.jallerex.android.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.httpconfig.EnginHelper;
import com.jallerex.android.common.httpconfig.HttpHelper;
import com.jallerex.android.common.httpconfig.MD5;
import com.jallerex.android.common.tools.Base64;
import com.jallerex.android.common.tools.BitmapZoom;
import com.jallerex.android.common.tools.DateUtils;
import com.jallerex.android.common.tools.PicEngnee;
import com.jallerex.android.common.tools.Utils;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.bean.PhotoBean;
import com.jallerex.android.ui.bean.PostImageEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 描述：带有标题的Activity的基类
 */
public class BaseBackTitleActivity extends BaseActivity {
    /**
     * Request codes that tell results apart in onActivityResult; PHOTO_CROP is public so
     * subclasses can match the crop result.
     */
    private static final int PHOTO_PICKED = 0x101;// 相册激活//从相册返回码
    private static final int CAMERA_TAKE = 0x102;//相机//拍照返回码
    public static final int PHOTO_CROP = 0x103;//裁剪后的返回码

    /**
     * Destination that startPhotoZoom hands to the crop activity through EXTRA_OUTPUT; public so
     * subclasses can read the cropped image.
     */
    public File mCropFile;// 输出时的文件
    /**
     * The camera writes its full-size photo here, and onActivityResult passes this file's Uri on
     * to the crop step.
     */
    private File pathFile;// 照相机拍出照片待裁剪文件
    private File rootPath;

    public Uri outputFileUri;
    public PicEngnee picEngnee;
    /**
     * Total images in the current batch, set by compressImageFile; the handler compares
     * currentImage + 1 against it to detect the last image.
     */
    public int count = 0;
    public int Page = 1;
    public boolean isRefresh = true;

    /**
     * Index into pathData of the image being sent, starting at 0; it is also sent as the Position
     * field.
     */
    public int currentImage = 0;//现在上传第几张图片了
    /**
     * Retries used so far; uploadFail stops retrying once this reaches 5.
     */
    private int uploadCount = 0;
    /**
     * Main-looper handler, created lazily by uploadFile or compressImageFile, that worker threads
     * use to run callbacks on the UI thread.
     */
    private Handler MyHandler;
    /**
     * Compressed images waiting to be uploaded; replaced as a whole when message 10001 arrives.
     */
    private ArrayList<PhotoBean> pathData = new ArrayList<>();
    public UpLoadInteface inteface;
    /**
     * True from the start of an upload thread until a success reaches the main thread or the
     * retries run out.
     */
    public boolean isUpLoading;//是否正在请求接口
    public int where = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        picEngnee = PicEngnee.sharedInstance();

        picEngnee.resetData();

        init();
    }

    /**
     * 为文件保存做好准备
     */
    public void init() {
        // mkdirs ensures the Pictures folder exists before createNewFile is called inside it.
        rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        rootPath.mkdirs();

        // The millisecond timestamp gives each activity instance new files; the "app_" and
        // "app_crop_" prefixes keep the two names apart even when both calls return the same time.
        pathFile = new File(rootPath, "app_" + System.currentTimeMillis()
                + ".jpg");
        mCropFile = new File(rootPath, "app_crop_" + System.currentTimeMillis()
                + ".jpg");
        createFile(pathFile);
        createFile(mCropFile);
    }

    /**
     * 如果文件不存在，创建一个文件
     *
     * @param newfile 要创建的文件
     */
    private void createFile(File newfile) {
        // An IOException is swallowed, so init never throws here, even when the file could not be
        // created.
        try {
            if (!newfile.exists()) {
                newfile.createNewFile();
            }
        } catch (IOException e) {
        }
    }

    /**
     * 选择图片的两种方式
     */
    public void showPhotoChooseDialog() {
        // Of the four click targets, the outside area and the cancel button only close the dialog;
        // camera and gallery close it first and then start their intent.
        final Dialog dialog_choose_img_way = new Dialog(this,R.style.MyJJDialogStyle);
        dialog_choose_img_way.setContentView(R.layout.dialog_choose_img_1);
        dialog_choose_img_way.setCanceledOnTouchOutside(true);
        dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
            }
        });
        dialog_choose_img_way.findViewById(R.id.dialog_cancel_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
            }
        });

        dialog_choose_img_way.findViewById(R.id.choose_by_camera_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                 cameraPhoto();
            }
        });
        dialog_choose_img_way.findViewById(R.id.choose_by_local_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                doPickPhotoFromGallery();
            }
        });
        dialog_choose_img_way.show();
    }


    /**
     * 从相册选择图片
     */
    private void doPickPhotoFromGallery() {
        // The picked image's Uri comes back in onActivityResult under PHOTO_PICKED; if no app
        // handles ACTION_PICK, a short toast is shown instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_PICKED);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * 用来捕获相机照相
     */
    public void cameraPhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Android N 及以上需通过 FileProvider 提供 Uri
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This local variable shadows the outputFileUri field, which is left unchanged here.
            Uri outputFileUri = FileProvider.getUriForFile(BaseBackTitleActivity.this, "com.jallerex.android.fileprovider", pathFile);
            grantUriPermission(getPackageName(), outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pathFile));
        }
        startActivityForResult(intentFromCapture, CAMERA_TAKE);
    }


    /**
     * Capture variant that names a PNG file under DCIM/Camera from DateUtils.getCharacterAndNumber
     * and stores its Uri in the outputFileUri field; its result arrives under the same CAMERA_TAKE
     * code as cameraPhoto.
     */
    private void cameraPhoto2() {
        String photoName = DateUtils.getCharacterAndNumber();
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
                + photoName + ".png";
        File file = new File(path);
        outputFileUri = Uri.fromFile(file);

        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                outputFileUri);

        startActivityForResult(openCameraIntent, CAMERA_TAKE);
    }

    //上传接口回调
    public interface UpLoadInteface {
        void onComplete();

        void onErrorUpLoad();
    }

    public void setInteface(UpLoadInteface inteface) {
        this.inteface = inteface;
    }

    /**
     * 开始上传图片数组
     */
    private void upload() {
        // If currentImage is past the end of the list, for example when compressImageFile was
        // given an empty list, the activity finishes and the error callback fires.
        if (pathData.size() > currentImage) {
            uploadFile(pathData.get(currentImage));
        } else {
            finish();
            inteface.onErrorUpLoad();
            T.showShort("图片发布异常，请检查网络后,重新发布");
        }

    }

    /***
     * 上传 图片,失败时重试
     *
     * @param photoBean
     */
    private void uploadFile(PhotoBean photoBean) {
        isUpLoading = true;

        String locaFile = photoBean.localFile;

        if (MyHandler == null) {
            MyHandler = new Handler(Looper.getMainLooper());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread per attempt; a file that cannot be decoded (null bitmap)
                // counts as a failed upload.
                Bitmap bitmap = BitmapFactory.decodeFile(locaFile);
                if (bitmap != null) {
                    try {

                        // The keys iterate in case-insensitive alphabetical order (Count, Ext,
                        // Img0, Position, token, UserId), so MD5.SignObject and Gson both see them
                        // in that fixed order.
                        TreeMap<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                        // Each request carries one Base64-encoded image, so Count is always "1"
                        // and Position identifies which image of the batch it is.
                        map.put("Img0", Base64.encode(Utils.getBitmapByte(bitmap)));
                        map.put("UserId", UserInfoInstance.getInstance().getUserId());
                        map.put("Count", "1");
                        map.put("Ext", ".jpg");
                        map.put("Position", currentImage + "");
                        map.put("token", UserInfoInstance.getInstance().getToken());
                        // The signature is computed before "sign" is added, so it covers only the
                        // other fields; it is upper-cased with the default locale.
                        String sign = MD5.SignObject(map, "YOUR_SIGN_KEY").toUpperCase(Locale.getDefault());
                        map.put("sign", sign);

                        String json = HttpHelper.post(APICanstanst.PHOTOURL, EnginHelper.get().getGson().toJson(map), 15);

                        // Success needs resultCode "0"; any other code, or a null entity (Gson
                        // returns null for an empty body), goes to uploadFail.
                        PostImageEntity entity = EnginHelper.get().getGson().fromJson(json, PostImageEntity.class);
                        if (entity != null && "0".equals(entity.resultCode)) {
                            // Success is handed back to the main thread, where message 10000 moves
                            // on to the next image.
                            MyHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isUpLoading = false;
                                    handler.sendEmptyMessage(10000);
                                }
                            });
                        } else {
                            uploadFail(photoBean);
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        uploadFail(photoBean);
                    }
                } else {
                    uploadFail(photoBean);
                }
            }
        }).start();
    }

    /**
     * Runs on the failing upload's worker thread. Starting from 0, failures at counts 0 to 4 each
     * start a new attempt, so one image gets up to six attempts before the error is reported.
     */
    private void uploadFail(PhotoBean photoBean) {
        if (uploadCount < 5) {
            uploadFile(photoBean);//重新上传
            uploadCount++;
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            MyHandler.post(new Runnable() {
                @Override
                public void run() {
                     inteface.onErrorUpLoad();
                     T.showShort("图片上传失败，请检查网络是否正常，再重新上传");
                }
            });

            isUpLoading = false;

        }
    }

    /**
     * Pairs each local path with an upload name "photo/<now><tempFlag>.jpg"; tempFlag is
     * incremented first, so the first image uses 2. This local pathData shadows the field, which
     * changes only when message 10001 arrives.
     */
    public void compressImageFile(ArrayList<String> list) {
        ArrayList<PhotoBean> pathData = new ArrayList<>();
        for (String address : list) {
            tempFlag++;
            photoURL = "photo/" + DateUtils.getStringNow() + tempFlag + ".jpg";
            pathData.add(new PhotoBean(address, photoURL));
        }
        // 待上传图片总数
        count = list.size();

        if (MyHandler == null) {
            MyHandler = new Handler(Looper.getMainLooper());
        }

        new Thread() {
            @Override
            public void run() {
                ArrayList<PhotoBean> newData = new ArrayList<PhotoBean>();
                // The temp folder is deleted and then recreated in finally, so mkdirs runs even
                // when the delete throws.
                File cameraFile = new File(Utils.getFileAddress(0, "temp", BaseBackTitleActivity.this));
                try {
                    Utils.deleteFile(cameraFile);//先将文件删除
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cameraFile.mkdirs();//创建目录
                }
                for (PhotoBean tempData : pathData) {
                    String localPath;
                    try {
                        localPath = tempData.localFile;
                        // The compressed copy takes the file-name part of uploadFile, for example
                        // "X2.jpg" from "photo/X2.jpg", so each copy in the temp folder has its
                        // own tempFlag-based name.
                        File cachePath = new File(cameraFile, new File(tempData.uploadFile).getName());//图片重命名
                        String tempPath = cachePath.getAbsolutePath();
                        BitmapZoom.compressPicture(localPath, tempPath);//压缩图片
                        newData.add(new PhotoBean(tempPath, tempData.uploadFile));
                    } catch (Exception e) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        MyHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                inteface.onErrorUpLoad();
                                T.showShort("找不到图片存储路径，请重新选择图片");
                            }
                        });

                        e.printStackTrace();
                        return;
                    }

                }

                Message ms = Message.obtain();
                ms.what = 10001;
                ms.obj = newData;
                handler.sendMessage(ms);
            }
        }.start();

    }

    private String photoURL;
    /**
     * Kept across calls, so upload names keep increasing within one activity instance.
     */
    int tempFlag = 1;


    /**
     * Created while the activity is constructed, so it is bound to the main looper; 10001 comes
     * from compression and 10000 from each successful upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:/*走传图片接口 ，一直传到最后一张*/
                    // With count 3, success on image 0 gives 0+1 != 3, so currentImage becomes 1,
                    // the progress shows "3/1" and the next upload starts; success on image 2
                    // gives 3 == 3, shows "3/3" and calls onComplete.
                    if (currentImage + 1 != count){
                        currentImage++;
                        if (progressDialog != null)
                        progressDialog.setMessage(count + "/" + currentImage);
                        upload();
                    } else {
                        if (progressDialog != null)
                        progressDialog.setMessage(count + "/" + (currentImage + 1));
                        inteface.onComplete();//完成转发布接口
                    }
                    break;
                case 10001:
                    // The cast relies on compressImageFile always sending an ArrayList<PhotoBean>;
                    // uploading begins at the current value of currentImage.
                    pathData = (ArrayList<PhotoBean>) msg.obj;//更新数据
                    upload();
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and PHOTO_CROP matches no case here.
        if (resultCode == RESULT_OK) {//收图
            switch (requestCode) {
                case PHOTO_PICKED:
                    if (data != null) {
                        Uri mUri = data.getData();
                        startPhotoZoom(mUri);
                    }
                    break;
                case CAMERA_TAKE:
                    // The camera saved to pathFile through EXTRA_OUTPUT, so the Uri is rebuilt
                    // from that file the same way cameraPhoto built it instead of being read from
                    // data.
                    Uri outcropFileUri;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        outcropFileUri = FileProvider.getUriForFile(BaseBackTitleActivity.this, "com.jallerex.android.fileprovider", pathFile);
                    } else {
                        outcropFileUri = Uri.fromFile(pathFile);
                    }
                    startPhotoZoom(outcropFileUri);
                    break;

            }

        }

    }

    public String headImgPath = "";

    /**
     * 裁剪图片  完成200*200的正方形
     *
     * @param inputUri
     */
    public void startPhotoZoom(Uri inputUri) {

        // A null Uri starts nothing.
        if (inputUri != null) {
            // On N and later the input may be a content Uri, so read and write grants are added;
            // the output still goes to mCropFile as a file Uri in both branches.
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android N 直接写 Uri.fromFile(file)
                Uri outPutUri = Uri.fromFile(mCropFile);
                intent.setDataAndType(inputUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
                intent.putExtra("noFaceDetection", false);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                Uri outPutUri = Uri.fromFile(mCropFile);
                intent.setDataAndType(inputUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            }
            // Aspect 1:1 with 200x200 output gives the square, and return-data false tells the
            // crop activity to write to EXTRA_OUTPUT instead of returning a bitmap extra.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);

            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, PHOTO_CROP);
        }

    }
}
