/*
 * Static, stateless helpers that format money and numbers for display, strip a leading currency
 * sign or a "km" suffix, and turn an object's declared fields into name/value pairs by reflection.
 * Others decode Base64 gzip text to a string, join strings with commas, and multiply doubles
 * through BigDecimal.
 */
package com.obdevo.chailv.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;

public class CheckUtil {


	/**
	 * 货币保留两位有效数,添加￥
	 * <p/>
	 * @param money
	 * @return "￥0.00"
	 */
	public static String returnMoneyNum(String money) {
        // Always two decimals and at least one integer digit, with DecimalFormat's default
        // half-even rounding, e.g. "12.5" gives "￥12.50". Empty gives the fixed string, and
        // non-numeric text throws NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        return TextUtils.isEmpty(money) ? "\uFFE50.00" : "\uFFE5" + decimalFormat.format(Double.parseDouble(money));
    }

	/**
	 * 货币保留整数,添加￥
	 * 
	 * @param money
	 * @return "￥0"
	 */
	public static String returnMoneyInt(String money) {
		DecimalFormat decimalFormat = new DecimalFormat("#####0");
		// The int cast truncates toward zero before formatting, so "9.99" gives "￥9" and "-2.7"
		// gives "￥-2".
		return TextUtils.isEmpty(money) ? "\uFFE50" : "\uFFE5"
				+ decimalFormat.format((int) Double.parseDouble(money));
	}

	/**
	 *数字保留两位有效数
	 * <p/>
	 * @param number
	 * @return  0.00
	 */
	public static String returnNum(String number) {
		DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
		return TextUtils.isEmpty(number) ? "0.00": decimalFormat.format(Double.parseDouble(number + ""));
	}

	/**
	 * 数字保留一位小数,添加后缀
	 * 
	 * @param number
	 * @return "0.0"
	 */
	public static String returnNum(String tag, String number) {
		DecimalFormat decimalFormat = new DecimalFormat("#####0.0");
		if (number != null && number.length() > 0) {
			// Negative values are clamped to zero, e.g. ("km", "-1") gives "0.0km" and ("km",
			// "3.14") gives "3.1km".
			return Double.parseDouble(number) < 0 ? "0.0" + tag : decimalFormat.format(Double.parseDouble(number)) + tag;
		} else {
			return "0.0" + tag;
		}
	}

	public static String deleteIcon(String money) {
		// Text without the sign and null are returned unchanged. Otherwise everything up to and
		// including the first sign is dropped, e.g. "￥12.00" gives "12.00".
		if (TextUtils.isEmpty(money)||money.contains("\uFFE5")) {
			if (!TextUtils.isEmpty(money)) {
				int end = money.indexOf("\uFFE5");
				money = money.substring(end + 1);
			}
		}
		return money;
	}

	public static String deleteIconKM(String km) {
		String result="0.00";
		if (!TextUtils.isEmpty(km)) {
			// "12.5km" gives "12.5". If "km" is absent, indexOf returns -1 and substring(0, -1)
			// throws StringIndexOutOfBoundsException.
			int end = km.indexOf("km");
			result = km.substring(0, end);
		}
		return result;
	}


	public static ArrayList<BasicNameValuePair> getFieldsInfo(Object object) {
		// Covers only fields declared on the object's own class, not inherited ones. A null or
		// unreadable value becomes the text "null" through String.valueOf.
		Field[] fields = object.getClass().getDeclaredFields();
		ArrayList<BasicNameValuePair> listNameValuePair = new ArrayList<BasicNameValuePair>();
		for (Field field : fields) {
			if (field.getName().equals("applyApproval")||field.getName().equals("orderArr")) {
                    continue;
            }
			BasicNameValuePair nameValuePair = new BasicNameValuePair(field.getName(),
					String.valueOf(getFieldValueByName(field.getName(), object)));
			listNameValuePair.add(nameValuePair);
		}
		return listNameValuePair;
	}

	private static Object getFieldValueByName(String fieldName, Object obj) {
		try {
			// Any name containing "international" reads the boolean field named exactly
			// "international" directly. Other names call a getter built from the name, e.g.
			// "price" calls getPrice(). A missing getter, such as an "is"-style boolean accessor,
			// ends in the catch and yields null.
			if(!fieldName.contains("international")) {
				String firstLetter = fieldName.substring(0, 1).toUpperCase();
				String getter = "get" + firstLetter + fieldName.substring(1);
				Method method = obj.getClass().getMethod(getter);
				Object value = method.invoke(obj);
				return value;
			} else {
				Field field = obj.getClass().getDeclaredField("international");
				field.setAccessible(true);
				boolean value = field.getBoolean(obj);
				field.setAccessible(false);
				return value;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String gunZip(String streamString) {
		if (TextUtils.isEmpty(streamString)) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream ginZip = null;
		String decompressed = "";
		try {
			byte[] compressed;
			// Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException, which
			// the IOException catch does not handle. A gzip failure returns "", because
			// decompressed is only set after the full read. The bytes are turned into text with
			// the platform default charset.
			compressed = Base64.decode(streamString, 0);
			in = new ByteArrayInputStream(compressed);
			ginZip = new GZIPInputStream(in);
			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = ginZip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			decompressed = out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ginZip != null) {
				try {
					ginZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return decompressed;
	}

	public static boolean isBlank(String str) {
		// The literal "null" also counts as blank, e.g. text made by String.valueOf on a null.
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	/**
	 * Keeps only non-empty entries that pass the email check, joined with commas. The comma is
	 * added only once sb holds something, so skipped entries leave no empty slots or leading
	 * comma.
	 */
	public static String appendEmail(String ...emails) {
		StringBuilder sb = new StringBuilder();
		if (emails != null) {
			for (String email : emails) {
				if (!TextUtils.isEmpty(email) && RegexUtils.regularEmail(email)) {
					if (sb.length() == 0) {
						sb.append(email);
					} else {
						sb.append(",").append(email);
					}
				}
			}
		}

		return sb.toString();
	}
	/**
	 * Same joining as the varargs form, for a list.
	 */
	public static String appendEmail(ArrayList<String> emails) {
		StringBuilder sb = new StringBuilder();
		if (emails != null) {
			for (String email : emails) {
				if (!TextUtils.isEmpty(email) && RegexUtils.regularEmail(email)) {
					if (sb.length() == 0) {
						sb.append(email);
					} else {
						sb.append(",").append(email);
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Same joining without the email check; only empty and null entries are dropped.
	 */
	public static String appendString(ArrayList<String> emails) {
		StringBuilder sb = new StringBuilder();
		if (emails != null) {
			for (String email : emails) {
				if (!TextUtils.isEmpty(email)) {
					if (sb.length() == 0) {
						sb.append(email);
					} else {
						sb.append(",").append(email);
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Null or empty input returns -1. new BigDecimal(double) keeps each double's exact binary
	 * value, and rounding to two places half-even happens once at the end, e.g. (2.5, 3) gives
	 * 7.50.
	 */
	public static BigDecimal accurateMultiply(double... nums) {
		BigDecimal result;
		if (nums == null || nums.length <= 0) {
			result = new BigDecimal(-1);
		} else {
			BigDecimal rs = new BigDecimal(nums[0]);
			BigDecimal temp;
			for (int i = 1; i < nums.length; i++) {
				temp = new BigDecimal(nums[i]);
				rs = rs.multiply(temp);
			}
			result = rs.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		return result;
	}


}
