/*
 * Static client for a remote video and user service. Each public operation builds a parameter map
 * and starts a BizTask, and the outcome goes to a Handler.Callback through dispatchResult: arg1 1
 * with the result, or arg1 0 with the Throwable. Ordinary requests run postRequest, then
 * encodeParams (JSON, AES-128 keyed by the MD5 of a key string), then doPost, readResponse,
 * decryptResponse and parseResponse, which rejects any reply whose status is not 200. A request
 * token is fetched by fetchToken, cached in ConfigStore and cleared on HTTP 402, after which
 * doPost fetches a new one and retries once. The user id and auth token that signIn or signUp
 * store in ConfigStore are sent with later calls, while the two multipart uploads parse their
 * replies without decryption.
 */
package cn.milalia.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.PlaybackHelper;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.uploader.biz.BizTask;

import com.mob.MobSDK;
import com.mob.commons.SHAREREC;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** 录屏SDK远程接口*/
@SuppressWarnings({"unchecked"})
public class MilaLiaApi extends PlaybackHelper {
	// Mutable so setServerUrls can redirect it; only uploadAvatar reads it, through
	// getAvatarUploadUrl.
	private static String avatarUploadUrl = "http://avatar.example/upload";
	private static final String imageUploadUrl = "http://image.example/upload";
	// Prefix for every endpoint getter below. The getters read it each time a request is built, so
	// a later setServerUrls affects every request built after it.
	private static String apiBaseUrl = "http://api.example";
	/** 请求头recplat：录屏SDK所在平台，与请求参数plat相同（1为Android）*/
	private static final String recPlat = "1";
	// Only stored and returned here; nothing in this class branches on it.
	private static boolean debugMode = false;

	/** 指明录屏SDK是否在调试模式*/
	public static void setDebugMode(boolean value) {
		debugMode = value;
	}

	public static boolean getDebugMode() {
		return debugMode;
	}

	/** 设置接口服务器和头像上传地址（宿主或测试指向本机的服务）*/
	public static void setServerUrls(String apiBase, String avatarUpload) {
		// Both values are replaced together without checks. A null base would turn, for example,
		// the token endpoint into "null/token" through string concatenation.
		apiBaseUrl = apiBase;
		avatarUploadUrl = avatarUpload;
	}

	/** 获取允许此SDK对外发送请求的唯一标识*/
	private static String getDeviceId() {
		// Authorizes again on every call. The string it returns is used both as the "duid"
		// parameter and as the AES key for every request except the token request.
		SHAREREC milaLia = new SHAREREC();
		return DeviceAuthorizer.authorize(milaLia);
	}

	private static String getTokenUrl() {
		return apiBaseUrl + "/token";
	}

	/** 获取请求所需的token，优先使用本地缓存*/
	private static String fetchToken() {
		// Any failure, including a missing "result" map, is rethrown unchecked so the calling
		// task's onError receives it.
		try {
			ConfigStore cfgStore = ConfigStore.getInstance();
			String token = cfgStore.getToken();

			// 有效token，直接返回
			if (!TextUtils.isEmpty(token)) {
				return token;
			}

			// 从服务端获取token
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appkey", MobSDK.getAppkey());
			String deviceId = getDeviceId();
			params.put("duid", deviceId);

			// The token request is the only one encrypted and decrypted with the fixed key instead
			// of the device id. Its token argument is null, so buildHeaders sends an empty "token"
			// header.
			String url = getTokenUrl();
			// 获取token的请求使用固定密钥加密
			HashMap<String, Object> resp = postRequest(url, params,
							"TOKEN_KEY_PLACEHOLDER", null,false);
			HashMap<String, Object> result = (HashMap<String, Object>) resp
							.get("result");
			token = (String) result.get("token");

			// A reply without a token becomes a Throwable whose message is the whole response map
			// as JSON, so callers see the server's fields.
			if (TextUtils.isEmpty(token)) {
				Hashon hashon = new Hashon();
				String respJson = hashon.fromHashMap(resp);
				throw new Throwable(respJson);
			}

			// Cached so that every later request in the process, and the 402 retry in doPost,
			// reuse it until it is cleared.
			cfgStore.setToken(token);
			return token;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static String getLoginUrl() {
		return apiBaseUrl + "/user/login/v2";
	}

	/** 用户登录*/
	public static void signIn(final String nickname, final String password, final Handler.Callback api) {
		// The task body runs the request. Any Throwable it raises reaches onError, which reports
		// arg1 0 with that Throwable.
		new BizTask("signin") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("nickname", nickname);
				params.put("password", password);

				String url = getLoginUrl();
				// fetchToken is evaluated as an argument before postRequest runs, so a token fetch
				// can add a second round trip before the login post.
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");
				// 管理到authToken
				String authToken = (String) result.get("authtoken");
				// Stored before the user fields; from here on buildHeaders adds an "authtoken"
				// header to every request.
				ConfigStore.getInstance().setAuthToken(authToken);

				// 记录用户信息
				HashMap<String, Object> user = (HashMap<String, Object>) result
						.get("user");
				ConfigStore.getInstance().setUserId((String) user.get("id"));
				ConfigStore.getInstance().setNickname((String) user.get("nickname"));
				ConfigStore.getInstance().setPassword(password);
				// The whole server user map is kept, so updateNickname, updateAvatar and bindPhone
				// can patch it later and store it back.
				ConfigStore.getInstance().setSignInUser(user);

				// The same map is sent to the callback, so the callback and ConfigStore may share
				// one HashMap instance.
				dispatchResult(1, user, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getSignupUrl() {
		return apiBaseUrl + "/signup";
	}

	/** 用户注册*/
	public static void signUp(final String nickname, final String password, final Handler.Callback api) {
		// Same flow as signIn, except that no auth token is read or stored, so the auth header
		// stays at whatever an earlier signIn left.
		new BizTask("signup") {
			protected void execute() {
				// 从服务端获取
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("nickname", nickname);
				params.put("password", password);

				String url = getSignupUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");

				// 记录用户信息
				ConfigStore cfgStore = ConfigStore.getInstance();
				HashMap<String, Object> user = (HashMap<String, Object>) result
						.get("user");
				cfgStore.setUserId((String) user.get("id"));
				// The nickname comes from the argument, not from the server's user map as in
				// signIn.
				cfgStore.setNickname(nickname);
				cfgStore.setPassword(password);
				cfgStore.setSignInUser(user);

				dispatchResult(1, user, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getAvatarUploadUrl() {
		return avatarUploadUrl;
	}

	/**
	 * 用户上传头像
	 * @param avatarPhoto 头像存放的本地路径
	 */
	public static void uploadAvatar(final String avatarPhoto, final Handler.Callback api) {
		// Multipart upload through httpPost with no custom headers and no token. Its reply is
		// plain JSON, not AES-encrypted, so it skips decryptResponse.
		new BizTask("uploadAvatar") {
			protected void execute() {
				try {
					// 准备请求参数
					ArrayList<KVPair<String>> files = new ArrayList<KVPair<String>>();
					KVPair<String> avatarFile = new KVPair<String>("file", avatarPhoto);
					files.add(avatarFile);

					ArrayList<KVPair<String>> uploadParams = new ArrayList<KVPair<String>>();
					// The server receives the MD5 of the file content as "checksum"; reading the
					// file here fails the task before any network call if the path cannot be read.
					KVPair<String> checksum = new KVPair<String>("checksum", Data
							.MD5(new File(avatarPhoto)));
					uploadParams.add(checksum);
					KVPair<String> appkey = new KVPair<String>("appkey", MobSDK.getAppkey());
					uploadParams.add(appkey);
					KVPair<String> duid = new KVPair<String>("duid", getDeviceId());
					uploadParams.add(duid);

					// 发送
					NetworkHelper netHelper = new NetworkHelper();
					final HashMap<String, Object> res = new HashMap<String, Object>();
					// res is read right after httpPost returns, so this relies on the callback
					// having filled it by then.
					netHelper.httpPost(getAvatarUploadUrl(), uploadParams, files, null,
									new HttpResponseCallback() {
								@Override
								public void onResponse(HttpConnection conn) throws IOException {
									readResponse(conn, res);
								}
							}, null);

					// 解析并处理响应
					if (res.size() <= 0) {
						throw new Throwable("Response is empty");
					}

					byte[] bResp = (byte[]) res.get("bResp");
					if (bResp == null || bResp.length <= 0) {
						Hashon hashon = new Hashon();
						String respJson = hashon.fromHashMap(res);
						throw new Throwable(respJson);
					}

					// 解析
					String resp = new String(bResp, "utf-8");
					HashMap<String, Object> respObj = parseResponse(resp);
					HashMap<String, Object> result = (HashMap<String, Object>) respObj
							.get("result");

					dispatchResult(1, result, api);
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	/**
	 * 上传录制的视频（multipart，与头像上传相同的应答格式），结果中有vid和mp4url
	 * @param title 视频的描述
	 * @param length 视频时长，秒
	 * @param reUpload 是否重新上传已上传过的视频
	 */
	public static void uploadVideo(final String videoPath, final String title, final int length, final boolean reUpload,
			final Handler.Callback api) {
		// Multipart like uploadAvatar, but it adds user and video fields and sends the standard
		// headers, including the token.
		new BizTask("uploadVideo") {
			protected void execute() {
				try {
					ArrayList<KVPair<String>> files = new ArrayList<KVPair<String>>();
					files.add(new KVPair<String>("file", videoPath));
					ArrayList<KVPair<String>> uploadParams = new ArrayList<KVPair<String>>();
					uploadParams.add(new KVPair<String>("checksum", Data.MD5(new File(videoPath))));
					uploadParams.add(new KVPair<String>("appkey", MobSDK.getAppkey()));
					uploadParams.add(new KVPair<String>("duid", getDeviceId()));
					uploadParams.add(new KVPair<String>("userid", ConfigStore.getInstance().getUserId()));
					// A null title becomes an empty string; length and reUpload are sent as their
					// decimal or "true"/"false" text.
					uploadParams.add(new KVPair<String>("title", title == null ? "" : title));
					uploadParams.add(new KVPair<String>("length", String.valueOf(length)));
					uploadParams.add(new KVPair<String>("reupload", String.valueOf(reUpload)));
					final HashMap<String, Object> res = new HashMap<String, Object>();
					// buildHeaders gets an empty body, so the "hash" header is the CRC32 of zero
					// bytes, not of the file. The 402 token retry in doPost does not apply here.
					new NetworkHelper().httpPost(apiBaseUrl + "/video/upload", uploadParams, files,
							buildHeaders(new byte[0], fetchToken()), new HttpResponseCallback() {
								public void onResponse(HttpConnection conn) throws IOException {
									readResponse(conn, res);
								}
							}, null);
					byte[] bResp = (byte[]) res.get("bResp");
					if (bResp == null || bResp.length <= 0) {
						throw new Throwable(new Hashon().fromHashMap(res));
					}
					HashMap<String, Object> respObj = parseResponse(new String(bResp, "utf-8"));
					// The result is passed as a plain Object without a cast.
					dispatchResult(1, respObj.get("result"), api);
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getDownloadAppUrl() {
		return apiBaseUrl + "/event/downloadapp";
	}

	/** 记录下载应用事件*/
	public static void reportAppDownload(final String apppkg, final String appver,
					final Handler.Callback api) {
		// Fire-and-forget event: the server reply is parsed and checked but discarded, and success
		// sends arg1 1 with a null object.
		new BizTask("onDownload") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				DeviceHelper devHelper = DeviceHelper.getInstance(MobSDK
								.getContext());
				params.put("advertid", devHelper
								.getAdvertisingID());
				params.put("apppkg", apppkg);
				params.put("appver", appver);
				// postRequest writes "plat" as 1 again, so this entry is overwritten with the same
				// value.
				params.put("plat", 1);
				params.put("networktype", devHelper.getNetworkTypeForStatic());
				// Milliseconds since the epoch, taken on the worker thread when the task runs, not
				// when the method is called.
				params.put("timestamp", System.currentTimeMillis());

				String url = getDownloadAppUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getInstallUrl() {
		return apiBaseUrl + "/event/install";
	}

	/** 记录安装应用事件*/
	public static void reportAppInstalled(final String apppkg, final String appver,
					final Handler.Callback api) {
		new BizTask("onAppInstalled") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("apppkg", apppkg);
				params.put("appver", appver);
				DeviceHelper devHelper = DeviceHelper.getInstance(MobSDK
								.getContext());

				// Empty or null manufacturer and model are both sent as "", so the key is always
				// present.
				String factory = devHelper.getManufacturer();
				params.put("factory", TextUtils.isEmpty(factory) ? "" : factory);

				String model = devHelper.getModel();
				params.put("model", TextUtils.isEmpty(model) ? "" : model);

				String url = getInstallUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getSnsShareUrl() {
		return apiBaseUrl + "/event/snsshare";
	}

	/** 记录分享应用事件*/
	public static void reportShare(final String videoId, final String snsUid,
					final int snsPlat, final String content, final Handler.Callback api) {
		// Share event. It sends the host app's package name and version name and the fixed SDK
		// number 20001 along with the share details.
		new BizTask("afterShared") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("videoid", videoId);
				params.put("snsuid", snsUid);
				params.put("snsplat", snsPlat);
				params.put("content", content);

				DeviceHelper devHelper = DeviceHelper.getInstance(MobSDK
								.getContext());
				params.put("apppkg", devHelper.getPackageName());
				params.put("appver", devHelper.getAppVersionName());
				params.put("sdkver", 20001);
				params.put("plat", 1);
				params.put("networktype", devHelper.getNetworkTypeForStatic());
				params.put("timestamp", System.currentTimeMillis());

				String url = getSnsShareUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getAppInfoUrl() {
		return apiBaseUrl + "/app/info";
	}

	/** 返回应用详情的数据。该方法不会先后台线程中执行，调用时需要注意*/
	public static HashMap<String, Object> fetchAppInfo(String appKey) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null key falls back to the host app's own appkey, so one method serves both the
		// current app and other apps.
		if (appKey == null) {
			appKey = MobSDK.getAppkey();
		}
		params.put("appkey", appKey);
		String deviceId = getDeviceId();
		params.put("duid", deviceId);
		params.put("userid", ConfigStore.getInstance().getUserId());

		String url = getAppInfoUrl();
		HashMap<String, Object> resp = postRequest(url, params,
						deviceId, fetchToken(),false);
		return (HashMap<String, Object>) resp
				.get("result");
	}

	/** 获取应用的信息*/
	public static void getAppInfo(final String appKey, final Handler.Callback api) {
		new BizTask("getAppInfo") {
			protected void execute() {
				// Reuses the blocking call inside the task so the callback path matches the other
				// operations.
				HashMap<String, Object> result = fetchAppInfo(appKey);
				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getVideoDetailUrl() {
		return apiBaseUrl + "/video/detail";
	}

	/** 获取视频详情*/
	public static void getVideoDetail(final String videoId, final Handler.Callback api) {
		// "viewerid" is the stored user id, sent alongside the requested video id.
		new BizTask("getVideoDetails") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("videoid", videoId);
				params.put("viewerid", ConfigStore.getInstance().getUserId());

				String url = getVideoDetailUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);

				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");

				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getPlayUrl() {
		return apiBaseUrl + "/event/play";
	}

	/** 记录视频播放事件*/
	public static void reportVideoPlaying(final String videoId,
					final Handler.Callback api) {
		// Play event. It adds a timestamp and plat; postRequest writes plat again.
		new BizTask("onVideoPlaying") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("videoid", videoId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("timestamp", System.currentTimeMillis());
				params.put("plat", 1);

				String url = getPlayUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getVideoCommentsUrl() {
		return apiBaseUrl + "/video/comments";
	}

	/** 获取视频的评论列表*/
	public static void getVideoComments(final String videoId, final int pageIndex,
					final int pageSize, final Handler.Callback api) {
		// pageIndex and pageSize are sent as given, without range checks.
		new BizTask("getVideoComments") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("videoid", videoId);
				params.put("pageindex", pageIndex);
				params.put("pagesize", pageSize);

				String url = getVideoCommentsUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");

				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getLikeUrl() {
		return apiBaseUrl + "/video/like";
	}

	/** 赞精彩视频*/
	public static void likeVideo(final String videoId, final Handler.Callback api) {
		// Like event. It returns arg1 1 with a null object once the server status is 200.
		new BizTask("likeVideo") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("videoid", videoId);

				String url = getLikeUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getCommentUrl() {
		return apiBaseUrl + "/video/comment";
	}

	/** 评论播放的视频*/
	public static void commentVideo(final String videoId, final String content,
					final Handler.Callback api) {
		// Unlike the other event posts, the comment reply's "result" map is forwarded to the
		// callback.
		new BizTask("commentVideo") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("videoid", videoId);
				params.put("content", content);
				params.put("plat", 1);

				String url = getCommentUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");
				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getWarningUrl() {
		return apiBaseUrl + "/video/warning";
	}

	/** 举报问题视频*/
	public static void reportVideoWarning(final String videoId,
					final Handler.Callback api) {
		// Sends the stored user id and the video id; the reply is checked and discarded.
		new BizTask("commentVideo") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("videoid", videoId);

				String url = getWarningUrl();
				postRequest(url, params, deviceId, fetchToken(),false);
				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getAppVideosUrl() {
		return apiBaseUrl + "/app/videos";
	}

	/** 获取应用的视频列表*/
	public static void getAppVideos(final String appKey, final int pageIndex, final int pageSize,
					final int orderBy, final Handler.Callback api) {
		new BizTask("getAppVideoes") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// A null key means the host app's own videos; "orderby" is passed through as an
				// integer.
				params.put("appkey", appKey == null ? MobSDK.getAppkey() : appKey);
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("orderby", orderBy);
				params.put("pageindex", pageIndex);
				params.put("pagesize", pageSize);
				ConfigStore cfgStore = ConfigStore.getInstance();
				String userid = cfgStore.getUserId();
				params.put("userid", userid);

				String url = getAppVideosUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(), false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");

				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getUserVideosUrl() {
		return apiBaseUrl + "/user/videos";
	}

	/** 获取用户的视频列表*/
	public static void getUserVideos(final String userId, final int pageIndex,
					final int pageSize, final Handler.Callback api) {
		new BizTask("getUserVideoList") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				// A null userId lists the stored user's own videos.
				params.put("userid", userId == null ? ConfigStore.getInstance()
								.getUserId() : userId);
				params.put("pageindex", pageIndex);
				params.put("pagesize", pageSize);

				String url = getUserVideosUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");
				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getPopularVideosUrl() {
		return apiBaseUrl + "/videos/tophot";
	}

	/** 获取热门视频列表*/
	public static void getPopularVideos(final int pageIndex, final int pageSize,
					final Handler.Callback api) {
		// Only paging and identity fields are sent; no user id is sent.
		new BizTask("getPopularVideoes") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("pageindex", pageIndex);
				params.put("pagesize", pageSize);

				String url = getPopularVideosUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");

				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getProfileUrl() {
		return apiBaseUrl + "/user/baseinfo";
	}

	/** 获取用户的档案资料*/
	public static void getProfile(String userId, final Handler.Callback api) {
		// The final copy lets the task read the argument. Null stays null and is resolved inside
		// the task.
		final String userId_f;
		if (userId == null) {
			userId_f = null;
		} else {
			userId_f = userId;
		}

		new BizTask("getProfile") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				// "myid" is always the stored user id. "userid" equals it when no other user was
				// requested, so a null argument fetches the caller's own profile.
				String myId = ConfigStore.getInstance().getUserId();
				params.put("myid", myId);
				String userId;
				if (userId_f == null) {
					userId = myId;
				} else {
					userId = userId_f;
				}
				params.put("userid", userId);

				String url = getProfileUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				HashMap<String, Object> result = (HashMap<String, Object>) resp
						.get("result");
				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getNicknameUrl() {
		return apiBaseUrl + "/user/nickname";
	}

	/** 更新用户的昵称*/
	public static void updateNickname(final String nickname, final Handler.Callback api) {
		// 调用异地服务
		new BizTask("updateNickname") {
			// The local nickname and user map change only after the server returns status 200; on
			// a failure they stay untouched and onError reports arg1 0.
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("nickname", nickname);

				String url = getNicknameUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				// 更新到本地用户信息
				ConfigStore.getInstance().setNickname(nickname);

				// The stored user map is patched in place and written back, so other fields from
				// signIn or signUp are kept.
				HashMap<String, Object> user = ConfigStore.getInstance()
								.getSignInUser();
				user.put("nickname", nickname);
				ConfigStore.getInstance().setSignInUser(user);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getAvatarUrl() {
		return apiBaseUrl + "/user/avatar";
	}

	/** 更新用户头像的URL地址*/
	public static void updateAvatar(final String avatar, final Handler.Callback api) {
		// 调用异地服务
		new BizTask("updateAvatar") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("avatar", avatar);

				String url = getAvatarUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				// 更新到本地用户信息
				HashMap<String, Object> user = ConfigStore.getInstance()
								.getSignInUser();
				// Same write-back pattern as updateNickname, keyed "avatar".
				user.put("avatar", avatar);
				ConfigStore.getInstance().setSignInUser(user);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getChangePasswordUrl() {
		return apiBaseUrl + "/user/changepassword";
	}

	/** 更改用户的密码*/
	public static void changePassword(final String oldPassword, final String newPassword,
					final Handler.Callback api) {
		// 调用异地服务
		new BizTask("changePassword") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("password", oldPassword);
				params.put("newpassword", newPassword);

				String url = getChangePasswordUrl();
				// The stored password is replaced only after this post succeeds, so a rejected old
				// password leaves it unchanged.
				postRequest(url, params, deviceId, fetchToken(),false);

				// 更新到本地用户信息
				ConfigStore.getInstance().setPassword(newPassword);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getBindPhoneUrl() {
		return apiBaseUrl + "/user/bindphone";
	}

	/** 为帐号绑定手机号码*/
	public static void bindPhone(final String country, final String phone,
					final Handler.Callback api) {
		// 调用异地服务
		new BizTask("bindPhone") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("country", country);
				params.put("phone", phone);

				String url = getBindPhoneUrl();
				// Only the phone number is copied into the user map; country is sent to the server
				// but not stored.
				postRequest(url, params, deviceId, fetchToken(),false);

				// 更新到本地用户信息
				HashMap<String, Object> user = ConfigStore.getInstance()
								.getSignInUser();
				user.put("phone", phone);
				ConfigStore.getInstance().setSignInUser(user);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getBannerUrl() {
		return apiBaseUrl + "/app/banner";
	}

	/** Banner*/
	public static void getSlides(final int position, final Handler.Callback api) {
		// 调用异地服务
		new BizTask("getSlides") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("position", position);

				String url = getBannerUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				// 结果是轮播图列表，调用方按ArrayList读取
				Object result = resp.get("result");

				// The result may be a list rather than a map, so it is forwarded as an Object.
				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getCheckPhoneUrl() {
		return apiBaseUrl + "/user/checkphone";
	}

	/** 指定的手机号码是否已被使用*/
	public static boolean checkPhone(String phone) {
		// Blocking call on the caller's thread that never throws. Any failure other than status
		// 422, including network errors, returns false.
		boolean used = false;

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", MobSDK.getAppkey());
		String deviceId = getDeviceId();
		params.put("duid", deviceId);
		params.put("phone", phone);

		try {
			String url = getCheckPhoneUrl();
			// A 200 reply means the number is free, and the parsed reply is ignored.
			postRequest(url, params, deviceId, fetchToken(), false);
		} catch (Throwable t) {
			String msg = t.getMessage();
			// Both error paths put "status" into a map that is thrown as JSON: parseResponse for a
			// body status, and doPost for a non-200 HTTP code stored by readResponse. So a 422
			// from either path matches this substring.
			if (msg != null && msg.contains("\"status\":422")) {
				// 抛出422异常，表明手机号码已被占用
				used = true;
			}
		}
		return used;
	}

	private static String getSlideViewUrl() {
		return apiBaseUrl + "/event/slide/view";
	}

	/** 记录页面的展示*/
	public static void reportSlideShown(final String slideId, final Handler.Callback api) {
		// Slide impression event with only identity and slideId.
		new BizTask("onSlideShown") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("slideid", slideId);

				String url = getSlideViewUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getSlideClickUrl() {
		return apiBaseUrl + "/event/slide/click";
	}

	/** 记录对某个页面的点击*/
	public static void reportSlideClicked(final String slideId,
					final Handler.Callback api) {
		// Slide click event, shaped like reportSlideShown but posted to the click endpoint.
		new BizTask("onSlideClicked") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("slideid", slideId);

				String url = getSlideClickUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getDeleteVideoUrl() {
		return apiBaseUrl + "/video/delete";
	}

	/** 删除视频*/
	public static void deleteVideo(final String videoId, final Handler.Callback api) {
		// Sends the stored user id as owner; success carries no payload.
		new BizTask("deleteVidoe") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("userid", ConfigStore.getInstance().getUserId());
				params.put("videoid", videoId);

				String url = getDeleteVideoUrl();
				postRequest(url, params, deviceId, fetchToken(),false);

				dispatchResult(1, null, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	private static String getVideoLikeUserUrl() {
		return apiBaseUrl + "/video/like/user";
	}

	/** 获取赞过该精彩视频的用户列表接口*/
	public static void getVideoLikes(final String videoId, final int size,
					final Handler.Callback api) {
		new BizTask("getVideoLikes") {
			protected void execute() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("appkey", MobSDK.getAppkey());
				String deviceId = getDeviceId();
				params.put("duid", deviceId);
				params.put("videoid", videoId);
				// size is sent as given and limits how many liking users the server returns.
				params.put("size", size);

				String url = getVideoLikeUserUrl();
				HashMap<String, Object> resp = postRequest(url, params,
								deviceId, fetchToken(),false);
				// 结果是用户列表，调用方按ArrayList读取
				Object result = resp.get("result");

				dispatchResult(1, result, api);
			}

			protected void onError(Throwable t) {
				dispatchResult(0, t, api);
			}
		}.start();
	}

	/** 将结果发送到UI线程的回调，result为1表示成功，0表示失败*/
	private static void dispatchResult(int result, Object obj, Handler.Callback callback) {
		// On failure obj must be a Throwable. With no callback the error is only logged, and the
		// message is still sent.
		if (result == 0) {
			Throwable t = (Throwable) obj;
			if (callback == null) {
				MilaLiaLog.getLogger().d("=====================");
				MilaLiaLog.getLogger().d("throwResult catches error but callback param is null");
				MilaLiaLog.getLogger().d(t);
				MilaLiaLog.getLogger().d("=====================");
			}
		}
		// arg1 carries the 1/0 outcome and obj carries the payload or Throwable. UIHandler
		// delivers it to the callback.
		Message msg = new Message();
		msg.arg1 = result;
		msg.obj = obj;
		UIHandler.sendMessage(msg, callback);
	}

	/** 加密参数并发送请求，返回解析后的响应*/
	private static HashMap<String, Object> postRequest(String url, HashMap<String, Object> params,
					String encryptKey, String token, boolean gzip) {
		MilaLiaLog.getLogger().d("\t\t\turl: " + url);
		// Mutates the caller's map, so plat is always 1 in the encrypted JSON whatever the caller
		// put there.
		params.put("plat", 1);
		// The key used to encrypt is passed on so the reply is decrypted with the same key.
		return doPost(url, encryptKey, token, encodeParams(params, encryptKey, gzip));
	}

	/** 将参数转为JSON后用AES加密，可选gzip压缩*/
	private static byte[] encodeParams(HashMap<String, Object> params, String encryptKey, boolean gzip) {
		try {
			// Logs only the parameter names, never their values, before encryption.
			String json = new Hashon().fromHashMap(params);
			MilaLiaLog.getLogger().d("data before encode: " + params.keySet());
			// rawMD5 turns a key string of any length into 16 bytes, which is the AES-128 key
			// size.
			byte[] data = Data.AES128Encode(Data.rawMD5(encryptKey), json);
			// Compression is applied after encryption; every caller in this class passes false.
			if (gzip) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream gzos = new GZIPOutputStream(baos);
				gzos.write(data);
				gzos.flush();
				gzos.close();
				data = baos.toByteArray();
			}
			return data;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static HashMap<String, Object> doPost(final String url, String encryptKey, String token,
					final byte[] body) {
		try {
			// The body part and the callback are reused if a 402 forces a retry, so the retry
			// sends the same encrypted bytes.
			final ByteArrayPart part = new ByteArrayPart();
			part.append(body);
			ArrayList<KVPair<String>> headers = buildHeaders(body, token);
			final HashMap<String, Object> res = new HashMap<String, Object>();
			final NetworkHelper netHelper = new NetworkHelper();
			netHelper.rawPost(url, headers, part, new HttpResponseCallback() {
				// Lives in the callback instance. Because the retry passes this same instance, the
				// count is shared across both attempts and allows at most one retry.
				private int retryCount = 0;

				@Override
				public void onResponse(HttpConnection conn) throws IOException {
					// token失效时清除本地token，重新获取后重试一次
					if (conn.getResponseCode() == 402) {
						// Clearing the cache makes the next fetchToken call go to the server
						// instead of returning the rejected token.
						ConfigStore.getInstance().setToken("");
						if (retryCount < 1) {
							retryCount++;
							String newToken = fetchToken();
							ArrayList<KVPair<String>> newHeaders = buildHeaders(body, newToken);
							try {
								// Nested post from inside the callback. Its reply runs through
								// this same onResponse; a second 402 falls through to
								// readResponse, which records status 402.
								netHelper.rawPost(url, newHeaders, part, this, null);
							} catch (Throwable t) {
								throw rethrow(t);
							}
							// Skips reading the 402 response so res only holds the retried reply.
							return;
						}
					}
					// Any code other than a first 402 goes straight to readResponse, which fills
					// res with body bytes or with status and description.
					readResponse(conn, res);
				}
			}, null);

			// Empty means no callback ran for this post.
			if (res.size() <= 0) {
				throw new Throwable("Response is empty");
			}

			byte[] bResp = (byte[]) res.get("bResp");
			if (bResp == null || bResp.length <= 0) {
				Hashon hashon = new Hashon();
				throw new Throwable(hashon.fromHashMap(res));
			}

			// A non-200 HTTP reply has no "bResp" and was already thrown above. Here the bytes are
			// decrypted and then checked for an application status of 200.
			String resp = decryptResponse(bResp, encryptKey);
			MilaLiaLog.getLogger().d("resp length: " + resp.length());
			return parseResponse(resp);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static ArrayList<KVPair<String>> buildHeaders(byte[] body, String token) {
		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("appkey", MobSDK.getAppkey()));
		// A null token, as in the token request, becomes an empty header rather than a missing
		// one.
		String tokenValue = TextUtils.isEmpty(token) ? "" : token;
		headers.add(new KVPair<String>("token", tokenValue));
		// CRC32 of the exact body bytes sent. A body re-encoded after the headers were built would
		// no longer match this header.
		headers.add(new KVPair<String>("hash", Data.CRC32(body)));
		headers.add(new KVPair<String>("recver", "2.0.1"));
		headers.add(new KVPair<String>("recplat", recPlat));
		String authToken = ConfigStore.getInstance().getAuthToken();
		if (!TextUtils.isEmpty(authToken)) {
			// Only added once a signIn has stored a non-empty auth token.
			headers.add(new KVPair<String>("authtoken", authToken));
		}
		return headers;
	}

	/** 读取响应内容到res中，失败时记录状态码和错误描述*/
	private static void readResponse(HttpConnection conn, HashMap<String, Object> res) throws IOException {
		// Shared by the encrypted posts and the multipart uploads. It only fills res, and callers
		// decide what an empty or error result means.
		int code = conn.getResponseCode();
		if (code == 200) {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[65536];
			// Copies the stream in 64 KiB chunks until read returns 0 or -1.
			for (int len = is.read(buf); len > 0; len = is.read(buf)) {
				baos.write(buf, 0, len);
			}
			baos.flush();
			is.close();
			baos.close();
			res.put("bResp", baos.toByteArray());
		} else {
			// Clears the cached token on every 402, so even an upload reply forces a new token on
			// the next request.
			if (code == 402) {
				ConfigStore.getInstance().setToken("");
			}
			Iterator<Map.Entry<String, List<String>>> iterator = conn.getHeaderFields().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> entry = iterator.next();
				// The header name is matched case-insensitively and only the first value is kept,
				// as "errorMessage".
				if ("SDK-REASON".equalsIgnoreCase(entry.getKey())) {
					res.put("errorMessage", entry.getValue().get(0));
					break;
				}
			}
		}

		byte[] bResp = (byte[]) res.get("bResp");
		// Runs for error codes and also for a 200 with an empty body. Either way the HTTP code and
		// its description are stored, so the caller's thrown JSON carries them.
		if (bResp == null || bResp.length <= 0) {
			res.put("status", code);
			res.put("description", getErrorDescription(code));
		}
	}

	private static String decryptResponse(byte[] data, String encryptKey) throws Throwable {
		// The key is derived as in encodeParams, so the key string must match the one used to
		// encrypt the request.
		byte[] decoded = Data.AES128Decode(Data.rawMD5(encryptKey), data);
		String resp = new String(decoded, "utf-8");
		if (TextUtils.isEmpty(resp)) {
			throw new Throwable("Response is empty");
		}
		return resp;
	}

	/** 解析响应JSON，状态不是200时抛出异常*/
	private static HashMap<String, Object> parseResponse(String resp) throws Throwable {
		Hashon hashon = new Hashon();
		// An unparsable or empty body yields a null or empty map and is reported as "Response is
		// empty".
		HashMap<String, Object> map = hashon.fromJson(resp);
		if (map == null || map.size() <= 0) {
			throw new Throwable("Response is empty");
		}
		Object status = map.get("status");
		// A missing or non-Integer status throws with the raw JSON text as the message.
		if (status == null || !(status instanceof Integer)) {
			throw new Throwable(resp);
		}
		int code = (Integer) status;
		if (code != 200) {
			map.put("description", getErrorDescription(code));
			// The thrown message is the whole reply plus "description" as JSON; checkPhone depends
			// on "status" appearing in it.
			throw new Throwable(hashon.fromHashMap(map));
		}
		return map;
	}

	private static String getErrorDescription(int code) {
		try {
			// Looks up a string resource named after the code, for example "srec_error_desc_404"
			// for 404. It returns null when no such resource exists or the lookup fails.
			String resName = "srec_error_desc_" + code;
			int resId = ResHelper.getStringRes(MobSDK.getContext(), resName);
			if (resId > 0) {
				return MobSDK.getContext().getString(resId);
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		return null;
	}

	/** 返回时间距今的描述文字*/
	public static String getTimeAgoText(long time) {
		// Element 1 picks the resource name by index and element 0 is the count; for example {3,
		// 2} selects plurals "srec_before_x_hour" and formats it with 3.
		int[] timeInYears = ResHelper.covertTimeInYears(time);
		String[] resNames = {"srec_less_than_1_minute", "srec_before_x_minutes", "srec_before_x_hour", "srec_before_x_days",
				"srec_before_x_monthes", "srec_before_x_years"};
		// Index 0 is a plain string resource with no count; every other index is a plurals
		// resource.
		if (timeInYears[1] == 0) {
			int resId = ResHelper.getStringRes(MobSDK.getContext(), resNames[timeInYears[1]]);
			return MobSDK.getContext().getString(resId);
		}
		int pluralsRes = ResHelper.getPluralsRes(MobSDK.getContext(), resNames[timeInYears[1]]);
		return String.format(MobSDK.getContext().getResources().getQuantityString(pluralsRes, timeInYears[0]),
				Integer.valueOf(timeInYears[0]));
	}

	/** 不经声明直接抛出受检异常*/
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased, so the Throwable leaves unchanged without a checked-exception
		// declaration. The RuntimeException return type lets callers write "throw rethrow(t)" so
		// the compiler sees the branch end.
		throw (T) t;
	}
}
