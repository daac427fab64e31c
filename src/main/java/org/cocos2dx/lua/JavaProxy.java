/*
 * Static entry points the Lua side calls to reach native features. Most pack their arguments into
 * a Bundle under fixed keys, tag a Message with a numeric what code and send it to
 * AppActivity.m_handler. Those calls return at once, and the work runs later on the handler's
 * thread, so the key names and code numbers must match what that handler reads. A few answer
 * directly instead: the device ID and platform string are returned synchronously, the statistics
 * call goes straight to the SDK, and the share call hands its Bundle to GoToShare on the calling
 * thread.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import com.talvetra.statistics.StatisticSDK;
import com.talvetra.statistics.exception.MDKException;

public class JavaProxy {
    
  /**
   * Sends code 1 with the HTML string, the x, y, w, h rectangle and type. m_handler is
   * dereferenced without a check, so it must already be set before any method here that sends a
   * Message is called.
   */
  public static void showWebView(String htmlStr, int x, int y, int w, int h, int type) {
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("htmlStr", htmlStr);
    data.putInt("x", x);
    data.putInt("y", y);
    data.putInt("w", w);
    data.putInt("h", h);
    data.putInt("type", type);
    msg.setData(data);
    msg.what = 1;
    AppActivity.m_handler.sendMessage(msg);
  }
    
  /**
   * Same six keys and values as the code 1 request, so the handler can tell the two apart only by
   * the what code 2.
   */
  public static void closeWebView(String htmlStr, int x, int y, int w, int h, int type) {
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("htmlStr", htmlStr);
    data.putInt("x", x);
    data.putInt("y", y);
    data.putInt("w", w);
    data.putInt("h", h);
    data.putInt("type", type);
    msg.setData(data);
    msg.what = 2;
    AppActivity.m_handler.sendMessage(msg);
  } 

  /**
   * Code 5. time is stored with putLong, so the handler must read it with getLong; any other typed
   * getter gets the default value instead.
   */
  public static void pushMessage(String context, long time, int type) {
    Message msg = new Message();
    Bundle data = new Bundle();
    data.putString("context", context);
    data.putLong("time", time);
    data.putInt("type", type);
    msg.setData(data);
    msg.what = 5;
    AppActivity.m_handler.sendMessage(msg);
  }   
    
  /**
   * Code 3 with an empty Bundle, so the request carries nothing but its code.
   */
  public static void exit(int luaCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    msg.setData(data);
    msg.what = 3;
    AppActivity.m_handler.sendMessage(msg);
  }
  
  /**
   * Eight parallel slots, each made of alertBodyN, haveTimeN and myTypeN for N from 1 to 8, all
   * sent together under code 7. Slot 3, for example, is read back from the keys alertBody3,
   * haveTime3 and myType3.
   */
  public static void pushService(String alertBody1, String alertBody2, String alertBody3, String alertBody4, String alertBody5, String alertBody6, String alertBody7, String alertBody8, int haveTime1, int haveTime2, int haveTime3, int haveTime4, int haveTime5, int haveTime6, int haveTime7, int haveTime8, int myType1, int myType2, int myType3, int myType4, int myType5, int myType6, int myType7, int myType8) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    data.putString("alertBody1", alertBody1);
    data.putString("alertBody2", alertBody2);
    data.putString("alertBody3", alertBody3);
    data.putString("alertBody4", alertBody4);
    data.putString("alertBody5", alertBody5);
    data.putString("alertBody6", alertBody6);
    data.putString("alertBody7", alertBody7);
    data.putString("alertBody8", alertBody8);
    data.putInt("haveTime1", haveTime1);
    data.putInt("haveTime2", haveTime2);
    data.putInt("haveTime3", haveTime3);
    data.putInt("haveTime4", haveTime4);
    data.putInt("haveTime5", haveTime5);
    data.putInt("haveTime6", haveTime6);
    data.putInt("haveTime7", haveTime7);
    data.putInt("haveTime8", haveTime8);
    data.putInt("myType1", myType1);
    data.putInt("myType2", myType2);
    data.putInt("myType3", myType3);
    data.putInt("myType4", myType4);
    data.putInt("myType5", myType5);
    data.putInt("myType6", myType6);
    data.putInt("myType7", myType7);
    data.putInt("myType8", myType8);
    msg.setData(data);
    msg.what = 7;
    AppActivity.m_handler.sendMessage(msg);
  }
  
  /**
   * Code 4. The two callback handles travel as ints under the keys ifcn and relogonfcn rather than
   * under their parameter names, so the handler must read those keys.
   */
  public static void LogonBaidu(int type, int luaCallbackFunction, int relogonCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    data.putInt("type", type);
    data.putInt("ifcn", luaCallbackFunction);  
    data.putInt("relogonfcn", relogonCallbackFunction);  
    msg.setData(data);
    msg.what = 4;
    AppActivity.m_handler.sendMessage(msg);
  }
  
  /**
   * Calls the statistics SDK directly on the caller's thread with roleId and the activity
   * instance, and any MDKException it throws passes on to the caller.
   */
  public static void SubmitData(String roleId, String roleName, String uidAreaId, String zoneName, int roleLevel) throws MDKException {
    StatisticSDK.statisticUser("YOUR_MOMO_APP_ID", roleId, "Y1", AppActivity.getInstance());
  }
  
  /**
   * Code 6. The product and order fields are strings and amount is an int, and the callback handle
   * uses the same ifcn key as the code 4 request.
   */
  public static void PayBaidu(String productId, String productName, String orderId, int amount, int luaCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    data.putString("productId", productId);
    data.putString("productName", productName);
    data.putString("orderId", orderId);
    data.putInt("amount", amount);
    data.putInt("ifcn", luaCallbackFunction);
    msg.setData(data);
    msg.what = 6;
    AppActivity.m_handler.sendMessage(msg);
  }
  
  /**
   * This method and the next both send an empty Bundle, so only the codes 8 and 9 separate them.
   */
  public static void CenterBaidu(int luaCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    msg.setData(data);
    msg.what = 8;
    AppActivity.m_handler.sendMessage(msg);
  }
  public static void FeedbackMomo(int luaCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    msg.setData(data);
    msg.what = 9;
    AppActivity.m_handler.sendMessage(msg);
  }
  /**
   * Code 10. pushTime stays a string here, unlike the long time sent with code 5.
   */
  public static void CocosPush(String pushText, String pushTime, int myType, int luaCallbackFunction) {
    Message msg = new Message();
    Bundle data = new Bundle(); 
    data.putString("pushTime", pushTime);
    data.putString("pushText", pushText);
    data.putInt("myType", myType);
    msg.setData(data);
    msg.what = 10;
    AppActivity.m_handler.sendMessage(msg);
  }
  
  /**
   * Reads Settings.Secure.ANDROID_ID synchronously through the activity context's content resolver
   * and returns it as is, which is null if the setting is absent.
   */
  public static String SetAndroidID(int luaCallbackFunction) {
    return Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
}
  
  /**
   * Returns a fixed platform string, with no activity or handler involved.
   */
  public static String GetMYPlatform(int luaCallbackFunction) {
    return "android_baidu";
  }
  
  
  /**
   * The callback handle is stored on the activity before GoToShare.ShareWX runs, so it is in place
   * during and after the share call. Unlike the methods above, no Message is sent.
   */
  public static void ShareWX(String url, String iconUrl, String title, int shareType, int luaCallbackFunction) {
    AppActivity.getInstance().wxsharefcn = luaCallbackFunction;
    Bundle data = new Bundle(); 
    data.putString("url", url);
    data.putString("iconUrl", iconUrl);
    data.putString("title", title);
    data.putInt("shareType", shareType);
    GoToShare.ShareWX(data);
  }
  
  
  
}
