/*
 * Shows one baby's profile and lets the user edit its date, gender, height, weight and avatar,
 * each through its own dialog or picker. The baby id comes from saved state or the launching
 * intent, and the locally held record is drawn at once and then refreshed from BabyController in
 * onStart. Each edit uploads a single keyed field through BabyController. On code 0 it copies the
 * value into the in-memory baby, saves it locally with saveBaby and redraws through showBabyInfo.
 * The avatar runs from camera or gallery, then a crop activity, then a Base64 PNG upload. The
 * confirm button makes this baby the account's current one and opens the main screen.
 */
package com.sellarel.cloud.pregnancy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.ApplicationCloud;
import com.sellarel.CloudImageLoader;
import com.sellarel.Constants;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.FileUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.cloud.setting.ActivitySettingChangeNickName;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.component.DialogColors;
import com.sellarel.component.RoundedImageView;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StorageUtils;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.annotation.LayoutId;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Every click is routed through the single onClick switch, including the custom action bar's title
 * and back button. Each upload callback follows the same pattern: code 10001 opens an error dialog
 * through ErrorDialogManager, code 0 commits the change locally and redraws, and any other code
 * leaves the screen as it is.
 */
@LayoutId(value = R.layout.activity_baby_info_detail)
public class ActivityBabyInfoDetail extends BasePermissionActivity implements View.OnClickListener {

    private LinearLayout preBornDayLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout avatarLayout;
    private LinearLayout genderLayout;
    private LinearLayout tallLayout;
    private LinearLayout growthLayout;
    private LinearLayout weightLayout;
    private LinearLayout birthdayLayout;

    private RoundedImageView avatarView;
    private TextView prebornDayText;
    private TextView nameText;
    private TextView genderText;
    private TextView ageText;
    private TextView tallText;
    private TextView weightText;
    private Button confirmButton;
    private TextView birthdayText;
    private View placeholderView;

    /**
     * 正处于编辑状态的baby
     */
    Baby baby;

    /**
     * Stays -1 when neither saved state nor the launching intent carries key_baby_id; -1 is also
     * what onSaveInstanceState writes when no baby is loaded.
     */
    int babyId = -1;

    /**
     * Holds only the avatar chooser built in showAvatarDialog, so onStart can dismiss it; the
     * gender dialog uses a local variable of the same name and is not tracked here.
     */
    private AlertDialog dialog;
    /**
     * Index of the checked row in the gender dialog, refreshed from the baby's sex priority in
     * showBabyInfo; in showGenderDialog index 0 maps to Male and 1 to FeMale.
     */
    private int selectedGender;

    /**
     * The id travels under key_baby_id, the same key preLoadData reads and onSaveInstanceState
     * writes, so all three must use the same string.
     */
    public static void start(Context c, int bId) {
        Intent intent = new Intent(c, ActivityBabyInfoDetail.class);
        intent.putExtra("key_baby_id", bId);
        c.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        // The default bar content is replaced by a custom view whose title and back button both
        // report to this activity's onClick.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customeBar = LayoutInflater.from(this).inflate(
                R.layout.layout_actionbar_common, null);
        TextView titleView = (TextView) customeBar.findViewById(R.id.tv_title);
        titleView.setText(R.string.activity_title_baby_detail);
        titleView.setOnClickListener(this);
        ImageButton ibLeftButton = (ImageButton) customeBar.findViewById(R.id.ib_left);
        ibLeftButton.setImageResource(R.drawable.ib_back_normal);
        ibLeftButton.setOnClickListener(this);
        actionBar.setCustomView(customeBar, layoutParams);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Saved state is checked before the intent so a recreated activity reloads the same baby;
        // if neither has the key, babyId keeps its default of -1.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_baby_id")) {
            babyId = savedInstanceState.getInt("key_baby_id", -1);
        } else if (getIntent() != null && getIntent().hasExtra("key_baby_id")) {
            babyId = getIntent().getIntExtra("key_baby_id", -1);
        }
        // If no record is found, showBabyInfo draws nothing until the fetch in onStart delivers a
        // Baby.
        this.baby = BabyController.getInstance().getBabyById(babyId);
    }


    @Override
    protected void postInitUI() {
        // Relies on initUI having already assigned every layout and the confirm button.
        preBornDayLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        tallLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        growthLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initUI() {
        preBornDayLayout = (LinearLayout) findViewById(R.id.layout_preborn_day);
        nickNameLayout = (LinearLayout) findViewById(R.id.layout_nickname);
        avatarLayout = (LinearLayout) findViewById(R.id.layout_avatars);
        genderLayout = (LinearLayout) findViewById(R.id.layout_gender);
        growthLayout = (LinearLayout) findViewById(R.id.layout_growth);
        tallLayout = (LinearLayout) findViewById(R.id.layout_tall);
        weightLayout = (LinearLayout) findViewById(R.id.layout_weight);
        birthdayLayout = (LinearLayout) findViewById(R.id.layout_info_baby_age);

        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        prebornDayText = (TextView) findViewById(R.id.tv_baby_preborn);
        genderText = (TextView) findViewById(R.id.tv_gender);
        nameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (TextView) findViewById(R.id.tv_age);
        tallText = (TextView) findViewById(R.id.tv_tall);
        weightText = (TextView) findViewById(R.id.tv_weight);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        birthdayText = (TextView) findViewById(R.id.tv_birthdate);
        placeholderView = findViewById(R.id.view_placeholder);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Closes the avatar chooser if it is still open; it stays up while the camera, gallery or
        // crop screen started from it is in front.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The cached record is drawn first, so the screen is filled before the controller's fetch
        // returns.
        showBabyInfo();
        BabyController.getInstance().fetchBabyDetail(babyId,
                new TaskCallback() {

                    @Override
                    public void onTaskEvent(int eventType, Object data) {
                        // A null result or anything that is not a Baby leaves the previous record
                        // and view in place.
                        if (data == null || !(data instanceof Baby)) {
                            return;
                        }
                        ActivityBabyInfoDetail.this.baby = (Baby) data;
                        showBabyInfo();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_title:
                // Tapping the title only writes a trace of babyId and, when a baby is loaded, its
                // id, name and gender.
                Logger.trace(ActivityBabyInfoDetail.this.getClass().getSimpleName(),
                        ">>>\nbabyId:" + babyId + (baby == null ? "" : "id:" + baby.getId() + "," + baby.getBabyName() + "," + baby.getBabyGender()));
                break;
            case R.id.btn_confirm:
                checkAccount();
                break;
            case R.id.layout_gender:
                showGenderDialog();
                break;
            case R.id.layout_preborn_day:
                // Both date rows share showDatePicker; true selects the due-date field and upload
                // key, false selects the birthday.
                showDatePicker(prebornDayText, R.string.birthday_hint, true);
                break;
            case R.id.layout_info_baby_age:
                showDatePicker(birthdayText, R.string.baby_info_birthday, false);
                break;
            case R.id.layout_tall:
                showHeightPicker(tallText);
                break;
            case R.id.layout_weight:
                showWeightPicker(weightText);
                break;
            case R.id.layout_avatars:
                showAvatarDialog();
                break;
            case R.id.layout_growth:
                viewBaby(v);
                break;
            case R.id.layout_nickname:
                // Hands the nickname editor this class's simple name, babyId and the baby's
                // current name.
                ActivitySettingChangeNickName.startForBaby(this, ActivityBabyInfoDetail.class.getSimpleName(), babyId, baby.getBabyName());
                break;
            default:
                break;
        }
    }


    public void checkAccount() {
        // Sends a status update for this baby with the flags true and false. On code 0 it sets the
        // account's baby id, asks for a fresh account detail, activates the baby in the controller
        // and opens the main screen.
        BabyController.getInstance().updateBabyStatus(babyId, true, false, new TaskListener() {

            @Override
            public void onPostExecute(int id, StatusInfo statusInfo) {
                super.onPostExecute(id, statusInfo);
                switch (statusInfo.getCode()) {
                    case 10001:
                        ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                10001);
                        break;
                    case 0:
                        AccountProxy.getInstance().getCurrentAccount()
                                .setBabyId(babyId);
                        AccountProxy.getInstance().requestCurrentAccountDetail();
                        BabyController.getInstance().activateBaby(baby);
                        ActivityMain.launch(ActivityBabyInfoDetail.this);
                        break;
                }

            }
        });
    }

    public void showBabyInfo() {
        // Skipped when no record is loaded or the activity is closing, so late network callbacks
        // do not write into a screen that is going away.
        if (this.baby == null || isFinishing()) {
            return;
        }

        //avatar
        CloudImageLoader.getLoader().displayImage(this.baby.getAvatar(), avatarView);

        //baby gender
        genderText.setText(this.baby.getBabySex().toString());
        //baby name
        nameText.setText(this.baby.getBabyName());

        //tall
        if (this.baby.getTall() != 0) {
            // Zero counts as unset: the row keeps whatever text it had instead of showing 0cm, and
            // weight below works the same way.
            tallText.setText(this.baby.getTall() + "cm");

        }

        //weight
        if (this.baby.getWeight() != 0) {
            weightText.setText(this.baby.getWeight() + "kg");

        }
        // Only one of the two date rows is visible. An empty or null birthday shows the due-date
        // row, otherwise the birthday row shows, and the placeholder is made invisible in both
        // cases.
        if (TextUtils.isEmpty(this.baby.getBirthday())) {
            birthdayLayout.setVisibility(View.GONE);
            preBornDayLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.INVISIBLE);
        } else {
            preBornDayLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.INVISIBLE);
        }


        //prebornDay
        prebornDayText.setText(this.baby.getPrebornday());

        //birthday
        birthdayText.setText(this.baby.getBirthday());

        //checked gender
        selectedGender = this.baby.getBabySex().getPriority();

        //age
        if (this.baby.getAge() != null) {
            // The age row is only ever made visible here and is never hidden again by this class.
            findViewById(R.id.tr_age).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded baby's own getBabyId rather than the babyId field; with no baby loaded
        // it stores -1, which preLoadData then restores as -1.
        outState.putInt("key_baby_id", baby == null ? -1 : baby.getBabyId());
    }

    private void showAvatarDialog() {
        // The camera button starts request 1 and the gallery button starts request 5 or 4.
        // onActivityResult turns each result into a crop request and finally a save.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogColors.getDialogTheme());
        builder.setCancelable(true);
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_head_bottom, null);
        contentView.findViewById(R.id.btn_photograph).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //判断是否有SD卡
                        if (StorageUtils.isSdcardAvailable()) {
                            // The photo goes to a fixed file named from babyId at the external
                            // storage root. onActivityResult case 1 rebuilds this exact path, so
                            // the two names must match.
                            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), babyId + "_baby_icon.jpg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        }
                        startActivityForResult(intent, 1);
                    }
                });
        contentView.findViewById(R.id.btn_gallery).setOnClickListener(
                new OnClickListener() {

                    @Override
                    @SuppressLint("InlinedApi")
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setType("image/*");

                        // On KitKat and later the document picker is tried first with request 5.
                        // If no app handles it, control falls through to ACTION_GET_CONTENT with
                        // request 4, and the toast appears only if that also has no handler.
                        if (ApplicationCloud.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            try {
                                startActivityForResult(intent, 5);
                                return;
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        try {
                            startActivityForResult(intent, 4);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "您没有可以打开图库的应用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.setView(contentView);
        // Kept in the field so onStart can dismiss it once the captured or picked image returns.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled, and super is called afterwards in
        // every case.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                /**
                 * 对应showAvatarDialog()
                 * 5  使用Intent.ACTION_OPEN_DOCUMENT，获取文件路径，再进行裁剪
                 * 4  使用Intent.ACTION_GET_CONTENT，data.getData()返回Uri，再进行裁剪
                 * 1  照相，裁剪
                 * 2  裁剪结果
                 */
                case 5:
                    // The document Uri is turned into a file path by FileUtils and then back into
                    // a file Uri before cropping.
                    String path = FileUtils.getPath(getApplicationContext(), data.getData());
                    cropAvatar(Uri.fromFile(new File((path))));
                    break;

                case 4:
                    //从图库返回上来的Uri
                    Uri uri = data.getData();
                    cropAvatar(uri);
                    break;

                case 1:
                    if (StorageUtils.isSdcardAvailable()) {
                        // Reads the file the camera intent was told to write; without storage an
                        // error dialog appears and no crop is started.
                        cropAvatar(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + babyId + "_baby_icon.jpg")));
                    } else {
                        ErrorDialogManager.showErrorCodeDialog(this, 15, 10004, true);
                    }
                    break;
                case 2:
                    // The crop result carries the bitmap itself, because cropAvatar asks for
                    // return-data.
                    saveAvatarFromIntent(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void cropAvatar(Uri uri) {
        // A null Uri starts nothing, so no request 2 result follows.
        if (uri != null) {
            // Requests a square 1:1 crop scaled to 320 by 320 pixels and returned inline as a
            // bitmap extra; the result comes back as request 2.
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            //设置裁剪框比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            //设置裁剪图片大小
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);

            intent.putExtra("scale", true);

            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, 2);
        }
    }

    private void saveAvatarFromIntent(Intent data) {
        if (data == null) {
            return;
        }

        Bitmap bitmap = null;
        Bundle extra = data.getExtras();
        if (extra != null) {
            // The bitmap is shown at once, before the upload, so the avatar view changes even when
            // the server does not answer with code 0; the stored record changes only on code 0.
            bitmap = extra.getParcelable("data");
            BitmapDrawable background = new BitmapDrawable(bitmap);
            avatarView.setImageDrawable(background);
        }

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is encoded as PNG and then as Base64. That string is the upload payload
            // and, on code 0, becomes the avatar value that showBabyInfo passes to the image
            // loader.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            final String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            BabyController.getInstance().updateBabyText(babyId, encoded, new TaskListener() {

                @Override
                public void onPostExecute(int id, StatusInfo statusInfo) {
                    super.onPostExecute(id, statusInfo);
                    switch (statusInfo.getCode()) {
                        case 10001:
                            ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                    10001);
                            break;
                        case 0:
                            ActivityBabyInfoDetail.this.baby.setAvatar(encoded);
                            //保存到本地
                            BabyController.getInstance().saveBaby(ActivityBabyInfoDetail.this.baby);
                            showBabyInfo();
                            break;
                    }

                }
            });

        }

    }

    private void showGenderDialog() {


        // Starts with the row at selectedGender checked; since the dialog is a local variable,
        // onStart does not dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this, DialogColors.getDialogTheme()).setSingleChoiceItems(
                getResources().getStringArray(R.array.gender_array), selectedGender, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking row 0 or 1 uploads the gender and closes the dialog; any other
                        // index does nothing and leaves the dialog open.
                        switch (which) {
                            case 0:
                                updateGender(Baby.BabyGender.Male);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                break;
                            case 1:
                                updateGender(Baby.BabyGender.FeMale);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 更新选择的性别
     */
    private void updateGender(final Baby.BabyGender gender) {
        //更新宝贝信息(性别)
        BabyController.getInstance().updateBabyInfo(babyId, "gender", gender.getOrigin(), new TaskListener() {

            @Override
            public void onPostExecute(int id, StatusInfo statusInfo) {
                super.onPostExecute(id, statusInfo);
                switch (statusInfo.getCode()) {
                    case 10001:
                        ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                10001);
                        break;
                    case 0:
                        // The origin value sent to the server under the key gender becomes the
                        // local sex, and the redraw then moves selectedGender to match.
                        ActivityBabyInfoDetail.this.baby.setBabySex(gender.getOrigin());
                        //更新本地信息
                        BabyController.getInstance().saveBaby(ActivityBabyInfoDetail.this.baby);
                        showBabyInfo();
                        break;
                }

            }
        });
    }


    /**
     * update due date or birthday
     */
    public void showDatePicker(final TextView view, int resId, final boolean preborn) {
        // Starts at today unless the matching stored date exists; that date is parsed with
        // DATE_PATTERN and becomes the picker's initial year, month and day.
        Calendar calendar = Calendar.getInstance();
        if (this.baby.getPrebornday() != null && preborn) {
            Date date = DateUtils.parse(this.baby.getPrebornday(), DateUtils.DATE_PATTERN);
            calendar.setTime(date);
        }
        if (this.baby.getBirthday() != null && !preborn) {
            Date date = DateUtils.parse(this.baby.getBirthday(), DateUtils.DATE_PATTERN);
            calendar.setTime(date);
        }
        Long maxDate = null;
        Long minDate = null;

        //如果是设置预产期，日期范围跨度为279天
        Calendar currentCal = Calendar.getInstance();
        // For a birthday only minDate is set, to now, and maxDate stays null. For a due date
        // maxDate is now and minDate is now plus 24105600000 ms, which is 279 days of 86400000 ms.
        // Both go to the dialog in the order maxDate, minDate.
        minDate = DateUtils.toMillis(currentCal);
        if (preborn) {
            maxDate = DateUtils.toMillis(currentCal);
            minDate = 24105600000L + maxDate;
        }

        DatePickerAlertDialog datePickerAlertDialog = new DatePickerAlertDialog(this,
                new OnDatePickedListener() {

                    @Override
                    public void onDatePicked(DatePicker picker, int year, int month,
                                             int day) {
                        // DatePicker months are zero-based, so month index 2 and day 7 become
                        // -03-07 after the year; this one string is shown, uploaded and stored.
                        final String dateStr = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                        // The row shows the new date before the server answers; only code 0 writes
                        // it into the record.
                        view.setText(dateStr);
                        //上传修改的日期

                        final String babyKey = preborn ? "prebornday" : "birthday";
                        BabyController.getInstance().updateBabyInfo(ActivityBabyInfoDetail.this.babyId, babyKey,
                                dateStr, new TaskListener() {

                                    @Override
                                    public void onPostExecute(int id, StatusInfo statusInfo) {
                                        super.onPostExecute(id, statusInfo);
                                        switch (statusInfo.getCode()) {
                                            case 10001:
                                                ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                                        10001);
                                                break;
                                            case 0:
                                                // The preborn flag picks the field that receives the
                                                // date, matching the key prebornday or birthday sent
                                                // above.
                                                if (preborn) {
                                                    ActivityBabyInfoDetail.this.baby.setPrebornday(dateStr);
                                                } else {
                                                    ActivityBabyInfoDetail.this.baby.setBirthday(dateStr);
                                                }
                                                //更新本地信息
                                                BabyController.getInstance().saveBaby(ActivityBabyInfoDetail.this.baby);
                                                showBabyInfo();
                                                break;
                                        }
                                    }
                                });
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), maxDate, minDate);
        datePickerAlertDialog.setCanceledOnTouchOutside(false);
        datePickerAlertDialog.setTitle(getString(resId));
        datePickerAlertDialog.show();
    }

    /**
     * 改变宝贝身高
     */
    private void showHeightPicker(final TextView view) {
        // 获取用户当前设置的值
        float height = 50.0f;
        // With no stored height, the default 50.0 goes through an int cast and stays 50.0.
        // String.valueOf gives 50.0, which is split at the dot into 50 and 0. A stored 72.5 gives
        // 72 and 5, and only the first digit after the dot is used.
        if (baby.getTall() == 0) {
            height = (int) height;
        } else {
            height = baby.getTall();
        }
        String h = String.valueOf(baby.getTall() != 0 ? baby.getTall() : height);
        int i = h.indexOf(".");
        //设定默认值
        int defaultFirst = Integer.valueOf(h.substring(0, i)).intValue();
        int defaultLast = Integer.valueOf(h.substring(i + 1, i + 2)).intValue();
        // firstMinValue, firstMaxValue,TODO 暂时定义默认宝宝身高的最大值为 239cm
        Dialog dialog = NumberPickerDialog.showDoublePicker(this, defaultFirst, 10,
                239, defaultLast, 0,
                9, getString(R.string.tall), "cm", new PickerCallback() {

                    /**
                     * 点击确定,更新到设置页面
                     */
                    @Override
                    public void onConfirm(final Object data) {
                        // The picked value is shown at once with the unit constant and uploaded as
                        // text under the key s_tall.
                        view.setText(data + Constants.UNIT_ch_CM);
                        BabyController.getInstance().updateBabyInfo(babyId, "s_tall", String.valueOf(data), new TaskListener() {

                            @Override
                            public void onPostExecute(int id, StatusInfo statusInfo) {
                                super.onPostExecute(id, statusInfo);
                                switch (statusInfo.getCode()) {
                                    case 10001:
                                        ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                                10001);
                                        break;
                                    case 0:
                                        // The picked value is read back as a String and parsed;
                                        // null is stored as 0, which showBabyInfo treats as unset.
                                        ActivityBabyInfoDetail.this.baby.setTall(data == null ? 0 : Float.valueOf((String) data));
                                        //更新本地信息
                                        BabyController.getInstance().saveBaby(ActivityBabyInfoDetail.this.baby);
                                        showBabyInfo();
                                        break;
                                }

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The picker window is widened to 90 percent of the screen width, for example 972 px on a
        // 1080 px wide screen.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 改变宝贝体重
     */
    private void showWeightPicker(final TextView view) {
        // 获取用户当前设置的值
        Float curWeightFloat = baby.getWeight() == 0 ? 5f : baby.getWeight();
        // With no stored weight, the default 5 gives 5.0, which splits into 5 and 0. A stored 3.25
        // gives 3 and 2, because only the first decimal digit is kept. The integer part ranges
        // from 1 to 149 and the tenth from 0 to 9.
        String curWeight = Float.toString(curWeightFloat);
        String[] curWeightStr = curWeight.split("\\.");

        Dialog dialog = NumberPickerDialog.showDoublePicker(this, Integer.valueOf(curWeightStr[0]),
                // firstMinValue, firstMaxValue,TODO 暂时定义默认宝宝体重的最大值为149kg
                1, 149, Integer.valueOf(curWeightStr[1].substring(0, 1)), 0, 9, getString(R.string.weight),
                "kg", new PickerCallback() {

                    @Override
                    public void onConfirm(final Object data) {
                        // A picked value of zero is refused with a toast, and nothing is shown or
                        // uploaded.
                        if (Float.valueOf(data.toString()) == 0) {
                            ToastUtils.show(ActivityBabyInfoDetail.this, R.string.ob_unknown);
                        } else {
                            view.setText(Float.valueOf(data.toString()) + "kg");
                            // The value is uploaded under the key weight as the picker's String;
                            // the local record receives its Float parse on code 0.
                            BabyController.getInstance().updateBabyInfo(babyId, "weight", (String) data, new TaskListener() {

                                @Override
                                public void onPostExecute(int id, StatusInfo statusInfo) {
                                    super.onPostExecute(id, statusInfo);
                                    switch (statusInfo.getCode()) {
                                        case 10001:
                                            ErrorDialogManager.showError(ActivityBabyInfoDetail.this, 15,
                                                    10001);
                                            break;
                                        case 0:
                                            ActivityBabyInfoDetail.this.baby.setWeight(Float.valueOf(data.toString()));
                                            //更新本地信息
                                            BabyController.getInstance().saveBaby(ActivityBabyInfoDetail.this.baby);
                                            showBabyInfo();
                                            break;
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * view baby content
     */
    public void viewBaby(View view) {
        // Opens GrowthActivity for this babyId through the base context, passing false as its
        // flag.
        GrowthActivity.startForBaby(getBaseContext(), babyId, false);

    }

}
