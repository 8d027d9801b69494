/*
 * Holds one item of a home-page information list and, through static helpers, saves and reads the
 * city chosen for that list. An item is either an entry with id, picture, title, date and comment
 * count, or an ad described by ad id, code, type and URL. saveCity writes the city and its code
 * into the "information_city" preferences file. getDefaultCity and getDefaultCityCode read them
 * back; when nothing usable was saved, they fall back to the current city kept in the
 * "home_setting" preferences file and then to fixed literals.
 */
package com.android.cheyooh.Models.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 资讯
 * 
 * 
 */
public class InformationModel implements Serializable {
	/**
	 * Fixed serial id so that serialized copies stay readable; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7093526064951004028L;
	/**
	 * Name of the preferences file shared by saveCity and the private readers; renaming it hides
	 * any city saved under the old name.
	 */
	public static final String QUOTATIONS_CITY = "information_city";

	private String id;
	private String pic;
	private String title;
	private String date;
	private String comments;
	private String ad_id;
	private String ad_code;
	private int sort_id;
	/**
	 * A model built without setType reports type 1, while ad_type and sort_id default to 0.
	 */
	private int type = 1;
	private int ad_type;
	private String advertisinUrl;
	private String sub_title;

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public int getSort_id() {
		return sort_id;
	}

	public void setSort_id(int sort_id) {
		this.sort_id = sort_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAdvertisinUrl() {
		return advertisinUrl;
	}

	public void setAdvertisinUrl(String advertisinUrl) {
		this.advertisinUrl = advertisinUrl;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return ad_id the advertisementID
	 */
	public String getAd_id() {
		return ad_id;
	}

	/**
	 * 
	 * @param ad_id
	 *            the advertisementID to set
	 */
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	/**
	 * 
	 * @return ad_code the ad_code of advertisement
	 */
	public String getAd_code() {
		return ad_code;
	}

	/**
	 * 
	 * @param ad_code
	 *            the ad_code of advertisement
	 */
	public void setAd_code(String ad_code) {
		this.ad_code = ad_code;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments
	 *            the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Leaves out type, sort_id, ad_type, advertisinUrl and sub_title, so two items differing
		// only in those fields print alike.
		return "InformationModel [id=" + id + ",ad_id" + ad_id + ",ad_code"
				+ ad_code + ", pic=" + pic + ", title=" + title + ", date="
				+ date + ", comments=" + comments + "]";
	}

	public static void saveCity(Context context, String city, String cityCode) {
		SharedPreferences sp = context.getSharedPreferences(QUOTATIONS_CITY,
				Context.MODE_PRIVATE);
		// Both keys go into one edit, so they change together; commit writes synchronously, so a
		// read right after this call sees the new values.
		sp.edit().putString("cityCode", cityCode).putString("city", city)
				.commit();
	}

	private static String getCityCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(QUOTATIONS_CITY,
				Context.MODE_PRIVATE);
		// Returns null when saveCity was never called, and getDefaultCityCode treats that as
		// unset.
		return sp.getString("cityCode", null);
	}

	private static String getCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences(QUOTATIONS_CITY,
				Context.MODE_PRIVATE);
		return sp.getString("city", null);
	}

	public static String getDefaultCityCode(Context context) {
		String defaultCode = getCityCode(context);
		// TextUtils.isEmpty covers both null and an empty saved code, so saving "" also triggers
		// the fallback; with nothing saved and no "currentCityCode" in "home_setting", the result
		// is "3".
		if (TextUtils.isEmpty(defaultCode)) {
			SharedPreferences sp = context.getSharedPreferences(
					"home_setting", Context.MODE_PRIVATE);
			defaultCode = sp.getString("currentCityCode", "3");
		}
		return defaultCode;
	}

	public static String getDefaultCity(Context context) {
		String defaultCity = getCity(context);
		if (TextUtils.isEmpty(defaultCity)) {
			SharedPreferences sp = context.getSharedPreferences(
					"home_setting", Context.MODE_PRIVATE);
			// Falls back independently of getDefaultCityCode, so a saved city with an empty saved
			// code yields the saved name together with the code from "home_setting".
			defaultCity = sp.getString("currentCity", "北京");
		}
		return defaultCity;
	}

}
