/*
 * Posts again the payment records that failed earlier, then clears the local store. upload keeps
 * the list in a field and starts a pooled task, which walks the list on the task's thread.
 */
package com.talvetra.statistics.manager;

import android.content.Context;

import com.talvetra.statistics.db.DBManager;
import com.talvetra.statistics.exception.MDKException;
import com.talvetra.statistics.http.BaseAPI;
import com.talvetra.statistics.http.BaseTask;

import java.util.List;
import java.util.Map;

/**
 * 二次上传服务
 *
*/
class SecondUploadManager extends BaseAPI {
	
	/**
	 * Each upload call replaces this list, and a task reads it only when it runs, so two close
	 * calls can both see the later list.
	 */
	private List<Map<String,Object>> pendingData;
	
	private static class HolderClass {
		private static final SecondUploadManager instance = new SecondUploadManager();
	}
	
	public static SecondUploadManager getInstance() {
		return HolderClass.instance;
	}
	
	public void upload(List<Map<String,Object>> data) throws MDKException{
		pendingData = data;
		new SecondUploadTask(StatisticSDKKit.getInstance().getContext()).executeTaskPool();
	}
	
	private class SecondUploadTask extends BaseTask {

		public SecondUploadTask(Context context) {
			super(context);
		}

		@Override
		protected Object executeTask(Object... params) throws Exception {
			return doUpload(params);
		}

		protected Void doUpload(Object... params) throws MDKException{
			retryUpload();
			return null;
		}
	}

	
	
	private void retryUpload() throws MDKException{
		// The first failure rethrows and ends the loop, so DBManager.clearData runs only when
		// every record was posted; records posted before the failure are sent again next time.
		for (int i = 0; i < pendingData.size(); i++) {
			try {
				String result = doPost("http://game-api.example/game/ows/dc/pay", pendingData.get(i));
				log.i("二次上传的结果："+result);
			} catch (MDKException e) {
				throw new MDKException(e);
			}
		}
		DBManager.clearData();
	}


}
