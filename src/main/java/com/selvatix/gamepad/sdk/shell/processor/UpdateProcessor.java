/*
 * Runs the shell's update step: it either asks an update server for a newer package or applies one
 * that an earlier launch downloaded, then hands control on through activity.next(). A server check
 * runs when Env reports a forced update, when no checkpoint file exists, or when the saved
 * checkpoint is at least four hours old. The check runs on a background thread, which sends a
 * signed GET query, reads the first JSON row and downloads a newer package to a temp file that is
 * then renamed. A forced update shows a progress dialog and commits the version and MD5 at once. A
 * non-forced update lets the shell continue and saves the JSON, so that the next launch commits it
 * through replaceUpdate.
 */
package com.selvatix.gamepad.sdk.shell.processor;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.selvatix.gamepad.sdk.shell.KyxShellActivity;
import com.selvatix.gamepad.sdk.shell.utils.DirManager;
import com.selvatix.gamepad.sdk.shell.utils.Env;
import com.selvatix.gamepad.sdk.shell.utils.FileUtils;
import com.selvatix.gamepad.sdk.shell.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProcessor implements Processor {
	/**
	 * Set in process and read by the background thread and the dialog helpers, for Env calls,
	 * next() and runOnUiThread.
	 */
	private KyxShellActivity mActivity;
	/**
	 * Created lazily on the UI thread by showDialog, which is only called for forced downloads.
	 */
	private ProgressDialog mDialog;

	/**
	 * In the check branch, the thread or the download decides when next() is called; otherwise it
	 * is called here, after any stored update has been applied.
	 */
	@Override
	public void process(KyxShellActivity activity) {
		mActivity = activity;
		LogUtils.i(getClass().getSimpleName());
		// 做下首次启动Check点,4个小时内不管检查成功不成功,都只检查一次

		// mac=&baseVersion=1&currentVersion=1&channel=&packagename=

		boolean check = checkUpdate(activity);

		LogUtils.i("kyx_update check:" + check);

		if (check) {
			// 记录时间
			saveCheckPoint(activity);

			new CheckUpdateThread().start();
		} else {

			// An empty string comes back when no JSON was saved, so nothing is replaced.
			String json = getUpdateJSON();
			LogUtils.i("kyx_update getJson:" + json);
			if (!TextUtils.isEmpty(json)) {
				replaceUpdate(json);
			}

			activity.next();
		}
	}

	/**
	 * Overwrites the checkpoint with the current time as an 8-byte long, which checkUpdate reads
	 * back with readLong; errors are only printed.
	 */
	private void saveCheckPoint(Context context) {
		DataOutputStream dos = null;
		try {
			String pathString = "/config/checkupdate";
			pathString = DirManager.getInstance().getInternalAbsolutePath(
					pathString);
			File file = new File(pathString);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			dos = new DataOutputStream(new FileOutputStream(file));

			dos.writeLong(System.currentTimeMillis());

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class CheckUpdateThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			HttpURLConnection conn = null;
			try {

				int baseVersion = Env.getBaseVersion(mActivity);

				LogUtils.i("获取asset中的版本号信息：" + baseVersion);

				int currentVersion = Env.getVersion(mActivity);

				LogUtils.i("获取内置储存卡中的版本号信息：" + currentVersion);

				// The label lets a found row break out after onCompleting has taken over calling
				// next(), which skips the fallback next() below.
				STR: {
					String mac = getMacAddress();
					String channel = Env.getChannel(mActivity);

					String packagename = mActivity.getPackageName();

					StringBuilder builder = new StringBuilder();

					builder.append("mac=").append(
							URLEncoder.encode(mac == null ? "" : mac, "UTF-8"))
							.append("&baseVersion=").append(baseVersion)
							.append("&currentVersion=").append(currentVersion)
							.append("&channel=")
							.append(URLEncoder.encode(channel == null ? ""
									: channel, "UTF-8"))
							.append("&packagename=")
							.append(URLEncoder.encode(packagename == null ? ""
									: packagename, "UTF-8"));

					String paramString = builder.toString();

					// A system property can override the endpoint; the signing key is computed
					// from whichever URL is used.
					String updateUrl = System.getProperty("kyx.update.url",
							"https://api.update-service.example/tvapi/checkupdates.php");

					String urlString = updateUrl;

					// createGetURL appends "&key=" followed by 32 hex characters, or returns the
					// parameters unchanged if signing fails.
					urlString += "?" + createGetURL(updateUrl,
							paramString);

					LogUtils.i("kyx_update update url:" + urlString);

					conn = (HttpURLConnection) new URL(urlString)
							.openConnection();
					// Timeouts are in milliseconds: 3 s to connect and 5 s between reads.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(5000);

					is = conn.getInputStream();

					byte[] buff = new byte[1024];
					int ins;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((ins = is.read(buff)) != -1) {
						baos.write(buff, 0, ins);
					}

					buff = baos.toByteArray();

					String content = new String(buff, "UTF-8");

					LogUtils.i("kyx_update content:" + content);

					JSONObject jsonObject = new JSONObject(content);

					// Only the first row is used; a missing key makes getInt or getString throw,
					// which leads to the catch and next().
					JSONArray rows = jsonObject.getJSONArray("rows");

					if (rows.length() > 0) {
						JSONObject obj = rows.getJSONObject(0);

						int version = obj.getInt("version");
						String downloadpath = obj.getString("url");
						String md5 = obj.getString("md5");
						String forceString = obj.getString("force");

						// An unparsable "force" stays 0; "0" gives false, while "1" or any other
						// non-zero number gives true.
						int forceTemp = 0;

						if (!TextUtils.isEmpty(forceString)) {
							try {
								forceTemp = Integer.valueOf(forceString);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						boolean force = forceTemp != 0;

						if (force) {
							// This is persisted before the download, and checkUpdate consults
							// Env.isForceUpdate to bypass the four-hour window.
							Env.writeForceUpdate(mActivity);
						}

						onCompleting(mActivity, version, downloadpath, md5,
								force, content);

						break STR;
					}

					// An empty "rows" array means there is no update, so the shell continues.
					mActivity.next();
				}
			} catch (Throwable e) {
				// Every failure ends here, including one rethrown by a forced download, so the
				// shell still moves on.
				e.printStackTrace();
				mActivity.next();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns "" only when the lookup throws; the caller maps a null result to "" before encoding.
	 */
	private String getMacAddress() {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) mActivity
					.getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return mac;
	}

	/**
	 * Only a server version strictly greater than the stored one leads to a download; for example,
	 * server 10 against stored 10 just calls next().
	 */
	public void onCompleting(Context context, int version, String path,
			String md5, boolean force, String json) throws Throwable {

		if (version > Env.getVersion(context)) {
			LogUtils.i("kyx_update version low");
			if (!TextUtils.isEmpty(path)) {
				downloadUpdates(context, version, path, md5, force, json);
			} else {
				mActivity.next();
			}
		} else {
			mActivity.next();
		}
	}

	private void downloadUpdates(Context context, int version, String path,
			String md5, boolean force, String json) throws Throwable {
		InputStream is = null;
		OutputStream os = null;

		File file = null;
		File temp = null;
		boolean bNext = false;
		try {
			DirManager instance = DirManager.getInstance();

			// The package path is keyed by channel and version, as
			// /res/<channel>/<version>/update.
			String filePath = instance.getAbsolutePath("/res/"
					+ Env.getChannel(mActivity)
					+ "/" + version + "/update");

			file = new File(filePath);

			if (file.exists()) {
				LogUtils.i("kyx_update version file exists");
				// A file whose MD5 does not match falls through and is downloaded again over the
				// old one.
				boolean checkMD5 = Env.checkMD5(filePath, md5);
				LogUtils.i("kyx_update check md5:" + checkMD5);

				if (checkMD5) {
					LogUtils.i("kyx_update local have");
					Env.writeVersion(mActivity, version);
					Env.writeMD5(mActivity, md5);
					mActivity.next();
					return;
				}
			}

			// A non-forced update lets the shell continue first and then downloads on this thread;
			// bNext records that, so a later failure is dropped instead of rethrown, because run()
			// would otherwise call next() a second time.
			if (!force) {
				mActivity.next();
				bNext = true;
			} else {
				// 强制更新下载
				showDialog();
			}

			LogUtils.i("kyx_update download");

			// The download goes to "updatetemp" and is renamed afterwards, so a partial file never
			// sits at the "update" path.
			String tempPath = instance.getAbsolutePath("/res/"
					+ Env.getChannel(mActivity)
					+ "/" + version + "/updatetemp");

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			long cl = conn.getContentLength();

			temp = new File(tempPath);

			File parentFile = temp.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			is = conn.getInputStream();

			os = new FileOutputStream(temp);

			byte[] buf = new byte[1024];
			int ins;
			long count = 0;
			while ((ins = is.read(buf)) != -1) {
				os.write(buf, 0, ins);
				if (force) {
					count += ins;
					// For example, 512000 of 1024000 bytes gives 50.
					int per = (int) ((double) count / cl * 100);
					showProgress(per);
				}
			}

			if (force) {
				dismissDialog();
			}

		} catch (Throwable e) {
			// the shell has already moved on: a failed background download is only dropped
			if (!bNext) {
				throw e;
			}
			e.printStackTrace();
			return;
		} finally {

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The rename happens only after both streams are closed in the finally block.
		if (temp != null && temp.exists()) {
			temp.renameTo(file);

			// A forced update is committed now; a non-forced one only saves the JSON, which
			// process hands to replaceUpdate on a later launch.
			if (force) {
				Env.writeVersion(mActivity, version);
				Env.writeMD5(mActivity, md5);
			} else {
				saveUpdateJSON(json);
			}
		}

		// Forced updates continue only after the commit; if the download fails, the error
		// propagates to run(), which calls next().
		if (force) {
			mActivity.next();
		}

	}

	/**
	 * Overwrites any earlier saved JSON; errors are only printed.
	 */
	private void saveUpdateJSON(String json) {
		FileOutputStream fos = null;
		try {
			String relativePath = "/config/updatejson";

			DirManager instance = DirManager.getInstance();
			relativePath = instance.getInternalAbsolutePath(relativePath);

			File file = new File(relativePath);

			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			fos = new FileOutputStream(file);

			fos.write(json.getBytes("UTF-8"));

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Commits the version and MD5 from the first row, then deletes the saved JSON so the same
	 * update is applied only once; a parse failure leaves the file in place.
	 */
	private void replaceUpdate(String json) {
		try {

			// {"rows":[{"url":"http://203.0.113.86/index.apk","md5":"E6320EFDC6921DD8232C9045BC6DB7D0","force":"1","version":"10"}]}

			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("rows");

			if (array.length() > 0) {
				JSONObject update = array.getJSONObject(0);

				int version = update.getInt("version");
				String md5 = update.getString("md5");

				Env.writeVersion(mActivity, version);
				Env.writeMD5(mActivity, md5);

				String jsonPath = DirManager.getInstance()
						.getInternalAbsolutePath("/config/updatejson");
				File file = new File(jsonPath);
				file.delete();

				LogUtils.i("kyx_update replace");

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or unreadable file lands in the catch, and "" is returned.
	 */
	private String getUpdateJSON() {
		String json = "";
		try {
			String jsonPath = DirManager.getInstance()
					.getInternalAbsolutePath("/config/updatejson");
			FileInputStream is = new FileInputStream(jsonPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileUtils.in2Out(is, baos);

			byte[] byteArray = baos.toByteArray();
			json = new String(byteArray, "UTF-8");

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * A check is needed when the forced flag is set or no checkpoint exists. isCheck becomes false
	 * before reading, so an unreadable checkpoint also means no check. The window is 4*60*60*1000
	 * = 14,400,000 ms; a checkpoint 3 hours old (10,800,000 ms) gives false.
	 */
	private boolean checkUpdate(Context context) {
		boolean isCheck = true;
		if (!Env.isForceUpdate(context)) {
			String checkpointPath = "/config/checkupdate";
			checkpointPath = DirManager.getInstance().getInternalAbsolutePath(
					checkpointPath);

			File file = new File(checkpointPath);
			if (file != null && file.exists()) {
				isCheck = false;
				DataInputStream dis = null;
				try {
					dis = new DataInputStream(new FileInputStream(file));

					long readLong = dis.readLong();

					long currentTimeMillis = System.currentTimeMillis();

					// 4个小时之后进行更新提示
					if (currentTimeMillis - readLong >= 4 * 60 * 60 * 1000) {
						isCheck = true;
					}

				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (dis != null) {
						try {
							dis.close();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return isCheck;

	}

	/**
	 * Posts to the UI thread because the caller is the download thread; the dialog is built once
	 * and reused.
	 */
	private void showDialog() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog == null) {
					mDialog = new ProgressDialog(mActivity);
					mDialog.setMessage("正在更新：" + 0 + "%");
					mDialog.setTitle("下载");
					mDialog.setIndeterminate(false);
				}

				if (mDialog != null) {
					if (!mDialog.isShowing()) {
						mDialog.show();
					}
				}
			}
		});
	}

	private void dismissDialog() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	/**
	 * One runnable is posted per chunk read (up to 1024 bytes each), and each runnable rewrites
	 * the message and the bar.
	 */
	private void showProgress(final int per) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.setMessage("正在更新：" + per + "%");
					mDialog.setMax(100);
					mDialog.setProgress(per);
				}
			}
		});
	}

	/**
	 * Lowercase digits, indexed by nibble value 0 to 15.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the given charset, or "" if hashing
	 * or encoding throws.
	 */
	public static String getMd5(String value, String charset) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(value.getBytes(charset));

			return toHexString(digest.digest());

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return "";
	}

	/**
	 * Each byte becomes two characters, high nibble first; masking with 0xf0 and using >>> keeps
	 * negative bytes in range, so (byte)0xF0 gives "f0".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; ++i) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * The key is MD5(MD5(host + path) + paramString); for host "h" and path "/p", the inner hash
	 * is taken over "h/p". The URL's query string is not part of the hash.
	 */
	public static String createGetURL(String url, String paramString) {
		try {
			URI uri = new URI(url);
			String encodeString = uri.getHost() + uri.getPath();
			String key = getMd5(getMd5(encodeString, "UTF-8") + paramString,
					"UTF-8");

			return paramString + "&key=" + key;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return paramString;
	}
}
