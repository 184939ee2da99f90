/*
 * Sends one file as a multipart POST and returns the parsed JSON reply. Image types are first
 * compressed to another path, rotated by the degree read from the source, and have their width and
 * height added to the form fields. Asynchronous starts run doUpload on a worker thread, retry once
 * on null, and post the result to the main looper. There the listener gets it with the origin
 * path, unless cancel was called. uploadNow does the same upload on the caller's thread.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@NBSInstrumented
public class Uploader implements Runnable {

	/**
	 * filePath is the source, path is the file that is sent, and originPath is what the listener
	 * receives. A missing IMAGE_BIG output, no network or an exception reports null to the
	 * listener on the calling thread; the missing-output case also returns null instead of the
	 * Uploader.
	 */
	public static Uploader start(Context context, UploadType type, String filePath, String path, String originPath,
			boolean isCompress, HashMap<String, Object> params, UploaderListener listener) {
		Uploader u = new Uploader(context);
		try {
			u.mOriginPath = originPath;
			u.filePath = path;
			u.params = params;
			u.listener = listener;
			u.type = type;
			u.context = context;

			if (isCompress) {
				prepareImage(type, filePath, path, params);
				if (type == UploadType.IMAGE_BIG) {
					if (ImageUtils.isFileMissing(path)) {
						listener.onUploadResult(u.mOriginPath, type, null);
						return null;
					}
				}
			}

			// The returned Uploader lets the caller cancel the upload while the worker runs.
			if (HttpUtils.isNetworkAvailable(u.context)) {
				Thread thread = new Thread(u);
				thread.setName("upload");
				thread.start();
			} else {
				if (null != listener)
					listener.onUploadResult(u.mOriginPath, type, null);
			}

		} catch (Exception e) {
			LogInfo.log("upload file error,filePath=" + filePath + " type=" + type + ",e=" + e.getMessage());
			if (null != listener)
				listener.onUploadResult(u.mOriginPath, type, null);
		}
		return u;
	}

	public static Uploader startWithSameOrigin(Context context, UploadType type, String filePath, String path,
			HashMap<String, Object> params, UploaderListener listener) {
		// Compresses, and reports the compressed path as the origin.
		return start(context, type, filePath, path, path, true, params, listener);
	}

	/**
	 * @param filePath
	 *            原始路径
	 */
	public static Uploader startUpload(Context context, UploadType type, String filePath,
			HashMap<String, Object> params, UploaderListener listener) {
		// Image types are compressed to <cacheDir>/<millis>.png, then start runs with isCompress
		// false so the image is not prepared twice, and the listener gets the original filePath.
		// Other types are sent unchanged.
		if (type == UploadType.IMAGE || type == UploadType.IMAGE_AVATAR || type == UploadType.IMAGE_BIG) {
			String path = context.getCacheDir() + "/" + System.currentTimeMillis() + ".png";

			prepareImage(type, filePath, path, params);

			return start(context, type, filePath, path, filePath, false, params, listener);
		} else {
			return start(context, type, filePath, filePath, filePath, false, params, listener);
		}
	}

	/**
	 * 同步上传，需要使用 new thread
	 */
	public static Json uploadNow(Context context, UploadType type, String path,
			HashMap<String, Object> params) {
		// Never calls a listener. It returns null when there is no network, when both attempts
		// fail, or on an exception.
		Uploader u = new Uploader(context);
		try {
			u.mOriginPath = path;
			u.filePath = path;
			u.params = params;
			u.type = type;
			u.context = context;
			LogInfo.log("Uploader.start thread." + "" + "file=" + u.filePath + ",mOriginPath=" + u.mOriginPath);

			if (HttpUtils.isNetworkAvailable(u.context)) {
				Json json = u.doUpload();
				if (null == json) {
					// try again
					json = u.doUpload();
				}
				LogInfo.log("Uploader.end thread." + "" + "file=" + u.filePath + ",mOriginPath=" + u.mOriginPath + ",result="
						+ json);
				return json;
			}

		} catch (Exception e) {
			LogInfo.log("upload file error,filePath=" + u.filePath + " type=" + type + ",e=" + e.getMessage());
		}
		return null;
	}

	/**
	 * The three image branches differ only in the compress call, and other types are left
	 * untouched. For image types, params must be non-null because it receives width and height,
	 * while size[2] is only logged.
	 */
	public static void prepareImage(UploadType type, String filePath, String path, HashMap<String, Object> params) {
		if (type == UploadType.IMAGE_BIG) {
			int degree = ImageUtils.readPictureDegree(filePath);
			ImageUtils.compressBigImage(filePath, path);
			if (degree != 0) {
				ImageUtils.rotateImage(path, path, degree);
			}
			int[] size = ImageUtils.getImageSize(path);
			params.put("width", size[0]);
			params.put("height", size[1]);
			LogInfo.log("upload file type=" + type + ",width=" + size[0] + ",height=" + size[1] + "length=" + size[2]);
		} else if (type == UploadType.IMAGE) {
			int degree = ImageUtils.readPictureDegree(filePath);
			ImageUtils.compressImage(filePath, path);
			if (degree != 0) {
				ImageUtils.rotateImage(path, path, degree);
			}
			int[] size = ImageUtils.getImageSize(path);
			params.put("width", size[0]);
			params.put("height", size[1]);
			LogInfo.log("upload file type=" + type + ",width=" + size[0] + ",height=" + size[1] + "length=" + size[2]);
		} else if (type == UploadType.IMAGE_AVATAR) {
			int degree = ImageUtils.readPictureDegree(filePath);
			ImageUtils.compressAvatar(filePath, path);
			if (degree != 0) {
				ImageUtils.rotateImage(path, path, degree);
			}
			int[] size = ImageUtils.getImageSize(path);
			params.put("width", size[0]);
			params.put("height", size[1]);
			LogInfo.log("upload file type=" + type + ",width=" + size[0] + ",height=" + size[1] + "length=" + size[2]);
		}
	}

	private Uploader(Context context) {
		this.context = context;
	}

	/**
	 * The file actually sent, which for image types is the compressed copy.
	 */
	private String filePath;
	String mOriginPath;
	UploadType type = UploadType.FILE;
	private Map<String, Object> params = new HashMap<String, Object>();
	private Context context;
	UploaderListener listener;

	/**
	 * Writes one field part per param, then a part named uFile with the file bytes, a CRLF and the
	 * closing boundary, using a fresh UUID as boundary. It returns null on cancel, on a response
	 * other than 200, or on any exception.
	 */
	private Json doUpload() {
		Json result = null;
		InputStream is = null;
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		try {
			if (!cancelled) {
				File file = new File(filePath);

				String uuid = UUID.randomUUID().toString();
				// AUDIO goes to the audio endpoint; every other type, FILE and VIDEO included,
				// goes to the image endpoint.
				String hostUrl = "https://upload.example/upload/image";
				if (type == UploadType.AUDIO) {
					hostUrl = "https://upload.example/upload/audio";
				} else if (type == UploadType.FILE) {
				}
				URL url = new URL(hostUrl);

				LogInfo.log("Uploader.file=" + filePath + ",mOriginPath=" + mOriginPath + "url=" + url);

				conn =  (HttpURLConnection) NBSInstrumentation.openConnection( url.openConnection());
				LogInfo.log("Uploader.file=" + filePath + "conn=" + conn);
				// Connections wait 10 s to connect; avatars allow 20 s to read and other types 25
				// s.
				if (type == UploadType.IMAGE_AVATAR) {
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(20 * 1000);// 读取超时
				} else {
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(25 * 1000);// 读取超时
				}

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("connection", "close");
				conn.setRequestProperty("userToken", UserConfigs.getUserToken());
				conn.setRequestProperty("Charsert", "UTF-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + uuid);
				// Chunk length 0 picks the default size, so the body is streamed without a
				// Content-Length and without being buffered in memory.
				conn.setChunkedStreamingMode(0);

				StringBuilder sbStart = new StringBuilder();
				// Values are written through their toString, and the part headers use the platform
				// default charset in getBytes.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					sbStart.append("--").append(uuid).append("\r\n").append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
				}

				String fileP = "Content-Disposition: form-data; name=\"uFile\"; filename=\"" + file.getName() + "\""
						+ "\r\n";
				String fileT = "Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n";

				int maxBufferSize = 10 * 1024;

				is = new FileInputStream(file);

				// 输出文件
				final DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

				outStream.write(sbStart.toString().getBytes());
				LogInfo.log("Uploader.file=" + filePath + ",sbEnd");

				StringBuilder sb1 = new StringBuilder();
				sb1.append("--").append(uuid).append("\r\n");
				sb1.append(fileP).append(fileT).append("\r\n");
				outStream.write(sb1.toString().getBytes());
				LogInfo.log("Uploader.file=" + filePath + ",sb1End");

				byte[] buffer = new byte[maxBufferSize];
				int count = 0;

				// cancel is noticed between 10 KB blocks. Returning null then makes run retry, and
				// the retry exits at once on the cancelled check.
				while ((count = is.read(buffer)) != -1) {

					if (cancelled) {
						break;
					}

					outStream.write(buffer, 0, count);
				}
				is.close();
				if (cancelled) {

					outStream.close();
					conn.disconnect();

					return null;
				}
				outStream.write("\r\n".getBytes());
				LogInfo.log("Uploader.file=" + filePath + ",fileEnd");

				// 结束标记
				outStream.write(("--" + uuid + "--\r\n").getBytes());
				outStream.flush();
				outStream.close();

				// The status is read only after the body is closed; a status other than 200 leaves
				// result null, which triggers the retry.
				int res = conn.getResponseCode();
				LogInfo.log("Uploader.file=" + filePath + ",res=" + res);

				if (res == 200) {
					// 返回
					InputStream inputStream = conn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}

					LogInfo.log("Uploader.file=" + filePath + "   len=" + file.length() + "  request:=" + url.toString()
							+ "    response=" + builder.toString());

					 // This code in the body starts an automatic login, yet the reply is still
					 // parsed and returned.
					 if (builder.toString().contains("E000210")) {
					 new UserDaoImpl(context).autoLogin(context);
					 }

					result = new Json(builder.toString());
					
					// Only IMAGE and IMAGE_BIG replies with code N000000 get the size of the sent
					// file appended: a url ".../a.png" for a 20480-byte file becomes
					// ".../a.png#sz=20480".
					if ((type == UploadType.IMAGE || type == UploadType.IMAGE_BIG) && "N000000".equals(result.getString("code"))) {
						// 为图片URL增加 #sz=文件大小
						Json dataJson = result.getJson("data");
						if (null != dataJson && dataJson.containsKey("url")) {
						  String urlStr = dataJson.getString("url");
						  if (null != urlStr) {
							dataJson.putObject("url", urlStr + "#sz=" + file.length());
							result.putObject("data", dataJson.getJsonObject());
						  }
						}
					}

					reader.close();
				}
				conn.disconnect();
			}

		} catch (Exception e) {
			LogInfo.log("upload file error,filePath=" + filePath + ",mOriginPath=" + mOriginPath + ",e=" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (null != is)
					is.close();
			} catch (Exception e) {
			}
			try {
				if (null != reader)
					reader.close();
			} catch (Exception e) {
			}
			if (null != conn)
				conn.disconnect();
		}
		return result;
	}

	public enum UploadType {
		FILE, IMAGE, IMAGE_BIG, IMAGE_AVATAR, AUDIO, VIDEO;
	}

	/**
	 * result is null for every kind of failure, including cancel, no network and errors.
	 */
	public interface UploaderListener {
		void onUploadResult(String originPath, UploadType type, Json result);
	}

	/**
	 * Stops the upload between blocks and suppresses the listener call; data already sent may have
	 * reached the server.
	 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		LogInfo.log("Uploader.start thread." + "" + "file=" + filePath + ",mOriginPath=" + mOriginPath);
		Json json = doUpload();
		if (null == json) {
			// try again
			json = doUpload();
		}
		LogInfo.log("Uploader.end thread." + "" + "file=" + filePath + ",mOriginPath=" + mOriginPath + ",result="
				+ json);
		handler.sendMessage(handler.obtainMessage(1, json));
	}

	/**
	 * Volatile because cancel is called from another thread than the worker that reads it.
	 */
	volatile boolean cancelled = false;

	/**
	 * Bound to the main looper, so the listener always runs on the UI thread whatever thread
	 * started the upload.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (listener != null && !cancelled) {
					listener.onUploadResult(mOriginPath, type, (Json) msg.obj);
				}
			}
		}
	};

}
