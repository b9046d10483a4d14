/*
 * String helpers for input screens: null-safe emptiness and equality checks, regex matching, field
 * validators that report failure through ToastUtil, colored spans for highlighting text, and
 * BigDecimal rounding. isEmpty is the shared guard, and it also treats the literal text "null" as
 * empty; the span builders, validators and rounding helper all inherit that. validInputAllByType
 * and validFocusAllByType both route to validPhoneNum and validPwd. They differ only in passing
 * true, which accepts partial input, or false, which demands the exact length. Both return false
 * without any toast when content is empty.
 */
package com.ralvavik.qinaismarthome.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.ralvavik.qinaismarthome.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
	/**
	 * Eleven digits: a 1, then 3, 5 or 8, then nine more; "13812345678" matches and "12812345678"
	 * does not.
	 */
	public static final String PATTERN_MOBILE = "[1][358]\\d{9}";
	/**匹配邮箱	 */
	public static final String PATTERN_MAIL = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
	/**
	 *  匹配身份证号码 15 位或18位
	 *  /^(\d{15}$|^\d{18}$|^\d{17}(\d|X|x))$/ 
	 */
	public static final String PATTERN_ID_CARD = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
	
	/**
	 * With an empty wholeStr or startStr, it colors the first six characters, or all of them if
	 * the text is shorter, so "abc" colors three. If startStr is absent, it returns null.
	 * Otherwise the span runs from the first occurrence of startStr up to, but not including, the
	 * last character: "abc123" with startStr "12" gives the range 3 to 5, so "12" is colored and
	 * "3" is not.
	 */
	public static SpannableStringBuilder fillColor(Context context,String wholeStr,String startStr,int resid){
		int begin;
		int lastpos;
		if(isEmpty(wholeStr)||isEmpty(startStr)){
			// A null wholeStr is replaced by "" so that length() and the builder work; the span
			// then covers the range 0 to 0.
			wholeStr = wholeStr == null ? "" : wholeStr;
			begin = 0;
			lastpos = Math.min(6, wholeStr.length());
		}else{
			if(!wholeStr.contains(startStr)){
				return null;
			}else{
				begin = wholeStr.indexOf(startStr);
				lastpos = wholeStr.length()-1;
			}
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(wholeStr);
		int color = context.getResources().getColor(resid);
		CharacterStyle charaStyle = new ForegroundColorSpan(color);
		// With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the span does not
		// take the color.
		builder.setSpan(charaStyle, begin, lastpos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
		
	}
	
	/**
	 * 将wholeStr中subStr所在部分设置为指定颜色
	 * @param context
	 * @param wholeStr
	 * @param subStr
	 * @param resid
	 * @return
	 */
	public static SpannableStringBuilder fillColor2(Context context,String wholeStr,String subStr,int resid){
		// Unlike fillColor, the span covers exactly the first occurrence of subStr, so "abc123"
		// with "12" gives begin 3 and lastpos 5. Null is returned for any empty input and whenever
		// subStr does not occur.
		SpannableStringBuilder spBuilder = null;
		if(!isEmpty(wholeStr)&&!isEmpty(subStr)){
			if(wholeStr.contains(subStr)){
				//开始位置
				int begin = wholeStr.indexOf(subStr);
				//结束为止 
				int lastpos = begin + subStr.length();
				spBuilder = new SpannableStringBuilder(wholeStr);
				//设置颜色
				int color = context.getResources().getColor(resid);
				CharacterStyle charaStyle = new ForegroundColorSpan(color);
				spBuilder.setSpan(charaStyle, begin, lastpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spBuilder;
	}
	
	/**
	 * 字符串是否为空
	 * @param object
	 * @return
	 * false  不为空
	 * true  为空
	 */
	public static boolean isEmpty(String object){
		// The literal text "null" counts as empty too, so a value built by concatenating a null
		// reference is treated as missing.
		return object ==null ||object.equals("")||object.equals("null");
	}
	
	/**
	 * A null on either side gives false, even when both sides are null.
	 */
	public static boolean isEqual(String obj1,String obj2){
		if(obj1==null||obj2==null){
			return false;
		}else{
			return obj1.equals(obj2);
		}
	}
	/**
	 * 
	 * @param pwd
	 * @param reg 正则表达式
	 * @return
	 */
	public static boolean isValidPwd(String pwd,String reg){
		// matches() requires the whole of pwd to fit reg, not just a part of it.
		Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(pwd);
        System.out.println(m.matches() + "---");
        return m.matches();
	}
	
	/**
	 * 添加失去焦点验证
	 * @param act
	 * @param content
	 * @param type
	 * @return
	 * true  正确
	 * false  不正确
	 */
	public static  boolean validInputAllByType(Activity act, String content, int type){
		 boolean isSuccess = false;
		 if (!TextUtil.isEmpty(content)){
			 // Any type other than 1 (phone) or 2 (password) leaves isSuccess false and shows no
			 // toast.
			 switch (type) 
			 {
			 case 1://校验手机号
				 isSuccess = validPhoneNum(act, content,true);
				 break;
			 case 2://校验密码
				 isSuccess = validPwd(act, content,true);
				 break;
			}
		 }
		return isSuccess;
	}
	
	/**
	 * 添加失去焦点验证
	 * @param act
	 * @param content
	 * @param type
	 * @return
	 */
	public static  boolean validFocusAllByType(Activity act, String content, int type){
		 boolean isSuccess = false;
		 if (!TextUtil.isEmpty(content)){
			 // Same routing as validInputAllByType, but passing false, so the exact-length rules
			 // apply.
			 switch (type) 
			 {
			 case 1://校验手机号
				 isSuccess = validPhoneNum(act, content,false);
				 break;
			 case 2://校验密码
				 isSuccess = validPwd(act, content,false);
				 break;
			}
		 }
		return isSuccess;
	}
	
	/**
	 * 校验手机号码
	 * @param act 父Activity
	 * @param content 输入框内容
	 * @param etIsFocus 输入框是否失去焦点标识
	 * @return 正则校验成功标识
	 */
	public static  boolean validPhoneNum(Activity act, String content,boolean etIsFocus){
		 boolean isValidSuccess = false;
		 // With etIsFocus true, partial input passes if it starts with 1 and has at most 11
		 // characters, so "138" passes. With false, it must be exactly 11 characters, and the
		 // first digit is not checked. content must be non-empty because substring(0, 1) throws on
		 // an empty string; both routers check this before calling.
		 if(etIsFocus){
			 if(!content.substring(0, 1).equals("1")){
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.phone_num_first_must_one));
			 }else if(content.length() > 11){
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.phone_num_first_must_one));
			 }else{
				 isValidSuccess = true;
			 }
		 }else{
			 if(content.length()!=11){
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.phone_num_first_must_one));
			 }else{
				 isValidSuccess = true;
			 }
		 }
		return isValidSuccess;
	}
	
	/**
	 * 校验密码
	 * @param act 父Activity
	 * @param content 输入框内容
	 * @param etIsFocus 输入框是否失去焦点标识
	 * @return 正则校验成功标识
	 */
	public static  boolean validUserPwd(Activity act, String content,boolean etIsFocus){
		 boolean isValidSuccess = false;
		 // The same scheme for six characters: at most 6 when etIsFocus is true, exactly 6 when it
		 // is false, and the characters themselves are not checked.
		 if(etIsFocus){
				 if(content.length() > 6){
					 ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_first_must_one));
				 }else{
					 isValidSuccess = true;
				 }
		 }else{
			 if(content.length()!=6){
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_first_must_one));
			 }else{
				 isValidSuccess = true;
			 }
		 }
		return isValidSuccess;
	}
	
	/**
	 * 校验密码
	 * @param act 父Activity
	 * @param content 输入框内容
	 * @param etIsFocus 输入框是否失去焦点标识
	 * @return 正则校验成功标识
	 */
	public static  boolean validPwd(Activity act, String content,boolean etIsFocus){
		 boolean isValidSuccess = false;
		 // With etIsFocus true, up to eight letters or digits pass, so "ab1" passes, while "ab-1"
		 // and any input longer than eight characters fail. With false, only the length is
		 // checked, and exactly eight characters of any kind pass.
		 if(etIsFocus){
			 if (content.length()<8){
					Pattern pwdPattern = Pattern.compile("^[a-zA-Z0-9]{1,8}$");
					Matcher matcher = pwdPattern.matcher(content);	
				   	if (!matcher.matches()) {
					   ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_length_six));
				   }else{
						 isValidSuccess = true;
					}
			 }else if(content.length() == 8){
						Pattern pwdPattern = Pattern.compile("^[a-zA-Z0-9]{8}$");
						Matcher matcher = pwdPattern.matcher(content);	
					   	if (!matcher.matches()) {
						   ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_length_six));
					   }else{
							 isValidSuccess = true;
						}
			 }else{
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_length_six));
			 }
		 }else{
			 if(content.length()!=8){
				 ToastUtil.showShortToast(act,act.getResources().getString(R.string.pwd_length_six));
			 }else{
				 isValidSuccess = true;
			 }
		 }
		return isValidSuccess;
	}
	
/*****************************正则表达式验证******************************************/
	
	/**
	 * 
	 * @param str 待验证内容
	 * @param reg 正则表达式
	 * @return
	 */
	public static boolean validAll(String str,String reg){
		boolean flag ;
		// An empty or "null" reg yields false without compiling anything.
		if (isEmpty(reg)) {
			flag = false;
		}else{
			Pattern mailPattern = Pattern.compile(reg);
			Matcher matcher = mailPattern.matcher(str);
			flag = matcher.matches();
		}
		return flag;
	}
	
	/**
	 * 
	 * @param mail
	 * @param mailReg  邮箱正则表达式
	 * @return
	 */
	public static boolean validMail(String mail,String mailReg){
		Pattern mailPattern;
		if (isEmpty(mailReg)) {
			mailPattern = Pattern.compile(PATTERN_MAIL);
		}else{
			mailPattern = Pattern.compile(mailReg);
		}
		Matcher matcher = mailPattern.matcher(mail);
		return matcher.matches();
	}
	
	/**
	 * 
	 * @param idNum
	 * @param idReg 身份证正则表达式
	 * @return
	 */
	public static boolean validIdCard(String idNum,String idReg){
		Pattern idPattern;
		// Falls back to PATTERN_ID_CARD: 15 digits, 18 digits, or 17 digits followed by a digit, X
		// or x.
		if (isEmpty(idReg)) {
			idPattern = Pattern.compile(PATTERN_ID_CARD);
		}else{
			idPattern = Pattern.compile(idReg);
		}
		Matcher matcher = idPattern.matcher(idNum);
		return matcher.matches();
	}
	
	/**
	 * 对double数据进行取精度.
	 * 
	 * @param dNum 原始数据
	 * @param newScale 精度位数(保留的小数位数)
	 * @return 精度计算后的数据
	 */
	public static double getFormatDecimal(double dNum, int newScale) {
		// valueOf goes through Double.toString, so 2.675 becomes exactly 2.675 and rounds half-up
		// to 2.68 at scale 2. new BigDecimal(2.675) would carry the binary error and round to
		// 2.67.
		BigDecimal bDecimal= BigDecimal.valueOf(dNum);
		return bDecimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 对double数据进行取精度.
	 * 
	 * @param dNum 原始数据
	 * @param newScale 精度位数(保留的小数位数)
	 * @return 精度计算后的数据
	 */
	public static double getFormatDecimalStr(String dNum, int newScale) {
		// Empty or "null" input returns 0. Other non-numeric text makes the BigDecimal constructor
		// throw NumberFormatException, while "3.14159" at scale 3 gives 3.142.
		if(isEmpty(dNum)){
			return 0.00;
		}
		BigDecimal bDecimal = new BigDecimal(dNum);
		return bDecimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
}
