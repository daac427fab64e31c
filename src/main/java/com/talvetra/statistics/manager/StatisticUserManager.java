/*
 * Reports a login and, once that succeeds, sends again the payment records saved after earlier
 * failures. loginStatisticHttp stores the ids in fields and in loginParams and starts a pooled
 * task. The task posts the ids with a user agent and a sign over loginParams. On success it reads
 * saved records from DBManager and passes any to SecondUploadManager.
 */
package com.talvetra.statistics.manager;

import android.content.Context;

import com.talvetra.statistics.db.DBManager;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.http.BaseAPI;
import com.talvetra.statistics.http.BaseTask;
import com.talvetra.statistics.util.Log4Android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录统计的业务类
 *
 */
public class StatisticUserManager {

    private String appId;
    private String userId;
    private String channelId;
    private Log4Android logger = new Log4Android();
    /**
     * Shared across calls; each login overwrites the same three keys.
     */
    private Map<String, Object> loginParams = new HashMap<String, Object>();

    private static class HolderClass {
        private static final StatisticUserManager instance = new StatisticUserManager();
    }

    public static StatisticUserManager getInstance() {
        return HolderClass.instance;
    }

    public void loginStatisticHttp(String appId, String userId, String channelId, Context context) throws MDKException {
        this.appId = appId;
        this.userId = userId;
        this.channelId = channelId;
        loginParams.put("appid", appId);
        loginParams.put("userId", userId);
        loginParams.put("channelId", channelId);

        // Unlike the payment task, this task keeps no snapshot: reportLogin reads the fields when
        // it runs, so a later call made before then changes what is sent.
        new LoginStatisticTask(context).executeTaskPool();
    }

    private class LoginStatisticTask extends BaseTask {

        public LoginStatisticTask(Context context) {
            super(context);
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            return runLogin(params);
        }

        @Override
        protected void onTaskSuccess(Object data) {
            handleLastUploadData((Void) data);
        }

        protected Void runLogin(Object... params) throws MDKException {
            reportLogin();
            return null;
        }

        protected void handleLastUploadData(Void data) {
            // The base success handling runs first, before the stored records are read.
            super.onTaskSuccess(data);
//在数据上传成功后，获取之前存储的数据，进行再次上传
            logger.i("获取上次上传异常存下来的数据");
            List<Map<String, Object>> uploadTradeInfo = DBManager.getUploadTradeInfo();
            // A null or empty list means nothing was saved, so no retry task starts.
            if (uploadTradeInfo != null && uploadTradeInfo.size() > 0) {
                try {
                    SecondUploadManager.getInstance().upload(uploadTradeInfo);
                } catch (MDKException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void reportLogin() throws MDKException {
        LoginStatisticAPI.getInstance().postLogin(appId, channelId, userId,
                StatisticSDKKit.getInstance().getUserAgentStr(), StatisticSDKKit.getInstance().getSign(loginParams));
    }

    private static class LoginStatisticAPI extends BaseAPI {

        private static class HolderClass {
            private static final LoginStatisticAPI instance = new LoginStatisticAPI();
        }

        public static LoginStatisticAPI getInstance() {
            return HolderClass.instance;
        }

        void postLogin(String appId, String channelId, String userId, String ua, String sign) throws MDKException {
            Map<String, Object> formData = new HashMap<String, Object>();
            formData.put("appid", appId);
            formData.put("channelId", channelId);
            formData.put("userId", userId);
            formData.put("ua", ua);
            formData.put("sign", sign);
            try {
                doPost("http://game-api.example/game/ows/dc/login", formData);
            } catch (MDKException e) {
                // A failed login is wrapped and rethrown without being stored, unlike a failed
                // payment.
                throw new MDKException(e);
            }
        }
    }
}
