/*
 * Lets a staff member upload photos of the front and back of an ID card and a bank card, plus
 * school certificate images, before going on to the protocol page. onCreate reads the staff
 * context from the Intent. initView locks or wires the picture slots and shows images already
 * stored, and initCardPart asks the server which certifications are required before the hints, the
 * guide overlay and the next-step check run. Tapping a slot sets strFlag, requests permissions and
 * opens a gallery-or-camera chooser. onActivityResult shrinks and rotates the picture, writes it
 * to the cache and uploads it by strFlag. Success flags kept in SharedPreferences, together with
 * schoolImages, feed dealNext, which sets canNext and the colour of the next button.
 */
package com.lorvavik.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.R;
import com.lorvavik.adapter.SourceGridAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.BitmapUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DeviceUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.GuideView;
import com.lorvavik.view.MyGridView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick switch serves the ID and bank card slots, the back arrow, the help and no-education
 * links and the next button. The school grid uses its own item listeners, set in initGrid.
 */
public class EntrySouceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code for the camera capture. The gallery pick uses 0 and the follow-up pages use 5 to
     * 7, so onActivityResult can route each returning Intent by its code alone.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final String TAG = "EntrySouceActivity";

    private SourceGridAdapter adapter;
    /**
     * Staff type taken from the Intent. dealneedStuInfo and dealNext treat SOCIAL_PARTTIME and
     * SOCIAL_PARTTIME_HMT apart from every other value, null included.
     */
    private String PTType;

    /**
     * 请求相册
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Permission codes 2 to 4 reach the annotated handlers below through MPermissions and the
     * proxy class, which maps 2 to storage, 3 to camera and 4 to write settings.
     */
    private static final int REQUEST_CODE_SDCARD = 2;

    private static final int REQUEST_CODE_CAMERA = 3;

    private static final int REQUEST_CODE_WRITE_SETTINGS = 4;
    /**
     * A result of 6 from the protocol page started with this code is passed up with setResult(6),
     * and this page then closes.
     */
    private static final int REQUEST_NEXT_PAGE = 5;
    private static final int REQUEST_NO_EDUCATION = 6;
    private static final int REQUEST_CODE_STATEMENT = 7;

    /**
     * Slot that the next picked or captured picture belongs to: bank_front, bank_back, card_front,
     * card_back or school_card. It is set before the chooser opens, and onActivityResult routes
     * the picture by it.
     */
    private String strFlag = "";

    /**
     * Weak handles to the latest gallery bitmap (mBitmap) and camera bitmap (mBitmap1). onDestroy
     * recycles whichever one is still reachable.
     */
    private WeakReference<Bitmap> mBitmap;
    private WeakReference<Bitmap> mBitmap1;
    /**
     * Target file of the current camera capture. onActivityResult reads the picture back from
     * mPhotoPath, so both must stay set between starting the camera and its result.
     */
    private File mPhotoFile;
    private String mPhotoPath;


    private ImageView back_image, front_image;
    private ImageView bank_image, bank_image_back;
    private Button put_btn;

    private LinearLayout card_add_front;
    private LinearLayout card_add_back;
    private LinearLayout bank_add_back;
    private LinearLayout bank_add_line;
    private LinearLayout school_line;
    private LinearLayout bank_card_line;
    private LinearLayout school_detail_line;
    private LinearLayout image_line;
    private LinearLayout put_line;
    private ScrollView sv_souce;

    private MyGridView source_grid;
    private SweetAlertDialog choiseCameraDialog;
    /**
     * False once the page is locked. The grid click handlers then do nothing, and the adapter
     * receives the same flag.
     */
    private Boolean addMore = true;
    /**
     * True when three or more school images are listed before the add tile is appended. It is
     * recomputed in initGrid and dealDralist and handed to the adapter.
     */
    private Boolean max = false;
    /**
     * Grid index being replaced, or the index of the add tile when a new school image is being
     * added. onActivityResult compares it with the last index to choose between the replace upload
     * and the new upload.
     */
    private int gridPosition = 0;
    /**
     * School image URLs followed by one plus Drawable. The add tile is kept as the last element,
     * so every index below size minus one holds a String.
     */
    private List<Object> draList;
    private String backImage;
    private String frontImage;
    /**
     * Entry status from the Intent. R6 to R10 and R12 lock the picture slots in initView; other
     * values, such as R11, do not.
     */
    private String status;
    private String bankFrontImage;
    private String bankBackImage;
    private String staffId;
    private String email;
    private String ouId;
    private String graduation_school;
    private String graduation_year;
    private TextView tv_entry_help;
    private String entrystatus;
    private String dob;
    private String cerExplanation;
    private TextView tv_not_high_school;
    private TextView tv_stuCard_need;
    /**
     * Storage keys of the school images. dealDralist refills it from the server after each school
     * upload, replace or delete, and dealNext counts a non-empty list as school proof.
     */
    private List<String> schoolImages;
    /**
     * When true, the slots are locked and no guide is shown, whatever canEdit says.
     */
    private boolean isFixed;
    /**
     * Whether the server requires certifications. It stays false until initCardPart gets a reply
     * with code "0", so the first dealNext in initView uses the not-required rules.
     */
    private boolean required;
    private TextView tv_bank_image_need;
    private TextView card_part_tv;
    /**
     * Collects the certification names for card_part_tv. It is created once in onCreate and filled
     * once by initCardPart.
     */
    private StringBuffer sb;
    /**
     * Defaults to true. When false, the bank hint is hidden and every branch of dealNext lets the
     * user continue without checking any photo.
     */
    private boolean bank_needImage;
    /**
     * Forwarded to the protocol page from put_btn only. The statement-result path does not send
     * it.
     */
    private boolean needStatement;
    /**
     * Set only by dealNext and read by put_btn. nextMessage is shown as a toast whenever canNext
     * is false.
     */
    private boolean canNext;
    private String nextMessage;
    /**
     * Defaults to true. When false, the slots are locked even if the status would allow editing.
     */
    private Boolean canEdit;
    private GuideView guideView;
    private GuideView guideView1;
    private GuideView guideView2;
    private GuideView guideView3;
    private GuideView guideView4;
    private GuideView guideView5;
    /**
     * False when the school section is hidden. setGuideView then builds the shorter guide chain
     * that skips the school step.
     */
    private boolean needStu = true;
    /**
     * Weak handle to this activity. It supplies the Context for dialogs, toasts, preferences and
     * the request callbacks.
     */
    private WeakReference<EntrySouceActivity> weak;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Only forwarded to the protocol page.
     */
    private boolean offline;

    /**
     * Reads every page input from the Intent before any view work, because initView decides
     * editability and preloads images from these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_souce);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<EntrySouceActivity>(this);
        // Starts as an empty list, so the size checks here and the add calls in dealDralist have a
        // list even when no schoolImages extra is passed.
        schoolImages = new ArrayList<String>();
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
            ouId = intent.getStringExtra("ouId");
            graduation_school = intent.getStringExtra("graduation_school");
            graduation_year = intent.getStringExtra("graduation_year");
            PTType = intent.getStringExtra("PTType");
            entrystatus = intent.getStringExtra("entrystatus");
            dob = intent.getStringExtra("dob");
            cerExplanation = intent.getStringExtra("cerExplanation");
            // Missing extras fall back to these defaults: needStatement false, isFixed false,
            // bank_needImage true, canEdit true and offline false.
            needStatement = intent.getBooleanExtra("needStatement", false);
            isFixed = intent.getBooleanExtra("isFixed", false);
            bank_needImage = intent.getBooleanExtra("bank_needImage", true);
            canEdit = intent.getBooleanExtra("canEdit", true);
            offline = intent.getBooleanExtra("offline", false);
            // String extras are copied only when non-empty, so an empty string leaves the field
            // null. The image preloads in initView treat null and empty alike.
            if (!TextUtils.isEmpty(intent.getStringExtra("status"))) {
                status = intent.getStringExtra("status");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("email"))) {
                email = intent.getStringExtra("email");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("bankFrontImage"))) {
                bankFrontImage = intent.getStringExtra("bankFrontImage");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("bankBackImage"))) {
                bankBackImage = intent.getStringExtra("bankBackImage");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("frontImage"))) {
                frontImage = intent.getStringExtra("frontImage");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("backImage"))) {
                backImage = intent.getStringExtra("backImage");
            }

            // The extra is cast without a check, so it must be a List of Strings holding storage
            // keys.
            if (intent.getSerializableExtra("schoolImages") != null) {
                schoolImages = (List<String>) intent.getSerializableExtra("schoolImages");
            }
        }
        sb = new StringBuffer();
        // Default prompt for the not-required case. dealneedStuInfo swaps in a longer message when
        // school proof or an education record is needed.
        nextMessage = "请上传您的身份证和银行卡正反面照片";
        // initView must run before initCardPart, because the request callback writes to
        // card_part_tv, school_line and the button through the views bound there.
        if (weak.get() != null) {
            initView(weak.get());
            initListener();
            initCardPart();
        }
    }

    /**
     * Binds the views, decides whether the picture slots can be edited, builds the school grid and
     * shows images already on the server. It then runs dealNext once with the flags known so far.
     */
    private void initView(EntrySouceActivity weak) {
        // ImageLoader is a process-wide instance; it is configured here before the displayImage
        // calls below.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderUtil.getImageConfig(weak));
        options = ImageLoaderUtil.getOptions();
        sv_souce = weak.findViewById(R.id.sv_souce);
        source_grid = weak.findViewById(R.id.source_grid);
        tv_bank_image_need = weak.findViewById(R.id.tv_bank_image_need);
        card_part_tv = weak.findViewById(R.id.card_part_tv);
        tv_stuCard_need = weak.findViewById(R.id.tv_stuCard_need);
        school_line = weak.findViewById(R.id.school_line);
        put_line = weak.findViewById(R.id.put_line);
        bank_card_line = weak.findViewById(R.id.bank_card_line);
        school_detail_line = weak.findViewById(R.id.school_detail_line);
        image_line = weak.findViewById(R.id.image_line);
        card_add_front = weak.findViewById(R.id.card_add_front);
        card_add_back = weak.findViewById(R.id.card_add_back);
        bank_add_line = weak.findViewById(R.id.bank_add_line);
        bank_add_back = weak.findViewById(R.id.bank_add_back);
        put_btn = weak.findViewById(R.id.put_btn);
        tv_entry_help = weak.findViewById(R.id.tv_entry_help);
        tv_not_high_school = weak.findViewById(R.id.tv_not_high_school);
        bank_image = weak.findViewById(R.id.bank_image);
        bank_image_back = weak.findViewById(R.id.bank_image_back);
        back_image = weak.findViewById(R.id.back_image);
        front_image = weak.findViewById(R.id.front_image);

        // Example: status R7, or isFixed true, makes the slots unclickable and hides the
        // certification label. Status R11, or no status at all, attaches this activity as the
        // click listener to all four card slots instead.
        if (!TextUtils.isEmpty(status)) {
            if (isFixed || "R6".equals(status) || "R7".equals(status) || "R8".equals(status) || "R9".equals(status) || "R10".equals(status) || "R12".equals(status)) {
                // Locked slots get setClickable(false) and no listener, so tapping them starts no
                // upload.
                card_add_front.setClickable(false);
                card_add_back.setClickable(false);
                bank_add_line.setClickable(false);
                bank_add_back.setClickable(false);
                bank_image.setClickable(false);
                bank_image_back.setClickable(false);
                card_part_tv.setVisibility(View.GONE);
                source_grid.setClickable(false);
                addMore = false;
                if (schoolImages == null) {
                    school_line.setVisibility(View.GONE);
                    school_detail_line.setVisibility(View.GONE);
                    needStu = false;
                }
            } else {
                card_add_front.setOnClickListener(this);
                card_add_back.setOnClickListener(this);
                bank_add_line.setOnClickListener(this);
                bank_add_back.setOnClickListener(this);
                source_grid.setEnabled(true);
            }
        } else {
            card_add_front.setOnClickListener(this);
            card_add_back.setOnClickListener(this);
            bank_add_line.setOnClickListener(this);
            bank_add_back.setOnClickListener(this);
            source_grid.setEnabled(true);
        }

        // This check runs after the status check whatever its result, so canEdit false locks the
        // page even for a status that would allow editing.
        if (!canEdit || isFixed) {
            card_add_front.setClickable(false);
            card_add_back.setClickable(false);
            bank_add_line.setClickable(false);
            bank_add_back.setClickable(false);
            bank_image.setClickable(false);
            bank_image_back.setClickable(false);
            card_part_tv.setVisibility(View.GONE);
            source_grid.setClickable(false);
            addMore = false;
            if (schoolImages == null) {
                school_line.setVisibility(View.GONE);
                school_detail_line.setVisibility(View.GONE);
                needStu = false;
            }
        }

        if (!bank_needImage) {
            tv_bank_image_need.setVisibility(View.GONE);
        }

        // initGrid reads addMore, so it has to come after the lock checks above, or a locked page
        // would still build an editable grid.
        initGrid();
        // Each image already on the server stores its isSet flag as true, so dealNext counts it as
        // uploaded, and the image is loaded into its slot. This class only ever writes true to
        // these flags.
        if (!TextUtils.isEmpty(bankFrontImage) && bankFrontImage.length() > 0) {
            SharedPreferencesUtils.saveBoolean(weak, "isSetBankFront", true);
            imageLoader.displayImage("https://certificate-images-0.storage-host.example/" + bankFrontImage + "?x-oss-process=style/profile", bank_image, options);
        }
        if (!TextUtils.isEmpty(bankBackImage) && bankBackImage.length() > 0) {
            SharedPreferencesUtils.saveBoolean(weak, "isSetBankBack", true);
            imageLoader.displayImage("https://certificate-images-0.storage-host.example/" + bankBackImage + "?x-oss-process=style/profile", bank_image_back, options);
        }

        if (!TextUtils.isEmpty(backImage) && backImage.length() > 0) {
            SharedPreferencesUtils.saveBoolean(weak, "isSetIdCardBack", true);
            imageLoader.displayImage("https://certificate-images-0.storage-host.example/" + backImage + "?x-oss-process=style/profile", back_image, options);
        }

        if (!TextUtils.isEmpty(frontImage) && frontImage.length() > 0) {
            SharedPreferencesUtils.saveBoolean(weak, "isSetIdCardFront", true);
            imageLoader.displayImage("https://certificate-images-0.storage-host.example/" + frontImage + "?x-oss-process=style/profile", front_image, options);
        }
        // required is still false here, so only the ID and bank photo rules apply until the
        // certification request finishes.
        dealNext();
    }

    /**
     * These four listeners are attached even on a locked page, so back, help, no-education and
     * next keep working.
     */
    private void initListener() {
        image_line.setOnClickListener(this);
        tv_entry_help.setOnClickListener(this);
        tv_not_high_school.setOnClickListener(this);
        put_btn.setOnClickListener(this);
    }

    /**
     * Fetches the required certifications for staffId with the session token taken from the
     * pk_session preference. Code "0" fills required and the certification label, and code "110"
     * shows the token dialog. onFinished then refreshes the hints, the guide and the button.
     */
    private void initCardPart() {
        String uri = "https://api.example/mobile/entrySetting/certifications/" + staffId;
        RequestParams params = new RequestParams(uri);
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    if ("0".equals(code)) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        required = object.optBoolean("required");
                        JSONArray certifications = object.optJSONArray("certifications");
                        // A non-empty list shows the label with the names joined by single spaces.
                        if (certifications != null && certifications.length() > 0) {
                            card_part_tv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < certifications.length(); i++) {
                                String certification = (String) certifications.get(i);
                                // Example: ["学生证", "毕业证"] becomes "学生证 毕业证". Because that text
                                // contains 学生证, the page hint "(学生证照片页和注册页)" is appended after it.
                                if (i != certifications.length() - 1) {
                                    sb = sb.append(certification).append(" ");
                                } else {
                                    sb = sb.append(certification);
                                }
                            }
                            if (sb.toString().contains("学生证")) {
                                sb = sb.append("(学生证照片页和注册页)");
                            }
                            card_part_tv.setText(sb.toString());
                        } else {
                            school_line.setVisibility(View.GONE);
                            school_detail_line.setVisibility(View.GONE);
                            needStu = false;
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dealneedStuInfo();
                // The guide is shown only when the page is not fixed and either editing is allowed
                // or entrystatus is SS3 or SS0.
                if (!isFixed && (canEdit || "SS3".equals(entrystatus) || "SS0".equals(entrystatus))) setGuideView();//判断导航
                dealNext();
            }
        });
    }

    /**
     * Sets the school and education hints from required, PTType and dob. For SOCIAL_PARTTIME
     * types, DateUtil.judgeYoung(dob) decides whether the school-card hint appears; the
     * no-education link shows in both cases. Other types always need the school card, and the link
     * stays hidden.
     */
    private void dealneedStuInfo() {
        if (required) {
            if ("SOCIAL_PARTTIME".equals(PTType) || "SOCIAL_PARTTIME_HMT".equals(PTType)) {
                if (DateUtil.judgeYoung(dob)) {
                    tv_stuCard_need.setVisibility(View.VISIBLE);
                    tv_not_high_school.setVisibility(View.VISIBLE);
                    // This message, and the one at the other branch, only change the toast text;
                    // dealNext applies the matching rule on its own.
                    nextMessage = "请上传您的身份证、银行卡正反面照片以及最高学历照片或者点击'无法提供'填写原因";
                } else {
                    tv_stuCard_need.setVisibility(View.GONE);
                    tv_not_high_school.setVisibility(View.VISIBLE);
                }
            } else {
                tv_stuCard_need.setVisibility(View.VISIBLE);
                tv_not_high_school.setVisibility(View.GONE);
                nextMessage = "请上传您的身份证、银行卡正反面照片以及学生证照片";
            }
        } else {
            tv_stuCard_need.setVisibility(View.GONE);
            tv_not_high_school.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds draList from schoolImages and attaches a new adapter. Example: two keys give two
     * URLs and max false; the plus tile then makes size 3, and index 2 is passed as the add
     * position. Three keys give max true, size 4 and add index 3.
     */
    private void initGrid() {
        draList = new ArrayList<>();
        if (schoolImages != null && schoolImages.size() > 0) {
            for (int i = 0; i < schoolImages.size(); i++) {
                // Each key is wrapped into a display URL with the image style suffix; later steps
                // take the image key back out of this exact string.
                String da1 = "http://certificate-images-0.storage-host.example/" + schoolImages.get(i) + "?x-oss-process=style/profile";
                draList.add(da1);
            }
        }

        if (draList.size() >= 3) {
            max = true;
        } else {
            max = false;
        }
        Drawable da = weak.get().getResources().getDrawable(R.drawable.plusbig);
        draList.add(da);

        // The third argument is the index of the add tile, which is always the last element
        // because the Drawable is appended after all the URLs.
        adapter = new SourceGridAdapter(draList, weak.get(), draList.size() - 1, addMore, max);
        source_grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        source_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // On a locked page addMore is false, so taps on the grid are ignored.
                if (addMore) {
                    // Tapping the add tile stores the last index in gridPosition; onActivityResult
                    // then sends the picture through upLoadCertifi as a new image.
                    if (position == draList.size() - 1) {
                        gridPosition = draList.size() - 1;
                        strFlag = "school_card";
                        dealPermission();
                        showCustomMessageOK();
                    } else {

                        // Tapping an existing image asks for confirmation first. Its index stays
                        // in gridPosition, so the picture later replaces that image through
                        // uploadImage.
                        gridPosition = position;
                        final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(weak.get(), "确定要修改这张在校证明图片吗?");
                        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                strFlag = "school_card";
                                dealPermission();
                                showCustomMessageOK();
                                mDialog.dismiss();
                            }
                        });
                        mDialog.show();
                    }
                }
            }
        });

        source_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press on the add tile acts like a tap. On an existing image it asks for
                // confirmation and then deletes that image on the server.
                if (addMore) {
                    if (position == draList.size() - 1) {
                        gridPosition = draList.size() - 1;
                        strFlag = "school_card";
                        dealPermission();
                        showCustomMessageOK();
                    } else {

                        gridPosition = position;
                        final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(weak.get(), "确定要删除这张在校证明图片吗?");
                        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                strFlag = "school_card";
                                deleteImg(draList, gridPosition);
                                mDialog.dismiss();
                            }
                        });
                        mDialog.show();

                    }
                }

                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }


    /**
     * Each card slot sets strFlag before requesting permissions and opening the chooser, because
     * onActivityResult routes the returned picture only by that flag.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.bank_add_back:
                strFlag = "bank_back";
                dealPermission();
                showCustomMessageOK();
                break;
            case R.id.bank_add_line:
                strFlag = "bank_front";
                dealPermission();
                showCustomMessageOK();
                break;
            case R.id.card_add_back:
                strFlag = "card_back";
                dealPermission();
                showCustomMessageOK();
                break;
            case R.id.card_add_front:
                strFlag = "card_front";
                dealPermission();
                showCustomMessageOK();
                break;
            case R.id.image_line:
                weak.get().finish();
                break;

            case R.id.put_btn:
                // canNext comes from the latest dealNext. When it is false, the user sees
                // nextMessage instead of moving on.
                if (canNext) {
                    // Opens the protocol page with pageType "2" and the staff context. email is
                    // added only when non-empty. REQUEST_NEXT_PAGE lets a result of 6 close this
                    // page as well.
                    intent = new Intent(weak.get(), ProtocolActivity.class);
                    intent.putExtra("pageType", "2");
                    intent.putExtra("entrystatus", entrystatus);
                    intent.putExtra("ouId", ouId);
                    intent.putExtra("staffId", staffId);
                    intent.putExtra("needStatement", needStatement);
                    intent.putExtra("status", status);
                    intent.putExtra("canEdit", canEdit);
                    intent.putExtra("offline", offline);
                    if (email != null && !email.isEmpty())
                        intent.putExtra("email", email);
                    startActivityForResult(intent, REQUEST_NEXT_PAGE);
                } else {
                    Toast.makeText(weak.get(), nextMessage, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_entry_help:
                intent = new Intent(weak.get(), EntryHelpActivity.class);
                intent.putExtra("ouId", ouId);
                intent.putExtra("type", PTType);
                startActivity(intent);
                break;
            case R.id.tv_not_high_school:
                // The no-education page returns under REQUEST_NO_EDUCATION, and any non-cancelled
                // result re-runs dealNext.
                intent = new Intent(weak.get(), NoEducationActivity.class);
                intent.putExtra("staffId", staffId);
                intent.putExtra("graduation_school", graduation_school);
                intent.putExtra("graduation_year", graduation_year);
                startActivityForResult(intent, REQUEST_NO_EDUCATION);
                break;
            default:
                break;
        }
    }


    /**
     * Requests camera and write-settings permission on every slot tap. It then checks for external
     * storage, but a missing card only shows a toast and the chooser still opens.
     */
    private void dealPermission() {
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
        //判断权限，请求相应权限
        if (!MPermissions.shouldShowRequestPermissionRationale(weak.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_SDCARD)) {
            MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        //判断是否存在sd卡
        boolean sdCardExist = FileTools.hasSdcard();
        if (!sdCardExist) {
            Toast.makeText(weak.get(), "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new chooser dialog on each call. Confirm opens the gallery and cancel opens the
     * camera, and each path closes the dialog once its Intent has started.
     */
    private void showCustomMessageOK() {

        choiseCameraDialog = MyDialog.getChoiseCameraDialog(weak.get());
        // 从相册中选取
        choiseCameraDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The gallery result comes back under IMAGE_REQUEST_CODE and is resolved to a file
                // path in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }
            }
        });

        // 选择照相
        choiseCameraDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Without camera permission it only requests it and closes the dialog.
                // requestCameraSuccess is empty, so the user has to tap the slot again after
                // granting.
                if (ContextCompat.checkSelfPermission(weak.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    MPermissions.requestPermissions(weak.get(), REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                    if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                        choiseCameraDialog.dismiss();
                    }
                    return;
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                boolean sdCard = FileTools.hasSdcard();
                if (sdCard) {
                    // The file is named from the current time, so each capture gets a fresh name
                    // unless two captures happen within the same second.
                    mPhotoPath = DeviceUtil.doGetSDCardPath() + "/" + getPhotoFileName();
                    mPhotoFile = new File(mPhotoPath);
                    if (!mPhotoFile.exists()) {
                        try {
                            // A failure to create the file is only logged; the capture still
                            // starts with this path.
                            mPhotoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The authority string has to match the FileProvider declared in the app
                    // manifest, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, "com.lorvavik.fileProvider", mPhotoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // Without external storage, no EXTRA_OUTPUT is set, and the camera result branch
                // shows the no-storage toast instead of reading mPhotoPath.
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }

            }
        });

        choiseCameraDialog.show();
    }

    public Uri getUri(Intent data2) {
        Uri originaluri = data2.getData();
        String cmd = data2.getType();
        // data.getData() must be non-null here. The MIME type may be absent, or else must contain
        // image/.
        if (originaluri.getScheme().equals("file") && (cmd == null || cmd.contains("image/"))) {
            String path = originaluri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // If several rows match, the last _ID read wins. An index of 0 means no row
                // matched, so the original URI is kept.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        originaluri = uri_temp;
                    }
                }
            }
        }

        return originaluri;
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code, but super.onActivityResult is
        // always called afterwards.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case IMAGE_REQUEST_CODE: {
                    // The gallery path first turns the URI into a content URI, then reads its DATA
                    // column to get a file path that BitmapUtil can decode.
                    Uri uri = getUri(data);

                    Cursor cursor = this.managedQuery(uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String filePath = cursor.getString(column_index);
                    // A non-zero angle from BitmapUtil.readPictureDegree makes the downscaled
                    // bitmap pass through rotaingImageView with that angle; 0 keeps the downscaled
                    // bitmap as it is.
                    int degree = BitmapUtil.readPictureDegree(filePath);
                    Bitmap bitmap = null;
                    if (degree == 0) {
                        bitmap = BitmapUtil.getSmallBitmap(filePath);
                    } else {
                        bitmap = BitmapUtil.rotaingImageView(degree, BitmapUtil.getSmallBitmap(filePath));
                    }
                    // Only a weak handle is stored. The local bitmap variable keeps the picture
                    // alive while it is shown and saved below.
                    mBitmap = new WeakReference<Bitmap>(bitmap);

                    if ("bank_front".equals(strFlag)) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        bank_image.setImageDrawable(drawable);
                        // saveCroppedImage writes to a fixed file per slot, so each upload reads
                        // the latest picture for that slot. An empty path means the write failed,
                        // and the upload is skipped.
                        String localTempPaths1 = saveCroppedImage(mBitmap.get(), "bank_front");
                        if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                            upLoadBankCard(localTempPaths1, "front");
                        }
                    } else if ("bank_back".equals(strFlag)) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        bank_image_back.setImageDrawable(drawable);
                        String localTempPaths1 = saveCroppedImage(mBitmap.get(), "bank_back");
                        if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                            upLoadBankCard(localTempPaths1, "back");
                        }
                    } else if ("card_front".equals(strFlag)) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        front_image.setImageDrawable(drawable);
                        String localTempPaths1 = saveCroppedImage(mBitmap.get(), "card_front");
                        if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                            upLoadIdCard(localTempPaths1, "front");
                        }
                    } else if ("card_back".equals(strFlag)) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        back_image.setImageDrawable(drawable);
                        String localTempPaths1 = saveCroppedImage(mBitmap.get(), "card_back");
                        if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                            upLoadIdCard(localTempPaths1, "back");
                        }
                    } else if ("school_card".equals(strFlag)) {
                        // The chosen grid cell shows the new picture at once; dealDralist later
                        // rebuilds the whole grid from the server.
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        ((ImageView) source_grid.getChildAt(gridPosition).
                                findViewById(R.id.source_image)).
                                setImageDrawable(drawable);
                        String tempPaths = saveCroppedImage(mBitmap.get(), "school_card");

                        // gridPosition at the last index means the add tile was chosen, so a new
                        // image is posted. Any other index replaces the image at that position
                        // with a PUT.
                        if (gridPosition == draList.size() - 1) {
                            if (null != tempPaths && !tempPaths.equals("")) {
                                upLoadCertifi(tempPaths);
                            }
                        } else {
                            uploadImage(draList, gridPosition, tempPaths);
                        }

                    }
                    break;
                }

                case CAMERA_REQUEST_CODE:

                    // The camera path reads the file written to mPhotoPath. Unlike the gallery
                    // path, its school_card branch shows no preview, and the grid changes only
                    // when dealDralist reloads it after the upload succeeds.
                    if (FileTools.hasSdcard()) {
                        int degree = BitmapUtil.readPictureDegree(mPhotoPath);
                        Bitmap bitmap = null;
                        if (degree == 0) {
                            bitmap = BitmapUtil.getSmallBitmap(mPhotoPath);
                        } else {
                            bitmap = BitmapUtil.rotaingImageView(degree, BitmapUtil.getSmallBitmap(mPhotoPath));
                        }
                        mBitmap1 = new WeakReference<Bitmap>(bitmap);
                        if ("bank_front".equals(strFlag)) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            bank_image.setImageDrawable(drawable);
                            String localTempPaths1 = saveCroppedImage(mBitmap1.get(), "bank_front");
                            if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                                upLoadBankCard(localTempPaths1, "front");
                            }
                        } else if ("bank_back".equals(strFlag)) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            bank_image_back.setImageDrawable(drawable);
                            String localTempPaths1 = saveCroppedImage(mBitmap1.get(), "bank_back");
                            if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                                upLoadBankCard(localTempPaths1, "back");
                            }
                        } else if ("card_front".equals(strFlag)) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            front_image.setImageDrawable(drawable);
                            String localTempPaths1 = saveCroppedImage(mBitmap1.get(), "card_front");
                            if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                                upLoadIdCard(localTempPaths1, "front");
                            }
                        } else if ("card_back".equals(strFlag)) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            back_image.setImageDrawable(drawable);
                            String localTempPaths1 = saveCroppedImage(mBitmap1.get(), "card_back");
                            if (null != localTempPaths1 && !localTempPaths1.equals("")) {
                                upLoadIdCard(localTempPaths1, "back");
                            }
                        } else if ("school_card".equals(strFlag)) {

                            String tempPaths = saveCroppedImage(mBitmap1.get(), "school_card");
                            if (gridPosition == draList.size() - 1) {
                                if (null != tempPaths && !tempPaths.equals("")) {
                                    upLoadCertifi(tempPaths);
                                }
                            } else {
                                uploadImage(draList, gridPosition, tempPaths);
                            }

                        }
                    } else {
                        Toast.makeText(weak.get(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A result of 6 from the protocol page is passed to this page's caller, and this
                // page then closes.
                case REQUEST_NEXT_PAGE:
                    if (resultCode == 6) {
                        setResult(6);
                        weak.get().finish();
                    }
                    break;

                case REQUEST_NO_EDUCATION:
                    // Re-runs dealNext, which among other things reads the noEducation preference
                    // that can unlock the button for social part-time staff.
                    dealNext();
                    break;
                case REQUEST_CODE_STATEMENT:
                    // A result of 1 opens the protocol page like put_btn does, with the same
                    // extras except needStatement.
                    if (resultCode == 1) {
                        Intent intent = new Intent(weak.get(), ProtocolActivity.class);
                        intent.putExtra("pageType", "2");
                        intent.putExtra("entrystatus", entrystatus);
                        intent.putExtra("ouId", ouId);
                        intent.putExtra("staffId", staffId);
                        intent.putExtra("status", status);
                        intent.putExtra("canEdit", canEdit);
                        intent.putExtra("offline", offline);
                        if (email != null && !email.isEmpty())
                            intent.putExtra("email", email);
                        startActivityForResult(intent, REQUEST_NEXT_PAGE);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which dispatches it through the proxy to the annotated
        // methods below.
        MPermissions.onRequestPermissionsResult(weak.get(), requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The grant and denial handlers are empty, so a result changes nothing until the user taps a
     * slot again.
     */
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {

    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {

    }

    @PermissionGrant(REQUEST_CODE_WRITE_SETTINGS)
    public void requestWriteSettingSuccess() {

    }

    @PermissionDenied(REQUEST_CODE_WRITE_SETTINGS)
    public void requestWriteSettingFailed() {

    }

    @PermissionGrant(REQUEST_CODE_SDCARD)
    public void requestSdcardSuccess() {

    }

    @PermissionDenied(REQUEST_CODE_SDCARD)
    public void requestSdcardFailed() {

    }

    /**
     * Runs as the rationale step for code 2 and requests only write storage permission again.
     */
    @ShowRequestPermissionRationale(REQUEST_CODE_SDCARD)
    public void whyNeedSdCard() {
        MPermissions.requestPermissions(weak.get(), REQUEST_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Recycles the bitmap only when it is still reachable and not recycled yet, so calling it
     * twice, or with a null reference, does nothing.
     */
    private void destoryBit(WeakReference<Bitmap> mbitmap) {
        if (mbitmap != null && mbitmap.get() != null) {
            Bitmap recycledBmp = mbitmap.get();
            if (recycledBmp != null && !recycledBmp.isRecycled()) {
                recycledBmp.recycle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryBit(mBitmap);
        destoryBit(mBitmap1);
    }

    /**
     * Replaces the school image at gridPosition with a multipart PUT of the saved file. Code "0"
     * reloads the list through dealDralist, "110" shows the token dialog, and any other code shows
     * the server message.
     */
    private void uploadImage(List<Object> draList, int gridPosition, String tempPaths) {
        File file = new File(tempPaths);
        // The selectImage value is the 13 characters at indices 49 to 61 of the grid entry's URL
        // string. The entry must be a String at least 62 characters long, which the add tile never
        // is, since it is never passed here.
        String uri = "https://api.example/mobile/user/updUploadCertifi/" + staffId + "?selectImage=" + ((String) draList.get(gridPosition)).substring(49, 62);
        RequestParams params = new RequestParams(uri);
        params.setMultipart(true);
        // The part is named image and always carries the file name cardfront.png, whatever the
        // saved file is called.
        params.addBodyParameter("image", file, "image/*", "cardfront.png");
        params.addHeader("anem", "cardfront.png");
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().request(HttpMethod.PUT, params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            JSONObject obj1 = obj.getJSONObject("status");
                            String code = obj1.optString("code");
                            String msg = obj1.optString("message");
                            if (code.equals("0")) {
                                dealDralist();
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            } else {
                                showToastShort(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Deletes the school image at gridPosition with a DELETE request. It picks the image key the
     * same way as uploadImage, and on code "0" reloads the grid so the removed entry disappears.
     */
    private void deleteImg(List<Object> draList, int gridPosition) {
        String uri = "https://api.example/mobile/user/delUploadCertifi/" + staffId + "?selectImage=" + ((String) draList.get(gridPosition)).substring(49, 62);
        RequestParams params = new RequestParams(uri);
        params.addHeader("anem", "cardfront.png");
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().request(HttpMethod.DELETE, params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {
                        Log.i(TAG, "Cancelled");
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "Error");
                    }

                    @Override
                    public void onFinished() {
                        Log.i(TAG, "Finished");
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            JSONObject obj1 = obj.getJSONObject("status");
                            String code = obj1.optString("code");
                            String msg = obj1.optString("message");
                            if (code.equals("0")) {
                                dealDralist();
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            } else {
                                showToastShort(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Reloads the staff data and rebuilds schoolImages, draList and the adapter from the
     * certificates array. Example: one certificate gives draList with one URL and the plus tile,
     * and max false. onFinished then runs dealNext so the button follows the new count.
     */
    private void dealDralist() {
        String uri = "https://api.example/mobile/staff/getBasicInfo/" + staffId;
        RequestParams params = new RequestParams(uri);
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    if ("0".equals(code)) {
                        // Both lists are cleared only after a code "0" reply, so a failed reload
                        // keeps the current grid.
                        if (schoolImages != null && schoolImages.size() > 0) {
                            schoolImages.clear();
                        }
                        if (draList.size() > 0) {
                            draList.clear();
                        }
                        JSONObject object = jsonObject.getJSONObject("data");
                        // A null or missing certificates field leaves the lists empty, and the
                        // grid shows only the add tile.
                        if (!object.isNull("certificates")) {
                            JSONArray jsonArray = object.getJSONArray("certificates");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                    String certificate = jsonArray.getString(i);
                                    schoolImages.add(certificate);
                                }
                                if (schoolImages != null && schoolImages.size() > 0) {

                                    for (int i = 0; i < schoolImages.size(); i++) {
                                        String da1 = "http://certificate-images-0.storage-host.example/" + schoolImages.get(i) + "?x-oss-process=style/profile";
                                        draList.add(da1);
                                    }
                                }
                            }
                        }

                            // The rebuild repeats initGrid with the new data: max from the URL
                            // count, then the plus tile last, so the add index again equals
                            // draList.size() - 1.
                            if (draList.size() >= 3) {
                                max = true;
                            } else {
                                max = false;
                            }
                            Drawable da = weak.get().getResources().getDrawable(R.drawable.plusbig);
                            draList.add(da);

                            adapter = new SourceGridAdapter(draList, weak.get(), draList.size() - 1, addMore, max);
                            source_grid.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dealNext();
            }
        });
    }

    /**
     * Posts a new school image as a multipart upload. Code "0" reloads the grid. Code "110" opens
     * Activity_login and calls ActivityUtil.exitClient instead of the token dialog used by the
     * other uploads.
     */
    private void upLoadCertifi(String tempPaths) {
        File file = new File(tempPaths);
        String uri = "https://api.example/mobile/user/uploadCertifi/" + staffId;
        RequestParams params = new RequestParams(uri);
        params.setMultipart(true);
        params.addBodyParameter("image", file, "image/*", "cardfront.png");
        params.addHeader("anem", "cardfront.png");
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            JSONObject obj1 = obj.getJSONObject("status");
                            String code = obj1.optString("code");
                            String msg = obj1.optString("message");
                            if (code.equals("0")) {
                                dealDralist();
                            } else if (code.equals("110")) {
                                Intent intent = new Intent(weak.get(), Activity_login.class);
                                startActivity(intent);
                                ActivityUtil.exitClient(weak.get());
                            } else {
                                showToastShort(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Posts one side of the ID card, with the pk_user preference as uid and flag (front or back)
     * as both the type query and the part name. Success saves isSetIdCardFront or isSetIdCardBack
     * and re-runs dealNext.
     */
    private void upLoadIdCard(String localTempPaths, final String flag) {
        File file = new File(localTempPaths);
        String uri = "https://api.example/mobile/user/uploadIdCard";
        RequestParams params = new RequestParams(uri);
        params.addQueryStringParameter("uid",
                SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        params.addQueryStringParameter("type", flag);
        params.setMultipart(true);
        params.addBodyParameter(flag, file, "image/*", "cardfront.png");
        params.addHeader("anem", "cardfront.png");
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            JSONObject obj1 = obj.getJSONObject("status");
                            String code = obj1.optString("code");
                            String msg = obj1.optString("message");
                            if (code.equals("0")) {
                                // Any flag other than front is recorded as the back side.
                                if ("front".equals(flag)) {
                                    SharedPreferencesUtils.saveBoolean(weak.get(), "isSetIdCardFront", true);
                                } else {
                                    SharedPreferencesUtils.saveBoolean(weak.get(), "isSetIdCardBack", true);
                                }
                                dealNext();
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            } else {
                                showToastShort(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Green (#50BEBF) with canNext true, or gray with canNext false. When bank_needImage is false,
     * every branch allows the next step. Otherwise all four isSet flags are needed. When required
     * is true and the staff type is not social part-time, at least one school image is needed as
     * well.
     */
    private void dealNext() {
        // 银行卡和身份证照片始终检查；按人员类型再检查在校证明或学历说明
        if (required) {
            if (!"SOCIAL_PARTTIME".equals(PTType) && !"SOCIAL_PARTTIME_HMT".equals(PTType)) {
                if (bank_needImage) {
                    if (SharedPreferencesUtils.getBoolean(weak.get(), "isSetBankFront", false) && SharedPreferencesUtils
                            .getBoolean(weak.get(), "isSetBankBack", false) && SharedPreferencesUtils
                            .getBoolean(weak.get(), "isSetIdCardFront", false) && SharedPreferencesUtils
                            .getBoolean(weak.get(), "isSetIdCardBack", false) && (schoolImages != null && schoolImages
                            .size() > 0)) {
                        put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                        canNext = true;
                    } else {
                        put_btn.setBackgroundColor(Color.GRAY);
                        canNext = false;
                    }
                } else {
                    put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                    canNext = true;
                }

            } else {
                // For social part-time staff, judgeYoung true also needs school proof: a school
                // image, a non-empty cerExplanation or the noEducation preference. Example: four
                // flags true, no images, cerExplanation null and noEducation false gives a gray
                // button. judgeYoung false needs only the four flags.
                boolean judgeYoung = DateUtil.judgeYoung(dob);
                if (judgeYoung) {
                    if (bank_needImage) {
                        if (SharedPreferencesUtils.getBoolean(weak.get(), "isSetBankFront", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetBankBack", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetIdCardFront", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetIdCardBack", false) && ((schoolImages != null && schoolImages
                                .size() > 0) || (!"".equals(cerExplanation) && cerExplanation != null) || SharedPreferencesUtils
                                .getBoolean(weak.get(), "noEducation", false))) {
                            canNext = true;
                            put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                        } else {
                            put_btn.setBackgroundColor(Color.GRAY);
                            canNext = false;
                        }
                    } else {
                        put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                        canNext = true;
                    }

                } else {
                    if (bank_needImage) {
                        if (SharedPreferencesUtils.getBoolean(weak.get(), "isSetBankFront", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetBankBack", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetIdCardFront", false) && SharedPreferencesUtils
                                .getBoolean(weak.get(), "isSetIdCardBack", false)) {
                            put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                            canNext = true;
                        } else {
                            put_btn.setBackgroundColor(Color.GRAY);
                            canNext = false;
                        }
                    } else {
                        put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                        canNext = true;
                    }

                }
            }
        } else {
            // When certifications are not required, only the ID and bank photo flags count, and
            // school images are ignored.
            if (bank_needImage) {
                if (SharedPreferencesUtils.getBoolean(weak.get(), "isSetBankFront", false) && SharedPreferencesUtils.getBoolean
                        (weak.get(), "isSetBankBack", false)
                        && SharedPreferencesUtils.getBoolean(weak.get(), "isSetIdCardFront", false) && SharedPreferencesUtils
                        .getBoolean(weak.get(), "isSetIdCardBack", false)) {
                    put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                    canNext = true;
                } else {
                    put_btn.setBackgroundColor(Color.GRAY);
                    canNext = false;
                }
            } else {
                put_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                canNext = true;
            }

        }
    }

    /**
     * Posts one side of the bank card for staffId, with type front or back as a query parameter
     * and the file in a part named cardImage. Success saves isSetBankFront or isSetBankBack and
     * re-runs dealNext.
     */
    private void upLoadBankCard(String localTempPaths, final String flag) {
        File file = new File(localTempPaths);
        String uri = "https://api.example/mobile/staff/uploadAccountImage/" + staffId;
        RequestParams params = new RequestParams(uri);
        params.setMultipart(true);
        params.addQueryStringParameter("type", flag);
        params.addBodyParameter("cardImage", file, "image/*", "bankimage.png");
        params.addHeader("anem", "bankimage.png");
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        params.addHeader("token", token);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    JSONObject obj1 = obj.getJSONObject("status");
                    String code = obj1.optString("code");
                    String msg = obj1.optString("message");
                    if (code.equals("0")) {
                        if ("front".equals(flag)) {
                            SharedPreferencesUtils.saveBoolean(weak.get(), "isSetBankFront", true);
                        } else {
                            SharedPreferencesUtils.saveBoolean(weak.get(), "isSetBankBack", true);
                        }
                        dealNext();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        showToastShort(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Writes the bitmap as JPEG at quality 50 into a myFolder directory under the cache directory,
     * and returns the path, or "" on an IOException. Example: flag bank_front gives
     * bank_front.jpg, then bank_front_cropped.jpg, so each slot overwrites its own file.
     */
    private String saveCroppedImage(Bitmap mBitmap, String flag) {

        File file = new File(getCacheDir(), "myFolder");
        if (!file.exists())
            file.mkdir();
        String file_name = new File(flag + ".jpg".trim()).getName();
        String tempPath = new File(file, file_name.substring(0, file_name.lastIndexOf(".")) + "_cropped" + file_name
                .substring(file_name.lastIndexOf("."))).getPath();
        File localTemp = new File(tempPath);
        try {
            // createNewFile returns false for an existing file without failing, and the output
            // stream then overwrites it.
            localTemp.createNewFile();
            FileOutputStream fos = new FileOutputStream(localTemp);
            // The inner finally closes the stream even when compress or flush throws, and the
            // outer catch turns that failure into the empty path.
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return tempPath;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Builds chained overlays in which each tap hides the current step and shows the next one. The
     * chain runs from the ID front to the ID back, the bank front, the bank back, the school
     * section when needStu is set, and finally the next button. It starts only while showGuide1 is
     * not true.
     */
    private void setGuideView() {
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(weak.get());

        View topFrontView = inflater.inflate(R.layout.arrow_top, null);
        TextView tv_content_front = topFrontView.findViewById(R.id.tv_content);
        tv_content_front.setText("点击上传身份证正面照片");
        topFrontView.setLayoutParams(lParams);

        View bottomBackView = inflater.inflate(R.layout.arrow_bottom, null);
        TextView tv_content_back = bottomBackView.findViewById(R.id.tv_content);
        tv_content_back.setText("点击上传身份证反面照片");
        bottomBackView.setLayoutParams(lParams);

        View topBankFrontView = inflater.inflate(R.layout.arrow_top, null);
        TextView tv_bank_front = topBankFrontView.findViewById(R.id.tv_content);
        tv_bank_front.setText("点击上传银行卡正面照片");
        topBankFrontView.setLayoutParams(lParams);

        View bottomBankBackView = inflater.inflate(R.layout.arrow_bottom, null);
        TextView tv_bank_back = bottomBankBackView.findViewById(R.id.tv_content);
        tv_bank_back.setText("点击上传银行卡反面照片");
        bottomBankBackView.setLayoutParams(lParams);

        View bottomSchooView = inflater.inflate(R.layout.arrow_bottom, null);
        TextView tv_school = bottomSchooView.findViewById(R.id.tv_content);
        tv_school.setText("点击上传学生证、学生证明资料照片");
        bottomSchooView.setLayoutParams(lParams);

        View topPutView = inflater.inflate(R.layout.arrow_bottom, null);
        TextView tv_put = topPutView.findViewById(R.id.tv_content);
        tv_put.setText("点击【下一步】按钮签署入职合同/协议");
        topPutView.setLayoutParams(lParams);

        // Every step is built before the first is shown, because each click callback shows the
        // next guide through its field.
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(front_image)
                .setCustomGuideView(topFrontView)
                .setDirction(GuideView.Direction.BOTTOM1)
                .setShape(GuideView.MyShape.CIRCULAR1)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                        guideView1.show();
                    }
                })
                .build();

        guideView1 = GuideView.Builder
                .newInstance(this)
                .setTargetView(card_add_back)
                .setCustomGuideView(bottomBackView)
                .setDirction(GuideView.Direction.TOP1)
                .setShape(GuideView.MyShape.CIRCULAR1)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView1.hide();
                        // The scroll and the next show run in one posted task, so the bank card
                        // section is scrolled into view before its overlay appears.
                        sv_souce.post(new Runnable() {
                            @Override
                            public void run() {
                                sv_souce.scrollTo(0, bank_card_line.getTop());
                                guideView2.show();
                            }
                        });

                    }
                })
                .build();

        guideView2 = GuideView.Builder
                .newInstance(this)
                .setTargetView(bank_add_line)
                .setCustomGuideView(topBankFrontView)
                .setDirction(GuideView.Direction.BOTTOM1)
                .setShape(GuideView.MyShape.CIRCULAR1)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView2.hide();
                        guideView3.show();
                    }
                })
                .build();

        // needStu decides whether guideView3 leads to the school step (guideView4) or straight to
        // the next button (guideView5).
        if (needStu) {
            guideView3 = GuideView.Builder
                    .newInstance(this)
                    .setTargetView(bank_add_back)
                    .setCustomGuideView(bottomBankBackView)
                    .setDirction(GuideView.Direction.TOP1)
                    .setShape(GuideView.MyShape.CIRCULAR1)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView3.hide();
                            sv_souce.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv_souce.scrollTo(0, school_line.getTop());
                                    guideView4.show();
                                }
                            });

                        }
                    })
                    .build();

            guideView4 = GuideView.Builder
                    .newInstance(this)
                    .setTargetView(school_detail_line)
                    .setCustomGuideView(bottomSchooView)
                    .setDirction(GuideView.Direction.TOP1)
                    .setShape(GuideView.MyShape.CIRCULAR1)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView4.hide();
                            sv_souce.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv_souce.scrollTo(0, put_line.getTop());
                                    guideView5.show();
                                }
                            });

                        }
                    })
                    .build();

            guideView5 = GuideView.Builder
                    .newInstance(this)
                    .setTargetView(put_btn)
                    .setCustomGuideView(topPutView)
                    .setDirction(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setRadius(80)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView5.hide();
                            // showGuide1 is saved only when the last step is tapped, so a user who
                            // leaves partway through sees the guide again next time.
                            SharedPreferencesUtils.saveBoolean(EntrySouceActivity.this, "showGuide1", true);
                        }
                    })
                    .build();
        } else {
            guideView3 = GuideView.Builder
                    .newInstance(this)
                    .setTargetView(bank_add_back)
                    .setCustomGuideView(bottomBankBackView)
                    .setDirction(GuideView.Direction.TOP1)
                    .setShape(GuideView.MyShape.CIRCULAR1)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView3.hide();
                            sv_souce.post(new Runnable() {
                                @Override
                                public void run() {
                                    sv_souce.scrollTo(0, put_line.getTop());
                                    guideView5.show();
                                }
                            });

                        }
                    })
                    .build();

            guideView5 = GuideView.Builder
                    .newInstance(this)
                    .setTargetView(put_btn)
                    .setCustomGuideView(topPutView)
                    .setDirction(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setRadius(80)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickListener(new GuideView.OnClickCallback() {
                        @Override
                        public void onClickedGuideView() {
                            guideView5.hide();
                            SharedPreferencesUtils.saveBoolean(EntrySouceActivity.this, "showGuide1", true);
                        }
                    })
                    .build();
        }

        // The guide starts at its first step unless showGuide1 has already been saved as true.
        if (!SharedPreferencesUtils.getBoolean(this, "showGuide1", false)) {
            guideView.show();
        }
    }
}
