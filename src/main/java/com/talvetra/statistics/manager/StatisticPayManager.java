/*
 * Reports a payment. payStatisticHttp stores the payment in fields and in the shared payParams
 * map, then starts a pooled task that takes a snapshot of them when it is built. The task signs
 * the snapshot map through StatisticSDKKit.getSign and posts the fields plus the user id, user
 * agent and sign. When a post fails, the full form, sign included, is saved with
 * DBManager.insertData and the error is rethrown; StatisticUserManager later passes saved rows to
 * SecondUploadManager to be posted again.
 */
package com.talvetra.statistics.manager;

import android.content.Context;

import com.talvetra.statistics.db.DBManager;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.http.BaseAPI;
import com.talvetra.statistics.http.BaseTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值统计的业务类
 *
 */
public class StatisticPayManager {

    private String appId;
    private String channelId;
    private String tradeNo;
    private String tradeFee;
    private String propId;
    /**
     * Reused across payments; each call overwrites the same six keys, so it holds only the latest
     * payment.
     */
    private Map<String, Object> payParams = new HashMap<String, Object>();

    private static class HolderClass {
        private static final StatisticPayManager instance = new StatisticPayManager();
    }

    public static StatisticPayManager getInstance() {
        return HolderClass.instance;
    }

    public void payStatisticHttp(String appId, String channelId, String tradeNo, double tradeFee, String propId, Context context){
        this.appId = appId;
        this.channelId = channelId;
        this.tradeNo = tradeNo;
        this.propId = propId;

        // Two fixed decimals with no grouping, so 6 becomes "6.00" and 0.5 becomes "0.50"; the
        // string, not the double, is what gets signed and sent.
        DecimalFormat df = new DecimalFormat("###############0.00");
        this.tradeFee = df.format(tradeFee);

        payParams.put("appid", appId);
        payParams.put("tradeNo", tradeNo);
        payParams.put("tradeFee", this.tradeFee);
        payParams.put("propId", propId);
        // The uid signed is the one read at call time, while postPayment reads getUserId again
        // when the task runs.
        payParams.put("uid", StatisticSDKKit.getInstance().getUserId());
        payParams.put("channelId", channelId);

        // The task object is built, and so takes its snapshot, before this method returns.
        new PayStatisticTask(context).executeTaskPool();
    }

    private class PayStatisticTask extends BaseTask {

        // This payment's data, taken when it is made, before a later payment sets the fields again.
        private final String appId = StatisticPayManager.this.appId;
        private final String channelId = StatisticPayManager.this.channelId;
        private final String tradeNo = StatisticPayManager.this.tradeNo;
        private final String tradeFee = StatisticPayManager.this.tradeFee;
        private final String propId = StatisticPayManager.this.propId;
        private final Map<String, Object> payParams = new HashMap<String, Object>(StatisticPayManager.this.payParams);

        public PayStatisticTask(Context context) {
            super(context);
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            return runPayStatistic(params);
        }

        protected Void runPayStatistic(Object... params) throws Exception {
            reportPayment(appId, channelId, tradeNo, tradeFee, propId, payParams);
            return null;
        }

    }

    private void reportPayment(String appId, String channelId, String tradeNo, String tradeFee, String propId,
            Map<String, Object> payParams) throws MDKException {
        // The sign covers only the six payParams keys; ua and the sign itself are added to the
        // form but are not signed.
        PayStatisticAPI.getInstance().postPayment(appId, channelId, tradeNo, tradeFee, propId, StatisticSDKKit.getInstance().getUserId(),
                StatisticSDKKit.getInstance().getUserAgentStr(), StatisticSDKKit.getInstance().getSign(payParams));
    }

    private static class PayStatisticAPI extends BaseAPI {

        private static class HolderClass {
            private static final PayStatisticAPI instance = new PayStatisticAPI();
        }

        public static PayStatisticAPI getInstance() {
            return HolderClass.instance;
        }

        void postPayment(String appId, String channelId, String tradeNo, String tradeFee, String propId, String uid, String ua, String sign) throws MDKException {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("appid", appId);
            data.put("channelId", channelId);
            data.put("tradeNo", tradeNo);
            data.put("tradeFee", tradeFee);
            data.put("propId", propId);
            data.put("uid", uid);
            data.put("ua", ua);
            data.put("sign", sign);
            try {
                doPost("http://game-api.example/game/ows/dc/pay", data);
            } catch (MDKException e) {
                log.i("上传数据发生异常");
//                发生错误的时候，先把错误数据存储下来，再次上传的时候，把错误数据上传
                DBManager.insertData(data);
                throw new MDKException(e);
            }
        }
    }
}
