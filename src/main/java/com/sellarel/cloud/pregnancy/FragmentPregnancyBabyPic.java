/*
 * Shows one pregnancy day: text about the baby and the mother over a cover image, filled by
 * bindData from a PregnantData that arrives through EventBus or from saved state. The cover is a
 * user-chosen image URI stored in AccountPreferences when present, otherwise the server image URL
 * carried by the data. Horizontal swipes on the two text layouts move the home screen's date
 * navigator by one day, and a still tap on the mother section opens the mother-change screen.
 * Tapping the cover opens a dialog whose listener starts a picker, and the result returns through
 * onActivityResult, which stores the new URI. notifyParent asks a PregnancyHost parent to
 * regenerate the data.
 */
package com.sellarel.cloud.pregnancy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudImageLoader;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.widget.AlphaImageView;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.HomeActivity;
import com.sellarel.cloud.home.HomeTabListener;
import com.sellarel.cloud.pregnancy.bean.PregnantData;
import com.sellarel.cloud.pregnancy.cover.CoverImageDecoder;
import com.sellarel.cloud.pregnancy.cover.CoverRequestCode;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FragmentPregnancyBabyPic extends BaseFragment implements View.OnClickListener, View.OnTouchListener, HomeTabListener {

    public final static String TAG = FragmentPregnancyBabyPic.class.getSimpleName();
    /**
     * 当前展示的孕期数据
     */
    private PregnantData pregnantData;
    /**
     * Found by the "home_test" tag and cast to HomeActivity in onCloudFirstTimeLaunched; onTouch
     * uses it for day navigation, so it stays null until that callback has run.
     */
    private HomeActivity homeTestFragment;


    private AlphaImageView coverImage;
    private ImageView editButton;

    private TextView dueDateText;
    private TextView heightText;
    private TextView nameText;
    private TextView birthText;
    private TextView weightText;

    private LinearLayout momChangeLayout;
    private LinearLayout babyLayout;

    /**
     * System drag distance scaled for screen density; once a horizontal move exceeds it, the
     * parent is told not to intercept the gesture.
     */
    private int touchSlop;

    /**
     * Inflated once and kept across view recreations, so the fields below keep pointing at live
     * views.
     */
    private View rootView;

    /**
     * Server image URL from PregnantData.getImage; shown only when no custom cover URI is stored,
     * and saved along with the state.
     */
    private String backgroundUrl;
    Bitmap cachedBitmap = null;

    /**
     * Built on the first cover tap and then reused.
     */
    private AlertDialog coverDialog;

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();

        // Fresh data is requested only when online and TemporaryData holds no "pregnancy_data"
        // entry; binding still runs afterwards with whatever pregnantData holds, which loads at
        // least the cover.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (!TemporaryData.containsKey("pregnancy_data")) {
                notifyParent();
            }
        }
        homeTestFragment = (HomeActivity) getActivity().getSupportFragmentManager().findFragmentByTag("home_test");
        bindData(pregnantData);
    }

    @Override
    protected void onCloudRestoreState(Bundle savedInstanceState) {
        super.onCloudRestoreState(savedInstanceState);
        // A null bundle means there is nothing to restore, so the parent is asked to generate
        // data; otherwise the saved snapshot is rebound.
        if (savedInstanceState == null) {
            notifyParent();
        } else {
            pregnantData = (PregnantData) savedInstanceState.getSerializable("pregnancy_data");
            bindData(pregnantData);
        }
    }

    @Override
    protected void onCloudSaveState(Bundle savedInstanceState) {
        if (pregnantData != null) {
            PregnantData fix = new PregnantData();
            fix.setDay(pregnantData.getDay());
            fix.setWeek(pregnantData.getWeek());
            fix.setUrl(pregnantData.getUrl());
            //需要使用当前数据状态
            fix.setBabyTall(birthText.getText().toString());
            fix.setBabyWeight(nameText.getText().toString());
            fix.setFromPre(weightText.getText().toString());
            fix.setBabyDesc(dueDateText.getText().toString());
            fix.setMomDesc(heightText.getText().toString());
            fix.setImage(backgroundUrl);

            savedInstanceState.putSerializable("pregnancy_data", fix);
            super.onCloudSaveState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so the cached root is detached from its old container
        // before being returned; adding it while still attached would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pregnancy_babypic, container, false);
            coverImage = (AlphaImageView) rootView.findViewById(R.id.img_cover);
            editButton = (ImageView) rootView.findViewById(R.id.ll_tab_title_edit);

            dueDateText = (TextView) rootView.findViewById(R.id.tv_due_date_text);
            heightText = (TextView) rootView.findViewById(R.id.tv_mom_change_text);
            birthText = (TextView) rootView.findViewById(R.id.tv_birth_text);
            nameText = (TextView) rootView.findViewById(R.id.tv_baby_text);
            weightText = (TextView) rootView.findViewById(R.id.tv_from_pre_text);
            momChangeLayout = (LinearLayout) rootView.findViewById(R.id.ll_mom_change_text);
            babyLayout = (LinearLayout) rootView.findViewById(R.id.ll_baby);
            // Full width with wrap_content height lets the cover's height follow the loaded image.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            coverImage.setLayoutParams(params);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // onCreateView can run several times while unregistering happens only in onDestroy, and a
        // second register call for the same subscriber would fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        bindListeners();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void bindData(PregnantData pregnantData) {
        // Assigned even when null; in that case the text views keep their previous text and only
        // the cover is reloaded.
        this.pregnantData = pregnantData;
        if (pregnantData != null) {
            nameText.setText(pregnantData.getBabyWeight());
            birthText.setText(pregnantData.getBabyTall());
            weightText.setText(pregnantData.getFromPre());
            dueDateText.setText(pregnantData.getBabyDesc());
            heightText.setText(pregnantData.getMomDesc());
            backgroundUrl = pregnantData.getImage();
        }
        String coverUriString = AccountPreferences.findConfig().getPregnancyBackground();
        Uri coverUri = null;
        if (!TextUtils.isEmpty(coverUriString)) {
            coverUri = Uri.parse(coverUriString);
        }
        if (coverUri == null) {
            CloudImageLoader.getLoader().displayImage(backgroundUrl, coverImage, CloudImageLoader.plainDisplayOptions);
        } else {
            InputStream inputStream = null;
            try {
                //读取图片资源
                Bitmap bitmap;
                if (coverUri.toString().contains(":")) {
                    inputStream = new BaseImageDownloader(getActivity()).getStream(coverUri.toString(), null);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } else {
                    inputStream = getActivity().getAssets().open(coverUri.toString());
                    bitmap = CoverImageDecoder.decode(inputStream);
                }

                if (bitmap != null) {
                    coverImage.setImageBitmap(bitmap);
                } else {
                    coverImage.setImageResource(R.drawable.bg_delete_center);
                }
            } catch (Exception e) {
                coverImage.setImageResource(R.drawable.bg_delete_center);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Setting the listeners again is harmless because each setter replaces the previous
        // listener.
        bindListeners();
    }

    private void bindListeners() {
        coverImage.setOnClickListener(this);
        // Raises the edit button above the cover in the frame so it stays visible and tappable.
        editButton.bringToFront();
        editButton.setOnClickListener(this);

        // Both layouts get touch and click listeners; onTouch returns false, so clicks are still
        // delivered after the gesture handling.
        momChangeLayout.setOnTouchListener(this);
        momChangeLayout.setOnClickListener(this);

        babyLayout.setOnClickListener(this);
        babyLayout.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_title_edit:
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Offline, only the error dialog is shown and the edit button stays visible.
                    ErrorDialogManager.showError(getActivity(), 17,
                            10001);
                } else {
                    // Asks the parent to regenerate data and hides the button; showEditButton
                    // brings it back.
                    notifyParent();
                    hideEditButton();
                }
                break;

            case R.id.ll_baby:
                Log.d(TAG, "onClick$id.ll_baby");
                break;
            case R.id.ll_mom_change_text:
                Log.d(TAG, "onClick$id.ll_mom_change_text");
                break;
            case R.id.img_cover:
                // ChangeCoverListener receives this fragment, and the picked image comes back
                // through onActivityResult with a BIG_PICTURE_URI request code.
                if (coverDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("更换首页封面", new ChangeCoverListener(this));
                    coverDialog = builder.create();
                    coverDialog.setCanceledOnTouchOutside(true);
                }

                if (!coverDialog.isShowing()) {
                    coverDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the start point that both the MOVE distance and the UP tap test are
                // measured from.
                downPoint.set((int) event.getX(), (int) event.getY());
                Log.d(TAG, "down:" + event.getX() + "," + event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a cancelled gesture that already passed the threshold
            // still changes the day.
            case MotionEvent.ACTION_UP:
                upPoint.set((int) event.getX(), (int) event.getY());
                /**自定义左右滑动*/
                switch (swipeDirection) {
                    case SWIPE_LEFT:
                        Log.d(TAG, "刷新后一天数据");
                        // Navigate first, then check whether a further day exists, so the toast
                        // appears once the last day is reached.
                        homeTestFragment.getDateNavigator().showNextDay();
                        if (!homeTestFragment.getDateNavigator().hasNextDay()) {
                            ToastUtils.show(getActivity(), "预产期已结束");
                        }
                        break;
                    case SWIPE_RIGHT:
                        Log.d(TAG, "刷新前一天数据");
                        homeTestFragment.getDateNavigator().showPreviousDay();
                        if (!homeTestFragment.getDateNavigator().hasPreviousDay()) {
                            ToastUtils.show(getActivity(), "预产期未开始");
                        }
                        break;
                    default:
                        // A gesture without a swipe counts as a tap only on the mother section and
                        // only if it moved at most 3 raw pixels on each axis; for example, down
                        // (10,10) and up (12,14) gives dy = 4 and is ignored.
                        if (v.getId() == R.id.ll_mom_change_text) {
                            if (Math.abs(downPoint.x - upPoint.x) > 3 || Math.abs(downPoint.y - upPoint.y) > 3) {
                                Log.d(TAG, "无效的触摸事件");
                            } else {
                                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                    DeprecatedActivityContainerForMomChange.start(getActivity(), pregnantData);
                                } else {
                                    ErrorDialogManager.showError(getActivity(), 17, 10001);
                                }
                            }
                        } else {
                            Log.d(TAG, "invalid touch");
                            // This early return skips the reset below, which is harmless because
                            // the direction is already invalid on this branch.
                            return false;
                        }
                }
                // Reset so the next gesture starts without a direction.
                swipeDirection = SWIPE_DIRECTION_INVALID;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel matters; for example, down at x = 100 and a move to x =
                // 40 gives -60, which reaches the 50-pixel threshold and sets SWIPE_LEFT, so UP
                // shows the next day.
                float moveX = event.getX() - downPoint.x;
                if (Math.abs(moveX) > touchSlop && babyLayout.getParent() != null) {
                    babyLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (Math.abs(moveX) >= SWIPE_THRESEHOLD) {
                    if (moveX > 0) {
                        swipeDirection = SWIPE_RIGHT;
                    } else {
                        swipeDirection = SWIPE_LEFT;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Gesture state carried from DOWN and MOVE to UP; swipeDirection holds SWIPE_LEFT (1),
     * SWIPE_RIGHT (-1) or SWIPE_DIRECTION_INVALID (0), and the threshold is in raw pixels, unlike
     * touchSlop.
     */
    Point downPoint = new Point();
    Point upPoint = new Point();
    int swipeDirection = SWIPE_DIRECTION_INVALID;
    final int swipeThreshold = 50;
    private static final int SWIPE_DIRECTION_INVALID = 0;
    private static final int SWIPE_LEFT = 1;
    private static final int SWIPE_RIGHT = -1;
    private static final int SWIPE_THRESEHOLD = 50;

    /**
     * Does nothing when there is no parent fragment or the parent is not a PregnancyHost, so
     * regeneration happens only under such a parent.
     */
    private void notifyParent() {
        // 通知父Fragment
        if (getParentFragment() != null && getParentFragment() instanceof PregnancyHost) {
            ((PregnancyHost) getParentFragment()).generateData();
        }
    }

    public final void showEditButton() {
        // Both GONE and INVISIBLE count as hidden; hiding always uses INVISIBLE, so the button
        // keeps its layout space.
        if (editButton.getVisibility() == View.GONE || editButton.getVisibility() == View.INVISIBLE) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    public final void hideEditButton() {
        if (editButton.getVisibility() == View.VISIBLE) {
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
        // Unregistering only here pairs with the guarded register in onCreateView. Events may
        // still arrive between view destruction and this call, which works because rootView and
        // its views are kept.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到EventBus发送的PregnantData后，更新UI。
     */
    public void onEventMainThread(PregnantData pregnantData) {
        // greenrobot EventBus matches subscribers by this method name and delivers on the main
        // thread, so renaming it stops the updates. Null payloads are ignored, and the birthday is
        // stored in the account config before binding.
        if (pregnantData != null) {
            this.pregnantData = pregnantData;
            AccountPreferences.findConfig().setBirthday(pregnantData.getBirthday());
            bindData(this.pregnantData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void setCoverAlpha(int alpha) {
        // Called through HomeTabListener, possibly before onCreateView has assigned coverImage.
        if (coverImage != null) {
            coverImage.applyAlpha(alpha);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the BIG_PICTURE_URI request is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CoverRequestCode.BIG_PICTURE_URI.requestCode) {
            Bundle extras = data.getExtras();
            if (extras.containsKey(MediaStore.EXTRA_OUTPUT)) {
                Uri uri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                loadImage(coverImage, uri);
                // Persisting the URI makes later bindData calls load this custom cover instead of
                // backgroundUrl.
                AccountPreferences.findConfig().setPregnancyBackground(uri);
            } else if (extras.containsKey("restore_inited") && extras.getBoolean("restore_inited")) {
                // 清除自定义封面
                AccountPreferences.findConfig().setPregnancyBackground((Uri) null);
                // With a null URI, loadImage leaves the displayed bitmap as it is; the default
                // cover returns on the next bindData, which finds no stored URI.
                loadImage(coverImage,null);
                ToastUtils.show(getActivity(), R.string.pic_restore_ok);
            }
        }
    }

    /**
     * Uses the same ":" split as bindData, but decodes asset images with BitmapFactory instead of
     * CoverImageDecoder. Errors are printed, and a failed or null decode leaves the current image
     * in place.
     */
    private void loadImage(ImageView coverImage, Uri uri) {
        InputStream fis;
        try {
            Bitmap bitmap = null;
            if (uri != null) {
                if (uri.toString().contains(":")) {
                    BaseImageDownloader downloader = new BaseImageDownloader(getActivity());
                    fis = downloader.getStream(uri.toString(), null);
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } else {
                    fis = getActivity().getAssets().open(uri.toString());
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                }
            }
            if (bitmap != null) {
                coverImage.setImageBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
