/*
 * Singleton entry point of the meeting SDK that boots a cached Flutter engine and forwards account
 * and login requests to Dart over a ServiceRouter channel. initialize first checks that it runs in
 * the app's main process and configures the IM client unless reuseNIM is set. It then starts the
 * engine once and sends the config as JSON. InitCallback moves initState to 1 only when Dart
 * answers with code 0. initState is the shared gate (-1 idle, 0 initializing, 1 ready), and the
 * login calls and service getters refuse to work until it is 1. Services are created lazily in a
 * name-keyed map and attached to the channel either at creation or, if made earlier, by
 * initServices after init succeeds.
 */
package app.meeting.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.meetinglib.sdk.NEAccountService;
import com.netease.meetinglib.sdk.NEAuthListener;
import com.netease.meetinglib.sdk.NECallback;
import com.netease.meetinglib.sdk.NEMeetingSDK;
import com.netease.meetinglib.sdk.NEMeetingSDKConfig;
import com.netease.meetinglib.sdk.NEMeetingService;
import com.netease.meetinglib.sdk.NEPreMeetingService;
import com.netease.meetinglib.sdk.NESettingsService;
import com.netease.meetinglib.sdk.config.NEForegroundServiceConfig;
import com.netease.meetinglib.sdk.control.NEControlService;
import com.netease.meetinglib.ui.NEMeetingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSDKImpl implements NEMeetingSDK {

  public static MeetingSDKImpl instance;

  /**
   * Lazily creates the single instance; the second null check inside the class lock keeps two
   * racing first callers from both constructing one.
   */
  public static MeetingSDKImpl getInstance() {
    if (instance == null) {
      synchronized (MeetingSDKImpl.class) {
        if (instance == null) {
          instance = new MeetingSDKImpl();
        }
      }
    }
    return instance;
  }

  public static final String TAG = "MeetingSDK#Java";

  public Context appContext;
  /**
   * Assigned only on the path that creates and caches the engine; later invoke calls in this class
   * go through this router.
   */
  public ServiceRouter channel = null;
  /**
   * Service instances keyed by the names passed to getService, guarded by synchronizing on the map
   * itself.
   */
  public final HashMap<String, BaseService> services = new HashMap<>();
  /**
   * -1 not initialized, 0 initialize in progress, 1 ready; the compareAndSet transitions keep a
   * second initialize from starting while one is running.
   */
  public final AtomicInteger initState = new AtomicInteger(-1);
  /**
   * Taken just before engine startup so InitCallback can log the total init time.
   */
  public long initStartTime;
  /**
   * Makes the version log and IM client configuration happen at most once per instance, even
   * across repeated initialize calls.
   */
  public boolean sdkInfoLogged;

  @Override
  public boolean isInitialized() {
    return initState.get() == 1;
  }

  @Override
  public void addAuthListener(NEAuthListener listener) {
    // Passes requireInit false, so listeners can be registered before initialize; the auth service
    // is then created unattached and attached later by initServices.
    AuthService authService = getService("auth", AuthService.class, false);
    authService.addListener(listener);
  }

  @Override
  public void removeAuthListener(NEAuthListener listener) {
    AuthService authService = getService("auth", AuthService.class, false);
    authService.removeListener(listener);
  }

  @Override
  public NEAccountService getAccountService() {
    // Returns null until initialize has completed, because requireInit is true; the other getters
    // below behave the same way.
    return getService("account", AccountServiceImpl.class, true);
  }

  @Override
  public NEPreMeetingService getPreMeetingService() {
    return getService("premeeting", PreMeetingChannel.class, true);
  }

  @Override
  public NEMeetingService getMeetingService() {
    return getService("meeting", MeetingServiceImpl.class, true);
  }

  @Override
  public NESettingsService getSettingsService() {
    return getService("settings", SettingsChannel.class, true);
  }

  @Override
  public NEControlService getControlService() {
    return getService("control", ControlService.class, true);
  }

  @Override
  public void initialize(Context context, NEMeetingSDKConfig config, NECallback<Void> cb) {
    // Checks run in order and the first failing one wins; only the compareAndSet from -1 to 0
    // claims the init slot, so a concurrent or repeated call fails with 'already initialized or
    // initializing!!'.
    String initError = null;
    if (config == null) {
      initError = "config is null";
    } else if (context == null) {
      initError = "context is null";
    } else if (!initState.compareAndSet(-1, 0)) {
      initError = "already initialized or initializing!!";
    } else {
      boolean isMainProcess = false;
      if (context != null) {
        String packageName = context.getApplicationContext().getPackageName();
        // read the current process name from /proc
        String processName = null;
        BufferedReader reader = null;
        try {
          // cmdline holds the process name ended by a zero byte; ISO-8859-1 maps each byte to one
          // char, and the loop stops at that zero or at end of file (read returns 0 or -1), so
          // 'pkg:remote\0' yields 'pkg:remote'.
          reader = new BufferedReader(new InputStreamReader(
              new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
          StringBuilder builder = new StringBuilder();
          int read;
          while ((read = reader.read()) > 0) {
            builder.append((char) read);
          }
          processName = builder.toString();
        } catch (Exception e) {
          processName = null;
        } finally {
          if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        if (processName == null) {
          ActivityManager manager =
              (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          if (manager != null) {
            // retry until the current process shows up in the running processes
            while (true) {
              List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
              if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                  if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    break;
                  }
                }
              }
              if (!TextUtils.isEmpty(processName)) {
                break;
              }
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
        // Only a process named exactly like the package counts as main; a secondary process such
        // as 'pkg:remote' does not, and a null name gives false.
        isMainProcess = packageName.equals(processName);
      }
      Log.i(TAG, "request initialize, isMainProcess: " + isMainProcess
          + ", reuseNIM: " + config.reuseNIM);
      appContext = context.getApplicationContext();
      // Runs before the main-process check, so the IM client is configured in every process that
      // calls initialize, not only the main one.
      if (!sdkInfoLogged) {
        sdkInfoLogged = true;
        Log.i(TAG, "sdkVersionInfo: " + "release" + '|' + "1.3.1" + '|'
            + 1030100 + '|' + "3646cead" + '|'
            + "2020-11-13T17:47:21.344");
        if (!config.reuseNIM) {
          // Mutates the shared default SDKOptions object in place before handing it to
          // NIMClient.config.
          SDKOptions options = SDKOptions.DEFAULT;
          options.disableAwake = true;
          options.useAssetServerAddressConfig = config.useAssetServerConfig;
          File externalFilesDir = appContext.getExternalFilesDir(null);
          // The storage root falls back to null when external storage is unavailable.
          options.sdkStorageRootPath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
          NIMClient.config(appContext, null, options);
        }
      }
      // In other processes initialization stops here, and cb is not called.
      if (!isMainProcess) {
        Log.i(TAG, "ignore initialize out of main process!!");
        return;
      }
      initStartTime = System.currentTimeMillis();
      // The engine is created at most once and reused from FlutterEngineCache under
      // 'meeting_engine' on later initialize attempts.
      if (!FlutterEngineCache.getInstance().contains("meeting_engine")) {
        Log.i(TAG, "init engine start");
        try {
          FlutterEngine engine = new FlutterEngine(appContext, null);
          engine.addEngineLifecycleListener(new PreEngineRestartHandler(this));
          engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
          FlutterEngineCache.getInstance().put("meeting_engine", engine);
          new im.netease.nim.NimPlugin().onAttachedToEngine(new io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding(appContext, engine));
          channel = new ServiceRouter(engine.getDartExecutor(), "com.netease.meeting/platform_bridge");
          Log.i(TAG, "init engine done!");
        } catch (Throwable err) {
          Log.e(TAG, "init engine error", err);
        }
      }
      if (FlutterEngineCache.getInstance().contains("meeting_engine")) {
        // The config is flattened into JSON for Dart; a JSONException is only printed, so keys
        // after a failing put are left out.
        JSONObject args = new JSONObject();
        try {
          args.put("appKey", config.appKey);
          args.put("domain", config.domain);
          args.put("appName", config.appName);
          args.put("reuseNIM", config.reuseNIM);
          args.put("useAssetServerConfig", config.useAssetServerConfig);
          args.put("enableDebugLog", config.enableDebugLog);
          args.put("logSize", config.logSize);
          NEForegroundServiceConfig fsc = config.foregroundServiceConfig;
          if (fsc != null) {
            JSONObject argsFsc = new JSONObject();
            argsFsc.put("contentTitle", fsc.contentTitle);
            argsFsc.put("contentText", fsc.contentText);
            argsFsc.put("smallIcon", fsc.smallIcon);
            // The launch class always comes from NEMeetingActivity, not from the caller's
            // foreground config.
            argsFsc.put("launchClassName", NEMeetingActivity.class.getName());
            argsFsc.put("ticker", fsc.ticker);
            argsFsc.put("channelId", fsc.channelId);
            argsFsc.put("channelName", fsc.channelName);
            argsFsc.put("channelDesc", fsc.channelDesc);
            args.put("foregroundConfig", argsFsc);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Success or failure is decided later by InitCallback when Dart replies; returning here
        // skips failInitialize.
        channel.invoke("initialize", args, new ResultCallback(new InitCallback(cb)));
        return;
      } else {
        initError = "engine startup fail!!";
      }
    }
    // Reached for every early check failure and for an engine that could not be started.
    failInitialize(initError, cb);
  }

  /**
   * 登录验证。
   *
   * @param account 用户账号
   * @param token   用户账号对应的token
   * @param cb      操作结果回调
   */
  @Override
  public void login(String account, String token, NECallback<Void> cb) {
    // When init has not completed, ensureInitialized reports -100002 'SDK_UN_INITIALIZE' to cb and
    // nothing is sent.
    if (ensureInitialized(cb)) {
      JSONObject args = new JSONObject();
      try {
        args.put("account", account);
        args.put("token", token);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      channel.invoke("login", args, new ResultCallback(cb));
    }
  }

  /**
   * 登录验证.
   *
   * @param username 用户名
   * @param password 密码
   * @param cb       操作结果回调
   */
  @Override
  public void loginWithNEMeeting(String username, String password, NECallback<Void> cb) {
    if (ensureInitialized(cb)) {
      JSONObject args = new JSONObject();
      try {
        // The username is sent under the same 'account' key that login uses.
        args.put("account", username);
        args.put("password", password);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      channel.invoke("loginWithNEMeeting", args, new ResultCallback(cb));
    }
  }

  /**
   * 登录验证.
   *
   * @param ssoToken 用户登录ssoToken
   * @param cb       操作结果回调
   */
  @Override
  public void loginWithSSOToken(String ssoToken, NECallback<Void> cb) {
    if (ensureInitialized(cb)) {
      JSONObject args = new JSONObject();
      try {
        args.put("ssoToken", ssoToken);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      channel.invoke("loginWithSSOToken", args, new ResultCallback(cb));
    }
  }

  @Override
  public void logout(NECallback<Void> cb) {
    if (ensureInitialized(cb)) {
      // No arguments are sent, unlike tryAutoLogin, which sends an empty object.
      channel.invoke("logout", null, new ResultCallback(cb));
    }
  }

  @Override
  public void tryAutoLogin(NECallback<Void> cb) {
    if (ensureInitialized(cb)) {
      JSONObject accountInfo = new JSONObject();
      channel.invoke("tryAutoLogin", accountInfo, new ResultCallback(cb));
    }
  }

  /**
   * Attaches every service created before initialization finished, such as one made by
   * addAuthListener; called from InitCallback right after initState becomes 1.
   */
  public final void initServices() {
    synchronized (services) {
      for (BaseService service : services.values()) {
        service.attach(appContext, channel);
      }
    }
  }

  /**
   * Returns the cached service for name or creates it via its public no-arg constructor. It
   * returns null when requireInit is set and init is incomplete, or when construction failed. A
   * new instance is attached only if the SDK is already initialized; otherwise initServices
   * attaches it later. Reusing a name with a different class makes the cast throw
   * ClassCastException.
   */
  public final <T extends BaseService> T getService(String name, Class<T> serviceClass,
                                                    boolean requireInit) {
    if (!requireInit || ensureInitialized(null)) {
      synchronized (services) {
        if (!services.containsKey(name)) {
          T instance = null;
          try {
            instance = serviceClass.newInstance();
          } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            Log.e(TAG, "Cannot create service named '" + name + "' of class " + serviceClass.getName());
          }
          if (instance != null) {
            if (ensureInitialized(null)) {
              instance.attach(appContext, channel);
            }
            services.put(name, instance);
          }
        }
        return serviceClass.cast(services.get(name));
      }
    }
    return null;
  }

  /**
   * Resets initState to -1 so initialize can be called again; cb must be non-null here.
   */
  public final void failInitialize(String err,
                                   NECallback<Void> cb) {
    initState.set(-1);
    cb.onResult(-1, err, null);
    Log.e(TAG, "initialize error: " + err);
  }

  /**
   * cb may be null for internal checks, in which case only the log line is written.
   */
  public final boolean ensureInitialized(NECallback<Void> cb) {
    if (initState.get() != 1) {
      Log.e(TAG, "Invalid state, please make sure 'initialize()' had been call!!");
      if (cb != null) {
        cb.onResult(-100002, "SDK_UN_INITIALIZE", null);
      }
      return false;
    }
    return true;
  }

  /**
   * Receives Dart's reply to 'initialize', where code 0 means success.
   */
  public class InitCallback implements NECallback {

    public NECallback<Void> callback;

    public InitCallback(NECallback<Void> cb) {
      callback = cb;
    }

    @Override
    public void onResult(int i, String s, Object o) {
      NECallback<Void> cb = callback;
      boolean success = i == 0;
      Log.e(TAG, "Meeting SDK init "
          + ((success) ? "success" : "error")
          + ", elapsed=" + (System.currentTimeMillis() - initStartTime) + "ms"
      );
      if (success) {
        // Only the 0-to-1 transition is applied, and pending services are attached before the
        // caller's callback runs, so cb runs after services are attached.
        initState.compareAndSet(0, 1);
        initServices();
        // Creates and attaches the settings service right away now that init succeeded.
        NESettingsService settingsService = getService("settings", SettingsChannel.class, true);
      } else {
        // Returns to -1 so a later initialize call may retry.
        initState.compareAndSet(0, -1);
      }
      if (cb != null) {
        cb.onResult(i, s, (Void) o);
      }
    }

  }
}
