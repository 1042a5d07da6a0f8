/*
 * Lets a user apply to become a teacher. The user fills in text fields and spinners, chooses an
 * avatar and exactly four description pictures, and the form is then posted as one multipart
 * request. onCreate starts loading the class list asynchronously; when it arrives it fills spEdu,
 * and each selection updates eduId. For the avatar, clicking the icon requests permissions and
 * then shows an upload dialog. A camera or gallery result is cropped, and the cropped bitmap is
 * scaled and saved to userPic. Description pictures come back from PickPictureActivity into
 * allSelectedPicture, which GridAdapter shows with a trailing add tile. Submit checks both inputs
 * before posting, and a response code of 1000 closes the screen.
 */
package com.bratevel.answer.preschoolanswer.activity.teacher.act;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.activity.home.adapter.EduSpinnerAdapter;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.SpinnerAdapter;
import com.bratevel.answer.preschoolanswer.dialog.DialogFramentUploadPhoto;
import com.bratevel.answer.preschoolanswer.entity.ClassEntity;
import com.bratevel.answer.preschoolanswer.entity.ClassListBean;
import com.bratevel.answer.preschoolanswer.entity.RegisterEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.permission.EasyPermission;
import com.bratevel.answer.preschoolanswer.pick.PickPictureActivity;
import com.bratevel.answer.preschoolanswer.utils.DialogManager;
import com.bratevel.answer.preschoolanswer.utils.MyUtils;
import com.bratevel.answer.preschoolanswer.utils.ScreenUtils;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 注册教师申请页面
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class RegisterNewTeacherActivity extends BaseActivity implements EasyPermission.PermissionCallback {

    /**
     * These fields are filled by the view binder; they are null before binding and after unbind.
     */
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.ed_nick_name)
    EditText edNickName;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_wx)
    EditText edWx;
    @BindView(R.id.sp_location)
    Spinner spLocation;

    @BindView(R.id.sp_desc)
    Spinner spDesc;
    @BindView(R.id.sp_good)
    Spinner spGood;
    @BindView(R.id.sp_color)
    Spinner spColor;

    @BindView(R.id.myGirdView)
    GridView myGirdView;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.head_icon)
    ImageView headIcon;
    @BindView(R.id.sp_edu)
    Spinner spEdu;


    /**
     * A single adapter instance is re-set on the GridView after every list change, which makes the
     * grid rebuild all cells.
     */
    private GridAdapter gridAdapter;

    /**
     * Class id of the selected spEdu item; it stays 0 if the class list fails or the code is not
     * 1000, and that 0 is then submitted.
     */
    private int eduId = 0;

    /**
     * onActivityResult dispatches on request codes, so this must differ from START_CAMERA,
     * CHOOSE_PHOTO and CROP_CODE.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Submit maps indexes 0 to 3 of this list to detailimg1 to detailimg4, in the order the
     * pictures were added.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();// 记录所有选中的图片路径
    private ArrayList<String> selectedPicture = new ArrayList<>();//当前页面选中的图片路径
    /**
     * Permission request code; onPermissionGranted opens the upload dialog only for this value.
     */
    private static final int Request_Code = 1024;

    /**
     * setPicToView writes the saved avatar as head.jpg in this directory.
     */
    private static String path = "/sdcard/preschool/myHead/";// sd路径
    /**
     * Stays null until a cropped avatar is saved; checkFile refuses to submit while it is null.
     */
    private File userPic;

    private static int START_CAMERA = 4;
    private static int CHOOSE_PHOTO = 5;
    private static int CROP_CODE = 6;


    /**
     * 声明相机及读写文件授权
     */
    private static final String[] sPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected int getContentView() {
        return R.layout.activity_register_new_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so spEdu has no adapter until the response callback runs.
        getClassList(1);
        gridAdapter = new GridAdapter();
        // With no pictures the count is 1, so the grid first shows only the add tile.
        myGirdView.setAdapter(gridAdapter);
        initSpinner();
    }

    /**
     * 初始化Spinner 下拉选框
     */
    private void initSpinner(){
        // Location, description and good spinners are filled from string resources; spColor is
        // given no adapter here.
        String[] array_location = getResources().getStringArray(R.array.location_array);
        String[] array_describe = getResources().getStringArray(R.array.describe_array);
        String[] arrat_good = getResources().getStringArray(R.array.good_array);
        spLocation.setAdapter(new SpinnerAdapter(mContext,array_location));
        spDesc.setAdapter(new SpinnerAdapter(mContext,array_describe));
        spGood.setAdapter(new SpinnerAdapter(mContext,arrat_good));
    }

    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // checkFile passes only when exactly four paths exist, so indexes 0 to 3 below are
                // in range.
                if(checkFile()){
                   File detail1 = new File(allSelectedPicture.get(0));
                   File detail2 = new File(allSelectedPicture.get(1));
                   File detail3 = new File(allSelectedPicture.get(2));
                   File detail4 = new File(allSelectedPicture.get(3));
                    registerNewteacher(userPic,detail1,detail2,detail3,detail4);
                }
                break;
        }
    }

    /**
     * 判断所需要上传的文件是否符合要求：1.必须包括个人头像；2.个人描述图片必须有4张
     * @return 是否符合要求
     */
    private boolean checkFile(){
        // The avatar is checked first, so a missing avatar is reported even when the picture count
        // is also wrong.
        boolean fileOK = false;
        if(userPic==null){
            Toast.makeText(mContext, "请上传个人头像!", Toast.LENGTH_SHORT).show();
        } else if(allSelectedPicture.size()!=4){
            Toast.makeText(mContext, "请上传四张个人描述图片!", Toast.LENGTH_SHORT).show();
        } else{
            fileOK = true;
        }
        return fileOK;
    }

    /**
     * 上传头像：申请权限后弹出选择图片的对话框
     */
    @OnClick(R.id.head_icon)
    public void onViewClicked() {

        // The outcome returns through onRequestPermissionsResult, which hands it to
        // EasyPermission; onPermissionGranted and onPermissionDenied in this class handle grant
        // and denial.
        EasyPermission.with(this)
                .addRequestCode(Request_Code)
                .permissions(sPermissions)
                .rationale("没有授权!")
                .request();
    }

    // 点击占位图时，触发选择图片的点击事件
    private void selectClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, PickPictureActivity.class);
        Bundle b = new Bundle();
        // The current list is passed to the picker, and size tells it how many of the four slots
        // are already used.
        b.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(b);
        // With four pictures already chosen, nothing is started.
        if (allSelectedPicture.size() < 4) {// 最多选4张图片
            intent.putExtra("size", allSelectedPicture.size());
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK) {
                // This is an unchecked cast of the picker's serializable extra.
                selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                for (String picture : selectedPicture) {
                    // Paths already in the list are skipped, so picking the same image twice keeps
                    // one entry.
                    if (!allSelectedPicture.contains(picture)) {
                        allSelectedPicture.add(picture);
                        // Re-setting the adapter refreshes the grid after each path is added.
                        myGirdView.setAdapter(gridAdapter);
                    }
                }
            } else if (requestCode == START_CAMERA) {// 若是调用了相机
                // The camera was told to write head.jpg at the external storage root, so the photo
                // is read from that file and data is not used.
                File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                cropPhoto(Uri.fromFile(temp));//裁剪图片
            } else if (requestCode == CHOOSE_PHOTO) {
                // The gallery returns the chosen image's Uri in data.
                cropPhoto(data.getData());//裁剪图片
            } else if (requestCode == CROP_CODE) {

                // A crop with no data leaves the current avatar and userPic unchanged.
                if (data == null) {
                    return;
                } else {
                    // Because cropPhoto sets return-data to true, the cropped bitmap comes back in
                    // the "data" extra.
                    Bitmap head = data.getExtras().getParcelable("data");
                    // The crop asks for 300 by 300, and this rescales the result to 400 by 400
                    // before it is displayed and saved.
                    Bitmap newHead = MyUtils.scaleBitmap(head, 400, 400);
                    headIcon.setImageBitmap(newHead);//显示裁剪后的图片
                    try {
                        // If saving throws, userPic keeps its earlier value even though the new
                        // image is already displayed.
                        userPic = setPicToView(newHead);//保存在SD卡中
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void startCamera()//启动相机
    {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name and location must match the ones read back in onActivityResult for
        // START_CAMERA.
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result comes back to onActivityResult, where it is cropped.
        startActivityForResult(openCameraIntent, START_CAMERA);

    }

    public void ChoosePhoto()//选择相册图片
    {
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to images in external media storage; the result is handled under
        // CHOOSE_PHOTO.
        chooseIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(chooseIntent, CHOOSE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so that EasyPermission can route the result to this class's callbacks.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only the avatar request code opens the upload dialog.
        if (requestCode == Request_Code) {
            DialogFramentUploadPhoto dialogFramentUploadPhoto = new DialogFramentUploadPhoto();
            dialogFramentUploadPhoto.show(getFragmentManager(), "photo");
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        Toast.makeText(mContext, "未授权", Toast.LENGTH_SHORT).show();
        // Passes the denied permissions and a settings hint to EasyPermission's never-ask-again
        // check.
        EasyPermission.checkDeniedPermissionsNeverAskAgain(this,
                "该设备没有授权,请去设置里授权!",
                perms);
    }

    public void cropPhoto(Uri uri) {

        // Asks for a square crop with 300 by 300 output. The bitmap is returned in the result
        // instead of being written to a file, and the result arrives under CROP_CODE.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, CROP_CODE);

    }

    /**
     * 保存个人头像
     * @param mBitmap 头像的bitmap文件
     * @return 头像文件
     * @throws IOException
     */
    private File setPicToView(Bitmap mBitmap) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same file is overwritten each time a new avatar is saved.
        File headFile = new File(path + "head.jpg");
        if (!headFile.exists()) {
            try {
                headFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A failed write is thrown to the caller, so the file is not set as the avatar.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(headFile))) {
            // Written as JPEG at quality 100; a failed stream open or write propagates to the
            // caller.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        }
        return headFile;
    }

    // item布局中的控件对象
    public class ViewHolder {
        /**
         * image shows either a chosen picture or the add tile; delete removes its picture.
         */
        public ImageView image;
        public ImageView delete;
    }

    /**
     * 用于显示图片的GridView
     */
    class GridAdapter extends BaseAdapter {

        public LayoutInflater layoutInflater;

        public GridAdapter() {
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // 多返回了一个占位的图片
            return allSelectedPicture.size() + 1;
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

            ViewHolder holder;
            // A new cell gets a holder and a width of a quarter of the screen; recycled cells
            // reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_gird_photo, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.photo);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(p);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 前面的图片需要从File中解析
            if (position == allSelectedPicture.size()) {// 占位图要放到最后面来显示
                holder.image.setBackgroundResource(R.mipmap.add_picture);
                holder.delete.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectClick();
                    }
                });
                // With four pictures the count is 5 and the tile sits at position 4, so hiding it
                // stops a fifth picture being added.
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                ImageLoader.getInstance().displayImage("file://" + allSelectedPicture.get(position), holder.image);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing shifts later pictures down one index; re-setting the adapter
                        // rebuilds every cell, so each listener captures its new position.
                        allSelectedPicture.remove(position);
                        myGirdView.setAdapter(gridAdapter);
                    }
                });
            }

            return convertView;

        }
    }

    /**
     * 获取学校班级的列表
     * @param pageNo 页码
     */
    private void getClassList(int pageNo) {
        // The progress dialog is closed in onSuccess or onError.
        DialogManager.from(mContext).showProgressDialog("初始化数据...");
        String path = HttpAddress.GetClassList;
        RequestParams requestParams = new RequestParams(path);
        requestParams.addBodyParameter("page",""+pageNo);
        HttpUtilsFacade httpUtilsFacade =  new HttpUtilsFacade();
        httpUtilsFacade.request(HttpMethod.GET, requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v("getClassList",result);
                Gson gson = new Gson();
                ClassListBean classListBean = gson.fromJson(result,ClassListBean.class);
                // Only code 1000 fills spEdu; for any other code the spinner stays empty and eduId
                // stays 0, but the dialog is still closed.
                if(classListBean.getCode()==1000){
                    // 设置Spinner显示内容
                    final List<ClassEntity> classEntities = classListBean.getEntityList().getList();
                    EduSpinnerAdapter adapter= new EduSpinnerAdapter(mContext,classEntities);
                    spEdu.setAdapter(adapter);
                    spEdu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes classEntities directly because the adapter was
                            // built from that same list.
                            ClassEntity classEntity = classEntities.get(position);
                            eduId = classEntity.getId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 注册教师提交申请
     * @param head 教师头像
     * @param detail1 描述图片1
     * @param detail2 描述图片2
     * @param detail3 描述图片3
     * @param detail4 描述图片4
     */
    private void registerNewteacher(File head,File detail1,File detail2,File detail3,File detail4){
        DialogManager.from(mContext).showProgressDialog("申请提交中...");
        RequestParams requestParams = new RequestParams(HttpAddress.CreateNewTeacher);
        // The request is sent as multipart form data so that the five files can go with the text
        // fields.
        requestParams.addHeader("Content-Type","multipart/form-data");
        requestParams.setMultipart(true);
        // Sends 0 when no class was selected.
        requestParams.addBodyParameter("new_school_classid",String.valueOf(eduId));
        requestParams.addBodyParameter("new_nickname",edNickName.getText().toString());
        requestParams.addBodyParameter("new_realname",editName.getText().toString());
        requestParams.addBodyParameter("new_mobile",edPhone.getText().toString());
        requestParams.addBodyParameter("new_wechatnumber",edWx.getText().toString());
        // The description and specialty are sent as the selected items' text.
        requestParams.addBodyParameter("new_introduction",spDesc.getSelectedItem().toString());
        requestParams.addBodyParameter("new_specials",spGood.getSelectedItem().toString());
        // Description files 1 to 4 come from allSelectedPicture indexes 0 to 3.
        requestParams.addBodyParameter("detailimg1",detail1);
        requestParams.addBodyParameter("detailimg2",detail2);
        requestParams.addBodyParameter("detailimg3",detail3);
        requestParams.addBodyParameter("detailimg4",detail4);
        // The avatar file is the one checkFile required to be non-null.
        requestParams.addBodyParameter("iconimg",head);

        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();
        httpUtilsFacade.post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing; a response code other than 1000 leaves the
                // screen open with no message.
                DialogManager.from(mContext).closeDialog();
                Log.v("registerNewteacher",result);
                Gson gson = new Gson();
                RegisterEntity registerEntity = gson.fromJson(result,RegisterEntity.class);
                if(registerEntity.getCode()==1000){
                    Toast.makeText(mContext, "注册申请成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures show a failure toast and close the progress dialog.
                Toast.makeText(mContext, "注册申请失败！", Toast.LENGTH_SHORT).show();
                DialogManager.from(mContext).closeDialog();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
