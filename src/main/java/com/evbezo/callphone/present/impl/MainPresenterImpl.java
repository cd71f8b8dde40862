/*
 * Runs the main screen's background requests, each an asynchronous OkGo call whose reply Gson
 * parses into a BaseBean. Most results go to storage rather than to the view: channel names,
 * call-country prices, discount info, app configuration and receivable countries are passed to
 * AppConfigurationUtils or CountryUtils. MainView is told only of a getCountryInfo failure and of
 * a pending incoming call. The requests do not depend on each other's results, and the shown code
 * sets no order among them.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.AppConfigurationBean;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.ChannelNameBean;
import com.evbezo.callphone.model.DiscountPriceInfoBean;
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.PushDataBean;
import com.evbezo.callphone.present.IMainPresenter;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CountryUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.MainView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * describe ： MainActivity 对应的 Presenter 实现类
 */

public class MainPresenterImpl implements IMainPresenter {
    /**
     * The view that receives the country-failure and incoming-call callbacks, set once in the
     * constructor.
     */
    private MainView mainView;

    public MainPresenterImpl(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void getChanelName() {
        OkGo.<String>post("https://api.example/line/getLineName")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("getChanelName ：" + response.body());
                        try {
                            String string = response.body();
                            Type type = new TypeToken<BaseBean<List<ChannelNameBean>>>() {
                            }.getType();
                            BaseBean<List<ChannelNameBean>> baseBean = new Gson().fromJson(string, type);
                            if (baseBean != null) {
                                // Channels are saved only when the code is 200 and the list is not
                                // empty. An empty or failed reply never calls saveChannelType, so
                                // whatever was saved before stays.
                                if (baseBean.getResultCode() == 200) {
                                    if (baseBean.getData() != null && baseBean.getData().size() > 0) {
                                        //只保存通道信息
                                        AppConfigurationUtils.saveChannelType(baseBean.getData());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                });
    }

    @Override
    public void getCountryInfo() {
        // This is a GET, unlike the channel and configuration requests, which use POST.
        OkGo.<String>get("https://api.example/voiceCountry/getVoiceCountry_v2")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mainView.getCountryFail();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String string = response.body();

                            Type type = new TypeToken<BaseBean<List<CallCountryBean>>>() {
                            }.getType();
                            BaseBean<List<CallCountryBean>> baseBean = new Gson().fromJson(string, type);
                            // resultCode is not checked here, so any reply with a non-empty list
                            // is passed to CountryUtils for pricing. Null data or an empty list
                            // does nothing and does not call getCountryFail; only a parse error or
                            // a transport error does.
                            if (baseBean.getData() != null && baseBean.getData().size() != 0) {
                                CountryUtils.dealCountryPrice(baseBean.getData());
                            }
                        } catch (Exception e) {
                            mainView.getCountryFail();
                        }
                    }
                });
    }

    /**
     * 获取折扣信息
     */
    @Override
    public void getDiscountPriceInfo() {
        OkGo.<String>get("https://api.example/androidPurchase/getPurchaseDiscount")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Every completed request writes the discount info. A transport error, a
                        // parse error or empty data writes null, and only a non-empty list is
                        // saved as data.
                        AppConfigurationUtils.saveDiscountInfo(null);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String string = response.body();
                            LogUtils.d("discount info :" + string);
                            Type type = new TypeToken<BaseBean<List<DiscountPriceInfoBean>>>() {
                            }.getType();
                            BaseBean<List<DiscountPriceInfoBean>> baseBean = new Gson().fromJson(string, type);
                            // As with country info, resultCode is not checked; a non-empty data
                            // list is enough to save it.
                            if (baseBean.getData() != null && baseBean.getData().size() > 0) {
                                AppConfigurationUtils.saveDiscountInfo(baseBean.getData());
                            } else {
                                AppConfigurationUtils.saveDiscountInfo(null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            AppConfigurationUtils.saveDiscountInfo(null);
                        }
                    }
                });
    }

    @Override
    public void getAppConfiguration() {
        OkGo.<String>post("https://api.example/versionConfiguration/getVersionConfiguration")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        LogUtils.d(string);
                        try {
                            Type type = new TypeToken<BaseBean<AppConfigurationBean>>() {
                            }.getType();
                            BaseBean<AppConfigurationBean> baseBean = new Gson().fromJson(string, type);

                            // The configuration is saved whenever data is present, whatever the
                            // resultCode. Otherwise saveAppConfigurationInfo is not called and the
                            // earlier saved configuration stays.
                            if (baseBean != null && baseBean.getData() != null) {
                                AppConfigurationUtils.saveAppConfigurationInfo(baseBean.getData());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                });
    }

    @Override
    public void bindDevice(String UUID) {
    }

    @Override
    public void getAcceptCalling() {
        OkGo.<String>post("https://api.example/androidClientCallManage/getAliveIncomingCall")
                .headers(HttpUtils.httpHeader())
                .params("userId", SPStaticUtils.getString("USE_ID"))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        LogUtils.d(" getAcceptCalling ： " + string);

                        try {
                            Type type = new TypeToken<BaseBean<PushDataBean>>() {
                            }.getType();
                            BaseBean<PushDataBean> baseBean = new Gson().fromJson(string, type);
                            // The PushDataBean reaches toAcceptCalling only with code 200 and data
                            // present. Any other reply, a parse error or a transport error is only
                            // logged.
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                mainView.toAcceptCalling(baseBean.getData());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                });
    }

    @Override
    public void getCallAccessToken(String userId, String callId) {
    }

    @Override
    public void getReceiveCountry() {
        //获取可接 国家信息
        HttpUtils.httpParams();

        OkGo.<String>post("https://api.example/numberManager/availableNumberCountry_v2")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String string = response.body();
                            Type type = new TypeToken<BaseBean<List<NumberCountryBean>>>() {
                            }.getType();
                            BaseBean<List<NumberCountryBean>> baseBean = new Gson().fromJson(string, type);
                            // Receivable countries are stored only on code 200 with non-null data,
                            // and an empty list passes this check and is saved as well.
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                CountryUtils.saveReceiveCountry(baseBean.getData());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                });
    }
}
