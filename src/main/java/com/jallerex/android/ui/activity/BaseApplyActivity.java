/*
 * Base screen for application forms that takes images from the camera or the gallery, compresses
 * them and uploads them one at a time, filing each returned URL into the shared PicEngnee by
 * certificate type. compressImageFile builds the batch, compresses it on a worker thread and sends
 * message 10001 to handler, which stores the list and calls upload(). uploadFile posts the signed
 * request on its own thread; on success it hops back to the main looper, where setApply runs and
 * message 10000 either moves currentImage on or calls onComplete. The counters currentImage, count
 * and uploadCount are shared by all these steps, so inteface must be set and resetI called before
 * each new batch.
 */
package com.jallerex.android.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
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
import com.jallerex.android.common.config.Constant;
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
import com.jallerex.android.ui.bean.PostImage2Entity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * @desc:申请基类
 */
public class BaseApplyActivity extends BaseActivity {
    /**
     * 相机
     */
    public final static int CAMERA_TAKE = 0x102;
    /**
     * 相册
     */
    public final static int PHOTO_PICKED = 0x101;
    /**
     * Request code for the crop screen started by startPhotoZoom.
     */
    public final static int PHOTO_CROP = 0x103;
    /**
     * Receives the batch outcome; every call to it is made on the main thread, and it must be set
     * before an upload starts or the callbacks fail.
     */
    public UpLoadInteface inteface;
    /**
     * 拍照输出文件
     */
    public File pathFile;
    /**
     * Created empty in init; it is never given to the gallery intent, which returns its own Uri.
     */
    public File mGalleryFile;
    /**
     * Output of the crop screen, replaced with a fresh timestamped file each time a source is
     * chosen in the dialog.
     */
    public File mCropFile;
    public PicEngnee picEngnee;
    /**
     * Number of images in the current batch, taken from the input list before compression.
     */
    public int count = 0;
    /**
     * Zero-based index into pathData of the image being uploaded; it also selects the certificate
     * slot in setApply.
     */
    public int currentImage = 0;
    /**
     * True from the start of an upload attempt until it succeeds or the retries run out.
     */
    public boolean isUpLoading;
    /**
     * 上传失败重试计数
     */
    private int uploadCount = 0;
    /**
     * Main-looper handler created lazily by whichever of uploadFile or compressImageFile runs
     * first, used to bring worker-thread results back to the UI.
     */
    private Handler MyHandler;
    private File rootPath;
    /**
     * Compressed files of the current batch, replaced wholesale when message 10001 arrives.
     */
    private ArrayList<PhotoBean> pathData = new ArrayList<>();
    /**
     * 为0时，上传成功的图片加入申请
     */
    public int where = 0;
    /**
     * 头像地址
     */
    public String headImgPath = "";
    /**
     * 拍照的图片
     */
    public Uri outputFileUri;

    /**
     * Created on the activity's construction thread, so both messages are handled there; 10000
     * follows each successful upload and 10001 carries the compressed batch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // With count 3: the first success moves currentImage 0 to 1 and shows "3/1"; when
                // currentImage is 2, 2 + 1 equals count, so "3/3" is shown and onComplete fires.
                case 10000:
                    if ((currentImage + 1) != count) {
                        currentImage += 1;
                        if (progressDialog != null)
                            progressDialog.setMessage(count + "/" + currentImage);
                        upload();
                    } else {
                        if (progressDialog != null)
                            progressDialog.setMessage(count + "/" + (currentImage + 1));
                        inteface.onComplete();
                    }
                    break;
                // The unchecked cast holds because compressImageFile is the only sender of 10001
                // and always sends an ArrayList of PhotoBean.
                case 10001:
                    pathData = (ArrayList<PhotoBean>) msg.obj;
                    upload();
                    break;
                default:
                    break;
            }
        }
    };
    private String photoURL;
    /**
     * URL lists for the three certificate slots; each keeps growing across the batch and is put
     * into Http_Imgs as the same object every time.
     */
    private ArrayList<String> shopcertImgs = new ArrayList<>();
    final ArrayList<String> identity = new ArrayList<>();
    final ArrayList<String> backIdentity = new ArrayList<>();
    public PicEngnee engnee = PicEngnee.sharedInstance();
    /**
     * Starts at 1 and is increased before use, so the first image of the activity's life gets
     * suffix 2.
     */
    int tempFlag = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared engine's data so images from an earlier application screen do not
        // carry over.
        picEngnee = PicEngnee.sharedInstance();
        picEngnee.resetData();
        init();
    }

    /***
     * 选择拍照或相册的对话框
     */
    public void showPhotoChooseDialog() {
        // Tapping outside the panel view or the cancel button only closes the dialog.
        final Dialog dialog_choose_img_way = new Dialog(this, R.style.MyJJDialogStyle);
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
        // Each source first creates a new crop output file, so startPhotoZoom always has a target
        // after either choice.
        dialog_choose_img_way.findViewById(R.id.choose_by_camera_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                createCropFile();
                // a new file for each shot, so an earlier photo (or a gallery file) is not overwritten
                pathFile = new File(rootPath, "app_" + System.currentTimeMillis() + ".jpg");
                cameraPhoto();//调相机
            }
        });

        dialog_choose_img_way.findViewById(R.id.choose_by_local_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_choose_img_way.cancel();
                createCropFile();

                doPickPhotoFromGallery();//调图库
            }
        });
        dialog_choose_img_way.show();
    }

    /**
     * 从相册获取图片
     */
    private void doPickPhotoFromGallery() {
        try {
            // The result comes back to onActivityResult with PHOTO_PICKED; if no app can handle
            // the pick, only a toast is shown.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_PICKED);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    public void init() {
        // Images are kept in the public Pictures directory; mkdirs is harmless when it already
        // exists.
        rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        rootPath.mkdirs();
        pathFile = new File(rootPath, "app_" + System.currentTimeMillis() + ".jpg");
        // Both names use the current millisecond, so the two files can end up with the same path.
        mGalleryFile = new File(rootPath, "app_" + System.currentTimeMillis() + ".jpg");

        //拍照
        createFile(pathFile);
        //选择图片
        createFile(mGalleryFile);
    }


    /**
     * Creation errors are ignored; the camera or crop app writes into the path anyway.
     */
    private void createFile(File newfile) {
        try {
            if (!newfile.exists()) {
                newfile.createNewFile();//创建文件
            }
        } catch (IOException e) {
        }
    }

    public void cameraPhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果sdk版本大于23
            Uri outputFileUri = FileProvider.getUriForFile(this, "com.jallerex.android.fileprovider", pathFile);//通过FileProvider创建一个content类型的Uri
            grantUriPermission(getPackageName(), outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pathFile));
        }
        startActivityForResult(intentFromCapture, CAMERA_TAKE);

    }

    /***
     * 拍照
     */
    private void cameraPhoto2() {
        // Unlike cameraPhoto, this stores the target Uri in the outputFileUri field so the result
        // handler can read it back.
        String fileName = DateUtils.getCharacterAndNumber();
        String imagePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName + ".png";
        File file = new File(imagePath);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(this, "com.jallerex.android.fileprovider", file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            //这里加入flag
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            outputFileUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        startActivityForResult(openCameraIntent, CAMERA_TAKE);
    }

    /**
     * Must be called before compressImageFile, since both the error path and completion call into
     * inteface.
     */
    public void setInteface(UpLoadInteface inteface) {
        this.inteface = inteface;
    }

    private void upload() {
        // Running past the end of the list closes the activity and reports an error instead of
        // completing.
        if (pathData.size() > currentImage)
            uploadFile(pathData.get(currentImage));
        else {
            // Reached on the main thread, because upload is only called from handler.
            finish();
            inteface.onErrorUpLoad();
            T.showShort("图片发布异常，请检查网络后,重新发布");
        }
    }

    private void uploadFile(final PhotoBean photoBean) {
        isUpLoading = true;

        // The path of the compressed copy, not of the image the user picked.
        final String locaFile = photoBean.localFile;

        if (MyHandler == null)
            MyHandler = new Handler(Looper.getMainLooper());

        // Decoding, encoding and the HTTP call all run off the main thread; only the outcome is
        // posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A file that cannot be decoded goes to the retry path like a failed request.
                Bitmap bitmap = BitmapFactory.decodeFile(locaFile);
                if (bitmap != null) {
                    try {
                        // A case-insensitive TreeMap iterates in alphabetical order ignoring case
                        // (Ext, Image, MemberId, Token), which is the order the fields reach
                        // MD5.SignObject.
                        TreeMap<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                        map.put("Image", Base64.encode(Utils.getBitmapByte(bitmap)));
                        map.put("MemberId", UserInfoInstance.getInstance().getUserId());
                        map.put("Ext", "jpg");
                        map.put("Token", UserInfoInstance.getInstance().getToken());
                        String sign = MD5.SignObject(map, "YOUR_SIGN_KEY");
                        // The signature is added after signing, so it is not part of its own
                        // input.
                        map.put("sign", sign.toUpperCase(Locale.getDefault()));
                        String post = HttpHelper.post(APICanstanst.PHOTOURL2, EnginHelper.get().getGson().toJson(map), 15);
                        final PostImage2Entity entity = EnginHelper.get().getGson().fromJson(post, PostImage2Entity.class);
                        // resultCode "0" is the only success; a null entity or any other code goes
                        // to the retry path.
                        if (entity != null && "0".equals(entity.resultCode)) {
                            // Posted to the main looper so that setApply and the shared URL lists
                            // are only touched on the UI thread.
                            MyHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any other value of where uploads the image without filing
                                    // its URL into the application.
                                    if (where == 0) {
                                        setApply(entity);
                                    }
                                    isUpLoading = false;

                                    handler.sendEmptyMessage(10000);
                                }
                            });
                        } else {
                            // uploadFail runs on this worker thread, so a retry starts yet another
                            // thread.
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
     * 创建裁剪后图片的输出文件
     */
    private void createCropFile() {

        // The timestamp makes each crop target new, so an earlier crop is not overwritten.
        mCropFile = new File(rootPath, "app_crop_" + System.currentTimeMillis() + ".jpg");

        //创建图片文件存储路径
        createFile(mCropFile);
    }

    /**
     * 为申请添加图片
     */
    private void setApply(PostImage2Entity entity) {
        // The slots follow the order of the engine's three lists laid end to end; with 2 licence,
        // 1 front and 1 back image the ends are 2, 3 and 4, so indexes 0-1 go to XSZ, 2 to SFZZM,
        // 3 to SFZFM, and any index from 4 up is dropped.
        int shopcertEnd = engnee.yyzImglist.size();
        int identityEnd = engnee.sfzImglist.size() + shopcertEnd;
        int backIdentityEnd = engnee.sfzbackImglist.size() + identityEnd;

        //营业执照
        if (currentImage < shopcertEnd) {

            // Assumes the success response always carries data; a null data here throws on the
            // main thread.
            shopcertImgs.add(entity.data.ImageUrl);

            engnee.Http_Imgs.put(Constant.CERT.XSZ, shopcertImgs);
        }
        //身份证
        else if (currentImage < identityEnd) {
            identity.add(entity.data.ImageUrl);

            engnee.Http_Imgs.put(Constant.CERT.SFZZM, identity);
        }
        //反面
        else if (currentImage < backIdentityEnd) {

            backIdentity.add(entity.data.ImageUrl);

            engnee.Http_Imgs.put(Constant.CERT.SFZFM, backIdentity);
        }
    }

    /**
     * The cleared lists are the objects already put into Http_Imgs, so those entries empty too;
     * call this before a new batch so indexes start at the first slot.
     */
    public void resetI() {
        shopcertImgs.clear();
        backIdentity.clear();
        identity.clear();
        currentImage = 0;
    }


    private void uploadFail(final PhotoBean photoBean) {
        // The budget of 5 retries is shared by every image of the activity, because uploadCount is
        // private and only increased here.
        if (uploadCount < 5) {
            uploadFile(photoBean);
            uploadCount += 1;
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Posted because this method runs on a worker thread and the callback and toast need
            // the UI thread.
            MyHandler.post(new Runnable() {
                @Override
                public void run() {
                    inteface.onErrorUpLoad();
                    T.showShort("图片上传失败，请检查网络是否正常，再重新上传");
                }
            });
            // The failed image ends the batch: handler gets no 10000, so later images are not
            // sent.
            isUpLoading = false;
        }
    }

    public void compressImageFile(ArrayList<String> list) {

        // A local list, separate from the pathData field, which only gets the compressed copies
        // through message 10001.
        final ArrayList<PhotoBean> pathData = new ArrayList<>();

        if (MyHandler == null)
            MyHandler = new Handler(Looper.getMainLooper());

        for (String originalPath : list) {
            // The per-image counter keeps remote names, and the compressed copies named after them, distinct even when the time string repeats
            // within one batch.
            tempFlag = tempFlag + 1;
            //uri
            photoURL = "photo/" + DateUtils.getStringNow() + tempFlag + ".jpg";

            //上传数据
            pathData.add(new PhotoBean(originalPath, photoURL));
        }
        // Set from the input size before compression; a failed compression stops the batch.
        count = list.size();

        new Thread() {
            @Override
            public void run() {
                ArrayList<PhotoBean> newData = new ArrayList<>();

                // The temp directory is deleted and recreated, so compressed files of an earlier
                // batch are removed first.
                File cameraFile = new File(Utils.getFileAddress(0, "temp", BaseApplyActivity.this));
                try {
                    Utils.deleteFile(cameraFile);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cameraFile.mkdirs();
                }
                // Each compressed copy is named after the last part of its remote name, e.g.
                // "photo/<time>2.jpg" becomes "<time>2.jpg" in the temp directory.
                for (PhotoBean tempData : pathData) {
                    try {
                        String localPath = tempData.localFile;
                        File cachePath = new File(cameraFile, new File(tempData.uploadFile).getName());
                        String tempPath = cachePath.getAbsolutePath();

                        //压缩图片
                        BitmapZoom.compressPicture(localPath, tempPath);

                        //上传数据
                        newData.add(new PhotoBean(tempPath, tempData.uploadFile));
                    } catch (Exception e) {
                        // A failed image is reported and the batch stops here, so nothing is
                        // uploaded until the images are chosen again.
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
                // An empty input still reaches here with an empty list; upload then finds no image
                // at index 0 and reports an error.
                Message ms = Message.obtain();
                ms.what = 10001;
                ms.obj = newData;
                handler.sendMessage(ms);

            }
        }.start();
    }

    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Reads the file path column from the first row of the media query for the given Uri.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    public void startPhotoZoom(Uri inputUri) {
        if (inputUri != null) {
            // A null Uri starts nothing, so no PHOTO_CROP result arrives.
            Intent intent = new Intent("com.android.camera.action.CROP");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果sdk版本大于23

                // The output is a file Uri for mCropFile, which must already exist from the
                // dialog's createCropFile.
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
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 0);
            intent.putExtra("aspectY", 0);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            // With return-data false the cropped image is written to mCropFile rather than sent
            // back as a bitmap in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, PHOTO_CROP);
        }
    }

    /**
     * Both callbacks are called on the main thread: onComplete once after the last image succeeds,
     * onErrorUpLoad when retries run out, compression fails or the index passes the list end.
     */
    public interface UpLoadInteface {
        /**
         * 上传完成
         */
        public void onComplete();

        /**
         * 上传失败
         */
        public void onErrorUpLoad();
    }

}
