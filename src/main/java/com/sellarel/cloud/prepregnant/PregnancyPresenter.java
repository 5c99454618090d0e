/*
 * Drives a calendar screen by binding a PrePregnantBindingView to a PrePregnantViewModel and
 * turning the view's callbacks into work. Record toggles and day selection each pair an
 * Observable.OnSubscribe with a Subscriber. The network call runs on the RxJava IO scheduler, and
 * the subscriber updates the shared model and view on the Android main thread. The bbtRecorded and
 * fertile toggles write the new value into the model before the request, and their subscribers
 * revert it on error. Detail records open ProfileActivity with a key-specific ProfileRequest,
 * while temperature entries go through the BBT cache.
 */
package com.sellarel.cloud.prepregnant;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.basebodytemperature.BBTModule;
import com.sellarel.cloud.measure.basebodytemperature.cache.BBTCache;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTContactPersonController;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;
import com.sellarel.component.calendarview.CalendarDay;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.model.ProfileRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PregnancyPresenter implements PrePregnantView {

    /**
     * Created on the first temperature entry and reused afterwards.
     */
    private BBTContactPersonController bbtModel;

    /**
     * The view and model are package-visible so the observables and subscribers in this package
     * can update them directly.
     */
    final PrePregnantBindingView view;
    final PrePregnantViewModel model;

    public PregnancyPresenter(PrePregnantBindingView antennaView, PrePregnantViewModel antennaModel) {
        view = antennaView;
        model = antennaModel;
        view.bindData(model);
        view.setPresenter(this);
    }


    @Override
    public List<CalendarDay> toCalendarDays(Calendar calendar, Integer[] array) {
        Calendar tmp = Calendar.getInstance();
        tmp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        List<CalendarDay> sets = new ArrayList<>();
        if (array == null || array.length == 0) {
            return sets;
        }
        for (Integer i : array) {
            if (i != null) {
                tmp.set(Calendar.DAY_OF_MONTH, i);
                sets.add(CalendarDay.from(tmp));
            }

        }
        return sets;
    }

    @Override
    public List<CalendarDay> toCalendarDays(Calendar calendar, int[] array) {
        Calendar tmp = Calendar.getInstance();
        tmp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        List<CalendarDay> sets = new ArrayList<>();
        if (array == null || array.length == 0) {
            return sets;
        }
        for (Integer i : array) {
            if (i != null) {
                tmp.set(Calendar.DAY_OF_MONTH, i);
                sets.add(CalendarDay.from(tmp));
            }

        }
        return sets;
    }

    @Override
    public void onLeftClick(View v) {
        // The cast requires the bound view to be a BaseFragment; finishing its activity closes the
        // screen.
        BaseFragment fragment = (BaseFragment) view;
        fragment.getActivity().finish();
    }

    @Override
    public void onTitleClick(View v) {

    }


    @Override
    public void onRightClick(View v) {
        // Only shows the loading indicator.
        view.showLoading();
    }


    @Override
    public void onRecordClick(View v, RecordType t) {
        // Requires a logged-in account, since the current account is dereferenced without a null
        // check.
        ProfileRequest request = new ProfileRequest(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
        // Every detail page opens for the model's current date, and the key set in each case picks
        // the profile field it edits.
        request.setDate(model.getDate());
        switch (t) {
            case Ovulation:
                //排卵
                request.setKey("_ppreg_plsz");
                // (false, true) options give the page a footer layout but no header image.
                ProfileActivity.startProfileWithCallback(v.getContext(), "\u6392\u5375\u8bd5\u7eb8", request, new ProfileOptions(false, true));
                break;
            case Uncomfortable:
                //不舒服
                request.setKey("_ppreg_uncomfortableness");
                // Default options give neither a header image nor a footer.
                ProfileActivity.startProfileWithCallback(v.getContext(), "\u4e0d\u8212\u670d", request, new ProfileOptions());

                break;
            case EarlyPregnancy:
                //早孕试纸
                request.setKey("_ppreg_hcg");
                ProfileActivity.startProfileWithCallback(v.getContext(), "\u65e9\u5b55\u8bd5\u7eb8", request, new ProfileOptions(false, true));

                break;
            case Leucorrhea:
                //白带
                request.setKey("_ppreg_leucorrhea");
                ProfileActivity.startProfileWithCallback(v.getContext(), "\u767d\u5e26\u60c5\u51b5", request, new ProfileOptions());

                break;
            case Remark:
                //备注
                request.setKey("_ppreg_remark");
                // The single-flag form with false also gives neither, because showLayout stays
                // false.
                ProfileActivity.startProfileWithCallback(v.getContext(), "\u5907\u6ce8", request, new ProfileOptions(false));

                break;
            case BBT:
                //体温
                Calendar c = DateUtils.parseCalendar(model.getDate());
                view.showTemperature(
                        TextUtils.isEmpty(model.getTemperatureText()) ?
                                37.0F :
                                model.getTemperature(), c.getTimeInMillis());
                break;

            default:
                break;
        }
    }

    /**
     * 经期操作
     */
    @Override
    public void onRecordClicked(View v, PrePregnantViewModel t) {
        boolean isMenstruation = t.isMenstruation();
        if (!isMenstruation) {

        }
        // The menstruate flag sent is the negation of the model's ovulation state; for example,
        // isOvulation() false sends "Y".
        boolean isLove = !t.isOvulation();

        // The model is not changed before this request, and MenstruateSubscriber only reports
        // errors.
        MenstruateObservable saveRecordObservable = new MenstruateObservable(this, isLove, t);
        // subscribeOn moves call() onto the IO scheduler, and observeOn delivers the subscriber
        // callbacks on the main thread, where views may be touched.
        Observable.create(saveRecordObservable)
                //执行IO任务
                .subscribeOn(Schedulers.io())
                        //由主线程观察到
                .observeOn(AndroidSchedulers.mainThread())
                        //订阅
                .subscribe(new MenstruateSubscriber(this));
    }

    /**
     * 性行为
     */
    @Override
    public void onRecordLongClicked(View v, PrePregnantViewModel antennaModel) {
        // Flips bbtRecorded in the model right away and saves the new value as _ppreg_makelove;
        // for example, false becomes true and "Y" is sent. MakeLoveSubscriber flips it back if the
        // save fails.
        boolean isChecked = !antennaModel.isBbtRecorded();
        model.setBbtRecorded(isChecked);

        MakeLoveObservable pregnantObservable = new MakeLoveObservable(this, isChecked, antennaModel);
        Observable.create(pregnantObservable)
                //执行IO任务
                .subscribeOn(Schedulers.io())
                        //由主线程观察到
                .observeOn(AndroidSchedulers.mainThread())
                        //订阅
                .subscribe(new MakeLoveSubscriber(this, isChecked));

    }

    /**
     * 编辑记录
     */
    @Override
    public void onRecordEdit(View v, PrePregnantViewModel t) {
        // A model that is not fertile gives isChecked true and calls the view's repeat handler
        // instead of saving. Only a fertile model reaches setPregnant, which then saves false.
        boolean isChecked = !t.isFertile();

        if (isChecked) {
            view.onRepeatClicked(v);

        } else {
            setPregnant(isChecked, model.getDate());


        }
    }


    /**
     * 怀孕状态
     */
    public void setPregnant(boolean needPregnant, String date) {
        // The fertile flag is written before the save, and PregnantSubscriber restores
        // !needPregnant on error.
        model.setFertile(needPregnant);

        // The date becomes the observable's third argument, which it forwards as the last
        // updateProfile argument.
        PregnantObservable pregnantObservable = new PregnantObservable(this, needPregnant, date);
        Observable.create(pregnantObservable)
                //执行IO任务
                .subscribeOn(Schedulers.io())
                        //由主线程观察到
                .observeOn(AndroidSchedulers.mainThread())
                        //订阅
                .subscribe(new PregnantSubscriber(this, needPregnant));
    }


    @Override
    public void onDayClicked(Context context, CalendarDay day) {
        // Each click starts an independent load that is never cancelled, so overlapping loads
        // reach the view in the order they finish.
        DayRecordObservable observable = new DayRecordObservable(this, context, day);
        Observable.create(observable)
                //执行IO任务
                .subscribeOn(Schedulers.io())
                        //由主线程观察到
                .observeOn(AndroidSchedulers.mainThread())
                        //订阅
                .subscribe(new DayRecordSubscriber(this, day));
    }

    @Override
    public void onTemperatureRecorded(Context context, float temperature, long time) {
        Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.setTimeInMillis(time);

        if (bbtModel == null) {
            bbtModel = new BBTContactPersonController();
        }
        //构造体温对象
        BaseBodyTemperature bodyTemperature = bbtModel.buildTemperature(null, temperature, time);

        //写入缓存
        ((BBTCache) bbtModel.getCache()).flush(bodyTemperature);

        ((BBTModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BBT))
                .getCacheController()
                .refresh(null, null, new BodyTemperatureSubscriber(this, temperature));
    }

    String formatDate(Calendar c) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // DayRecordObservable calls this on an IO thread. For example, the 2nd of March formats
        // with month 03 and day 02.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(c.getTime());
    }

    boolean isToday(CalendarDay c) {
        // Compares against a day built from the current clock, so the result changes at midnight.
        CalendarDay today = CalendarDay.from(Calendar.getInstance());
        return c.isSameDay(today);
    }
}
