/*
 * Base for per-measurement proxies that hold one MeasureType and a TypedCloudDevice built from it.
 * They also carry per-session state (contact, self-enter flag, index, upload flag, pregnancy
 * state) and a string-keyed extras map. Subclasses supply the fragment factories and the guide
 * picture and video paths. This class turns those paths, and the type's key, into server URLs
 * through RequestFactory. The module is looked up on each getModule call through
 * MeasureModuleHelper rather than cached, and the proxy itself is handed to MeasureGuideActivity,
 * which is why it is Serializable.
 */
package com.sellarel.cloud.base.controller.module.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.CloudDeviceProvider;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.device.TypedCloudDevice;
import com.sellarel.cloud.base.controller.module.page.provider.FragmentCreator;
import com.sellarel.cloud.base.controller.module.page.provider.ProxyFragmentFactory;
import com.sellarel.cloud.measure.MeasureGuideActivity;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.io.Serializable;
import java.util.HashMap;

public abstract class AbstractMeasureProxy<T extends BaseMeasureData>
                implements
                ProxyFragmentFactory<BaseFragment, T>,
                FragmentCreator<Fragment>,
                GuideSource,
                Serializable {

    /**
     * Returned by getMeasureType, while getModule and the URL methods read the type through
     * device; the constructor gives both the same value.
     */
    @Deprecated
    private MeasureType    measureType;

    private CloudDeviceProvider<?> device;

    private boolean                  selfEnter    = false;
    /**
     * Set and read by callers; nothing in this class interprets it.
     */
    private int                      index;
    private boolean                  uploading;

    private PregnantData.State pregnantState;
    private ContactPerson contact;

    /**
     * Values stored through putExtra are Serializable, so the map can travel with the serialized
     * proxy.
     */
    private HashMap<String, Object>  extras       = new HashMap<String, Object>();

    /**
     * A null type is rejected up front, so device and measureType are never null afterwards.
     */
    public AbstractMeasureProxy(MeasureType mt) {
        if (mt == null) {
            throw new IllegalArgumentException("AbstractMeasureProxy init error.");
        }
        measureType = mt;
        device = new TypedCloudDevice(mt);
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    /**
     * Maps the device's type to its device id, then to the module registered for the current
     * account; for BP the lookup key is "BloodPressureID".
     */
    public MeasureModule<?> getModule() {
        return MeasureModuleHelper.getModule(device.getMeasureType());
    }

    public <S extends Serializable> void putExtra(String key, S value) {
        extras.put(key, value);
    }

    /**
     * The cast is unchecked, so a value stored under another type fails with ClassCastException
     * where the caller assigns it.
     */
    @SuppressWarnings( "unchecked" )
    public <S extends Serializable> S getExtra(String key, S def) {
        // containsKey is checked rather than a null result, so a key stored with a null value
        // yields null, not def.
        return extras.containsKey(key) ? (S) extras.get(key) : def;
    }

    /**
     * Returns this so calls can be chained; the return type is the raw proxy type.
     */
    public AbstractMeasureProxy setPregnantState(PregnantData.State pregnantState) {
        this.pregnantState = pregnantState;
        return this;
    }

    public PregnantData.State getPregnantState() {
        return pregnantState;
    }

    /**
     * Delegates to the provider created in the constructor.
     */
    public CloudDevice getDevice() {
        return device.getDevice();
    }

    public void setContact(ContactPerson contact_) {
        this.contact = contact_;
    }

    public ContactPerson getContact() {
        return contact;
    }

    public void setSelfEnter(boolean selfEnter) {
        this.selfEnter = selfEnter;
    }

    public boolean isSelfEnter() {
        return selfEnter;
    }

    /** 一次上传结束时清除 */
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * contactPerson must be non-null, because isContactSelf is called on it. The result goes into
     * extras under "key_is_self_enter"; the selfEnter field is not touched.
     */
    public void bindContact(ContactPerson contactPerson) {
        contact = contactPerson;
        if (contact.isContactSelf(AccountProxy.getInstance().getCurrentAccount()))
            this.putExtra("key_is_self_enter", true);
        else
            this.putExtra("key_is_self_enter", false);
    }

    /**
     * An absent "key_measuretype" falls back to "measure", so a proxy with no such extra counts as
     * measure mode; any other stored string makes this false.
     */
    public boolean isMeasureMode() {
        return TextUtils.equals(getExtra("key_measuretype", "measure"), "measure");
    }

    /**
     * Delegates to the subclass's monthly detail fragment.
     */
    public BaseFragment createFragment2(Bundle bundle) {
        return createMonthlyDetailFragment(bundle);
    }

    /** 引导视图图片的地址 */
    abstract protected String getPictureUrlPath();

    /** 引导视频的地址 */
    abstract protected String getVideoUrlPath();

    /**
     * Passes this proxy to the guide screen with the picture media mode.
     */
    @Override
    public void showPictureGuide(Context context) {
       MeasureGuideActivity.startGuide(context, this, "guide_media_picture");
    }

    @Override
    public String getPictureUrl() {
        return RequestFactory.buildUrl(getPictureUrlPath());
    }

    /**
     * For BP this builds the path "/knowledge/bp.html" before RequestFactory.buildUrl.
     */
    @Override
    public String getKnowledgeUrl() {
        return RequestFactory.buildUrl("/knowledge/" + device.getMeasureType().getKey() + ".html");
    }

    /** 本类设备的商城页面（服务器上的“/mall/类型.html”） */
    public String getMallUrl() {
        // For OXYL the path is "/mall/oxyl.html".
        return RequestFactory.buildUrl("/mall/" + device.getMeasureType().getKey() + ".html");
    }

    /**
     * Empty by default; subclasses may override.
     */
    @Override
    public void onReset() {

    }

    /**
     * For network types 0, 1 and 99 the video guide starts at once; for any other value a dialog
     * asks first, and only the confirm button starts it. context is final because the listener
     * captures it.
     */
    @Override
    public void showGuide(final Context context) {
        switch(NetworkUtil.getNetworkType(context)){
            case 0:
            case 1:
            case 99:
                MeasureGuideActivity.startGuide(context, this, "guide_media_video");
                break;
            default:
                AlertDialog dialog = new AlertDialog.Builder(context,DialogColors.getDialogTheme()).setMessage(R.string.not_wifi_net)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // AbstractMeasureProxy.this is needed because a plain this
                                        // here would be the listener.
                                        MeasureGuideActivity.startGuide(context, AbstractMeasureProxy.this, "guide_media_video");
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
                break;
        }
    }

    @Override
    public String getVideoUrl() {
        return RequestFactory.buildUrl(getVideoUrlPath());
    }
}
