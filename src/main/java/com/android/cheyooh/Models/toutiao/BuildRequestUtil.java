/*
 * Builds a builder-based bid request for a full-screen splash ad, plus device helpers around it.
 * request first stores the given Context in the static cc field, and the app, geo and device
 * builders read that field, so they must run only after request has set it. The request combines a
 * random hashed id, the app name and version, the last saved coordinates, device identity and
 * address, and one ad slot of 960 by 1600 that accepts images. requestToutiaoStatistics separately
 * sends a reporting URL on a new background thread.
 */
package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.AdType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.CreativeType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.InteractionType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.Position;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.Size;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.App;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.Device;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.Device.DeviceType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.Geo;
import com.android.cheyooh.network.engine.toutiao.ToutiaoStatisticsEngine;
import com.android.cheyooh.network.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.MD5Util;
import com.android.cheyooh.util.NetTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.UUID;

public class BuildRequestUtil {

	/**
	 * Set by request and then read by app_message, geo_message and device_message during the same
	 * call.
	 */
	private static Context cc;
	/**
	 * Tag handed to NetTask to identify the statistics task.
	 */
	private final static int NET_TAG_TOUTIAO_STATISTICS = 10001;

	static App app_message() {
		App.Builder app = App.newBuilder();
		app.setId("YOUR_TOUTIAO_APP_ID");
		app.setName("全国违章查询");
		app.setVersion(getVersionName(cc));
		app.setIsPaidApp(false);
		return app.build();
	}

	static Geo geo_message() {
		Geo.Builder geo = Geo.newBuilder();
		SharedPreferences sp = cc.getSharedPreferences("home_setting",
				Context.MODE_PRIVATE);
		// Coordinates are stored as strings; the "0" defaults keep parsing valid when none were
		// saved, giving latitude and longitude 0.0.
		String la = sp.getString("latitude", "0");
		String lo = sp.getString("longitude", "0");
		geo.setLatitude(Float.valueOf(la));
		geo.setLongitude(Float.valueOf(lo));
		return geo.build();
	}

	static Device device_message() {
		Device.Builder device = Device.newBuilder();
		TelephonyManager tm = (TelephonyManager) cc.getSystemService(Context.TELEPHONY_SERVICE);
		device.setDid(tm.getDeviceId());
		device.setOsVersion("6.0");
		SharedPreferences sp = cc.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
		// A non-empty saved "ip" wins; only a missing or empty value leads to a lookup through
		// NetTools.getNetIp.
		String client_ip = sp.getString("ip", "");
		if (client_ip == null || client_ip.equals("")) {
			client_ip = NetTools.getNetIp(cc);
		}
		device.setIp(client_ip);
		device.setType(DeviceType.PHONE);
		device.setConnType(Device.ConnectionType.WIFI);
		device.setOs(Device.OsType.ANDROID);
		device.setUa(System.getProperty("http.agent"));
		device.setVendor(android.os.Build.MANUFACTURER);
		device.setModel(android.os.Build.MODEL);
		// Empty string when the command output has no line containing "HWaddr".
		device.setMac(getLocalMacAddressFromBusybox());
		return device.build();
	}

	static AdSlot adslot_message() {
		AdSlot.Builder adslot = AdSlot.newBuilder();
		adslot.setId("YOUR_TOUTIAO_ADSLOT_ID");
		adslot.setAdtype(AdType.SPLASH);
		adslot.setPos(Position.FULLSCREEN);
		Size.Builder size = Size.newBuilder();
		size.setWidth(960);
		size.setHeight(1600);
		adslot.addAcceptedSize(size.build());
		adslot.addAcceptedCreativeTypes(CreativeType.IMAGE);
		adslot.addAcceptedInteractionType(InteractionType.SURFING);
		return adslot.build();
	}

	/**
	 * The assignment must come first because the message builders called below read cc; each call
	 * creates a new request id.
	 */
	public static BidRequest request(Context c) {
		cc = c;
		BidRequest.Builder request_builder = BidRequest.newBuilder();
		request_builder.setRequestId(getRequestID(c));
		request_builder.setApiVersion("1.0");
		request_builder.setApp(app_message());
		request_builder.setGeo(geo_message());
		request_builder.setDevice(device_message());
		request_builder.addAdslots(adslot_message());
		BidRequest request = request_builder.build();

		return request;
	}

	public static String getHostIP() {
		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					if (ia instanceof Inet6Address)
						continue;// 跳过IPv6
					String ip = ia.getHostAddress();
					if (!"127.0.0.1".equals(ip)) {
						hostIp = ia.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.i("yao", "SocketException");
			e.printStackTrace();
		}
		return hostIp;

	}

	/**
	 * 根据busybox获取本地Mac
	 * 
	 * @return
	 */
	public static String getLocalMacAddressFromBusybox() {
		String result = "";
		String Mac = "";
		result = callCmd("busybox ifconfig", "HWaddr");

		// 没有找到包含HWaddr的行时返回空串
		if (result == null) {
			return "";
		}

		// 对该行数据进行解析
		if (result.length() > 0 && result.contains("HWaddr") == true) {
			// Keeps the text after "HWaddr" minus the final character; "HWaddr 00:11:22:33:44:55 "
			// yields " 00:11:22:33:44:55", leading space included.
			Mac = result.substring(result.indexOf("HWaddr") + 6,
					result.length() - 1);
			Log.i("test", "Mac:" + Mac + " Mac.length: " + Mac.length());

			result = Mac;
			Log.i("test", result + " result.length: " + result.length());
		}

		return result;
	}

	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// Stops at the first line containing filter; if output ends first, line is null and
			// callCmd returns null. If the command cannot start, the catch leaves the result as
			// "".
			while ((line = br.readLine()) != null
					&& line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
			br.close();
			proc.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getRequestID(Context c) {
		// A random UUID joined with a random long is hashed, so each call gives a fresh id; the
		// Context argument is not used.
		String id = UUID.randomUUID().toString() + new Random().nextLong();		
		String md5 = MD5Util.md5(id);
		return md5;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the lookup threw, so pi is still null here.
		return pi;
	}

	public static void requestToutiaoStatistics(String url, Context c) {
		LogUtil.d("BannerAdapter", "向头条发送统计");

		ToutiaoStatisticsEngine toutiaoStatisticsEngine = new ToutiaoStatisticsEngine(url);
		NetTask toutiaoStatisticsTask = new NetTask(c, toutiaoStatisticsEngine,
				NET_TAG_TOUTIAO_STATISTICS);
		// Runs the NetTask on a plain new thread so the caller returns at once; no result comes
		// back through this method.
		new Thread(toutiaoStatisticsTask).start();
	}
}
