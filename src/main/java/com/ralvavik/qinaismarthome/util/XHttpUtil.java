/*
 * Sends HTTP requests through xUtils and delivers the results to a caller's Handler, showing a
 * progress dialog meanwhile. A single lazily created instance holds a Gson, while the dialog is
 * one static field shared by all requests. Each request first dismisses any dialog still showing
 * and may then replace it, and each onSuccess, onError and onFinished dismisses whatever the field
 * holds at that moment. A successful response is posted as a Message whose what is the caller's
 * type and whose Bundle carries the extracted text under "httpdata". The static httpRequest and
 * httpRequestReturnObj choose the request method from reqType.
 */
package com.ralvavik.qinaismarthome.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.base.BaseJsonObjectCallback;
import com.ralvavik.qinaismarthome.base.BaseStringObjectCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XHttpUtil {
	private static String TAG = "XHttpUtil";
	private Gson mGson = new Gson();
	private static XHttpUtil xHttpUtil;
	/**
	 * Only the newest dialog is held here, so an earlier request that completes later dismisses
	 * the newer request's dialog.
	 */
	private static ProgressDialog pd;
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static XHttpUtil getInstance(){
		if(null==xHttpUtil){
			xHttpUtil = new XHttpUtil();
		}
		return xHttpUtil;
	}
	/**
	 * 订单处理
	 * url ：请求路径
	 * orderid ：订单id
	 */
	public void requestOperateOrder(final Activity context,final int type,String url,int orderid,final Handler mHandler) {
		if(null!=pd && pd.isShowing()){
			pd.dismiss();
		}
		pd =DialogUtil.createDefaultProcessDialog(context);
		pd.show();
		RequestParams params = new RequestParams(url);
		// The order id is sent as the form field "oid".
		params.addBodyParameter("oid", orderid+"");
		Log.d(TAG, "cpt_params ="+params);
		x.http().post(params, new BaseJsonObjectCallback(){
			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);
				pd.dismiss();
				try {
					// The server's data text is toasted whatever the code is. The Handler gets an
					// empty message of the given type only when code reads as "200", and
					// org.json's getString also turns a numeric 200 into that text.
					String code = result.getString("code");
					String data = result.getString("data");
					ToastUtil.showShortToast(context,data);
					if(TextUtil.isEqual(code, "200")){
						mHandler.sendEmptyMessage(type);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
			}
		});
	}
	
	
	public void getHttpRequest(final Activity parentAct,final int type,RequestParams params,
								final Handler mHandler,final Map<String, String> jsonKeyMap,boolean isShowProgress){
		if(null!=pd && pd.isShowing()){
			pd.dismiss();
		}
		// With isShowProgress false, pd keeps the previous dialog, which was already dismissed
		// above, so the callbacks' dismiss calls act on that one or are skipped if it is null.
		if(isShowProgress){
			pd = DialogUtil.createDefaultProcessDialog(parentAct);
		}
		if(isShowProgress){
			pd.show();
		}
		Log.d(TAG, "cpt_params ="+params);
		x.http().get(params, new BaseStringObjectCallback(){
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(null!=pd){
					pd.dismiss();
				}
				Log.d(TAG,"cpt_onsuccess"+result);
				ToastUtil.showShortToast(parentAct, mGson.toJson(result));
				// When JsonUtil returns null, no message is sent, so the Handler hears nothing for
				// that request.
				String data = JsonUtil.getDataFromJsonStrByMap(parentAct,result,jsonKeyMap);
				if(null!=data){
					Message msg = new Message();
					msg.what = type;//将处理类型传递给目标名称Handler
					Bundle bundle = new Bundle();
					bundle.putString("httpdata", data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if(null!=pd){
					pd.dismiss();
				}
			}
			
			@Override
			public void onFinished() {
				// xUtils calls onFinished after success and error alike, so the dialog also closes
				// on other endings such as cancellation. Dismissing a dialog that is already
				// closed has no effect.
				super.onFinished();
				if(null!=pd){
					pd.dismiss();
				}
			}
			
		});
	}
	
	/**
	 *  POST请求
	 */
	public void postHttpRequest(final Activity parentAct,final int type,RequestParams params,
								final Handler mHandler,final Map<String, String> jsonKeyMap,boolean isShowProgress){
		if(null!=pd && pd.isShowing()){
			pd.dismiss();
		}
		if(isShowProgress){
			pd = DialogUtil.createDefaultProcessDialog(parentAct);
		}
		if(isShowProgress){
			if(null!=pd){pd.show();}
		}
		// 参数中含有用户令牌，只记录请求地址
		Log.d(TAG, "cpt_params ="+params.getUri());
		// Same flow as getHttpRequest but sent as a POST, and without toasting the raw response.
		x.http().post(params, new BaseStringObjectCallback(){
		
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(null!=pd){
					pd.dismiss();
				}
				Log.d(TAG,"cpt_onsuccess"+result);
				String data = JsonUtil.getDataFromJsonStrByMap(parentAct,result,jsonKeyMap);
				if(null!=data){
					Message msg = new Message();
					msg.what = type;//将处理类型传递给目标名称Handler
					Bundle bundle = new Bundle();
					bundle.putString("httpdata", data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if(null!=pd){
					pd.dismiss();
				}
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				if(null!=pd){
					pd.dismiss();
				}
			}
			
		});
	}
	
	public static void httpRequest(final Activity parentAct,int reqType,RequestParams reqParams,
			int handlerType ,Handler mHandler,Map<String, String> jsonKeyMap,boolean isShowProgress){
		Log.d(TAG, "cpt_json_param = "+reqParams);
		// The id and token are added after the log line above, so that line never contains them.
		// Both reqType 0 and 1 go through postHttpRequest, and any other reqType sends nothing.
		reqParams.addBodyParameter("mt-id",SmartHomeApplication.userId);
		reqParams.addBodyParameter("mt-token",SmartHomeApplication.userToken);
		if(reqType==0){
			XHttpUtil.getInstance().postHttpRequest(parentAct, handlerType, reqParams, mHandler, jsonKeyMap, isShowProgress);
		}else if(reqType==1){
			XHttpUtil.getInstance().postHttpRequest(parentAct, handlerType, reqParams, mHandler, jsonKeyMap, isShowProgress);
		}
	}
	
	
	/**
	 *  Get请求,返回方法为JSONObject的请求方式
	 */
	public void getHttpRequestReturnObj(final Activity parentAct,final int type,RequestParams params,
								final Handler mHandler,boolean isShowProgress){
		if(null!=pd && pd.isShowing()){
			pd.dismiss();
		}
			// pd is replaced by a new dialog even when isShowProgress is false, and the dismiss
			// calls below, which do not check for null, depend on that.
			pd = DialogUtil.createDefaultProcessDialog(parentAct);
		if(isShowProgress){
			pd.show();
		}
		Log.d(TAG, "cpt_params ="+params);
		x.http().get(params, new BaseJsonObjectCallback(){
			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);
				pd.dismiss();
				String data = JsonUtil.getDataFromJsonobj(parentAct,result);
				// A message is sent whenever result is non-null, even when the extracted data is
				// null.
				if(null!=result){
					Message msg = new Message();
					msg.what = type;//将处理类型传递给目标名称Handler
					Bundle bundle = new Bundle();
					bundle.putString("httpdata", data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				pd.dismiss();
			}
			
		});
	}
	
	
	
	/**
	 * POST请求,返回方法为JSONObject的请求方式
	 */
	public void postHttpRequestReturnObj(final Activity parentAct,final int type,RequestParams params,
								final Handler mHandler,boolean isShowProgress){
		if(null!=pd && pd.isShowing()){
			pd.dismiss();
		}
			// As in the GET variant, a dialog is always created, so the callbacks can dismiss it
			// without a null check.
			pd = DialogUtil.createDefaultProcessDialog(parentAct);
		if(isShowProgress){
			if(null!=pd){pd.show();}
		}
		Log.d(TAG, "cpt_params ="+params);
		x.http().post(params, new BaseJsonObjectCallback(){
		
			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);
				pd.dismiss();
				String data = JsonUtil.getDataFromJsonobj(parentAct,result);
				if(null!=result){
					Message msg = new Message();
					msg.what = type;//将处理类型传递给目标名称Handler
					Bundle bundle = new Bundle();
					bundle.putString("httpdata", data);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
				pd.dismiss();
			}
			
		});
	}
	
	/**
	 * Both reqType 0 and 1 use POST, and unlike httpRequest no id or token fields are added here;
	 * any other reqType sends nothing.
	 */
	public static void httpRequestReturnObj(Activity parentAct,int reqType,RequestParams params,
			int handlerType ,Handler mHandler,boolean isShowProgress){
		if(reqType==0){
			XHttpUtil.getInstance().postHttpRequestReturnObj(parentAct, handlerType, params, mHandler, isShowProgress);
		}else if(reqType==1){
			XHttpUtil.getInstance().postHttpRequestReturnObj(parentAct, handlerType, params, mHandler, isShowProgress);
		}
	}
	
}
