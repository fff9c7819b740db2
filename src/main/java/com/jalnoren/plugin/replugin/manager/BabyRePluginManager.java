/*
 * Singleton that decides whether a plugin may be loaded and keeps plugins at the server's version.
 * fetchPluginList asks the server for a plugin list. processPluginList saves the server version of
 * each newer plugin in PluginPreferences and starts installOrDownloadPlugin for the first plugin
 * whose network condition holds. installOrDownloadPlugin installs or updates from a cached jar of
 * matching version; otherwise it fetches a download URL, downloads the jar, then installs or
 * updates and preloads it on a new thread. loadOrUpdatePlugin starts the same process when the
 * stored version is newer than the installed one.
 */
package com.jalnoren.plugin.replugin.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.app.App;
import com.jalnoren.plugin.replugin.PluginRePlugin;
import com.jalnoren.plugin.replugin.RePluginConfig;
import com.jalnoren.plugin.replugin.dl.BabyRePluginBean;
import com.jalnoren.plugin.replugin.dl.BabyRePluginResponseBean;
import com.jalnoren.plugin.replugin.dl.RePluginApi;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 插件库管理类
 */
public class BabyRePluginManager {
    /**
     * Created eagerly when the class loads, so the private constructor runs once.
     */
    private static BabyRePluginManager instance = new BabyRePluginManager();


    public static BabyRePluginManager getInstance() {
        return instance;
    }

    private BabyRePluginManager() {

    }

    /**
     * 是否能加载插件
     */
    public boolean canLoadPlugin(Context context, String pluginName) {
        // An empty plugin name is treated as loadable.
        if (TextUtils.isEmpty(pluginName)) {
            return true;
        }

        // A minimum version in RePluginConfig.pluginVersions above the installed version blocks
        // loading. For example, required 5 with installed 3 returns false.
        Integer version = RePluginConfig.pluginVersions.get(pluginName);
        if (version != null && version > RePlugin.getPluginVersion(pluginName)) {
            return false;
        }

        // Every path after the minimum-version check returns true, so only that check can refuse.
        int localVersion = PluginPreferences.getInstance().getVersion(pluginName);
        if (localVersion == 0) {//未记录版本时,能加载插件
            return true;
        }

        if (localVersion > RePlugin.getPluginVersion(pluginName)) {//版本低时,能加载插件
            return true;
        }
        return true;
    }

    /**
     * Runs the same checks as canLoadPlugin. The difference is that a stored version above the
     * installed one starts an install or download and returns false; for example, stored 7 against
     * installed 6.
     */
    public boolean loadOrUpdatePlugin(Context context, String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return true;
        }

        Integer version = RePluginConfig.pluginVersions.get(pluginName);
        if (version != null && version > RePlugin.getPluginVersion(pluginName)) {
            return false;
        }

        int localVersion = PluginPreferences.getInstance().getVersion(pluginName);
        // 0 is the preferences default, meaning no server version has been saved for this plugin.
        if (localVersion == 0) {//未记录版本时,能加载插件
            return true;
        }

        if (localVersion > RePlugin.getPluginVersion(pluginName)) {//版本低时,更新插件，暂不能加载插件
            // The stored version is used as the target jar version. With a matching cached jar,
            // this installs on the calling thread; otherwise it only starts a network request.
            installOrDownloadPlugin(context, pluginName, localVersion);
            return false;
        }
        return true;
    }

    /**
     * 获取插件列表
     */
    public void fetchPluginList(Context context) {
        // The app version name is sent with its dots removed; for example, "2.3.1" becomes "231".
        RePluginApi.getInstance().getPluginList(RePluginConfig.getPluginListUrl(),
                context.getPackageName(),
                App.get().versionName.replaceAll("\\.", ""),
                App.get().channel)
                .enqueue(new Callback<BabyRePluginResponseBean>() {
                    @Override
                    public void onResponse(Call<BabyRePluginResponseBean> call, Response<BabyRePluginResponseBean> response) {
                        // A missing body or missing data throws here and is caught, so
                        // processPluginList is not reached.
                        try {
                            List<BabyRePluginBean> pluginBeans = response.body().getData();
                            processPluginList(context, pluginBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BabyRePluginResponseBean> call, Throwable t) {
                        // A network failure is only logged; there is no retry.
                        LogUtil.e("BabyRePluginManager.get().postRePluginList onFailure");
                    }
                });
    }

    /**
     * 处理插件库列表
     */
    private void processPluginList(Context context, List<BabyRePluginBean> pluginBeans) {
        if (pluginBeans == null || pluginBeans.size() == 0) {
            return;
        }

        for (BabyRePluginBean bean : pluginBeans) {
            PluginRePlugin pluginRePlugin = new PluginRePlugin();
            // Plugins whose installed version is at least the server's are skipped.
            int versionCode = pluginRePlugin.getRePluginVersionCode(bean.getPackageName());
            if (versionCode >= bean.getVersionCode()) {
                continue;
            }

            //先保存插件版本
            PluginPreferences.getInstance().setVersion(bean.getPackageName(), bean.getVersionCode());
            // The version is saved before the network check. A plugin skipped for lack of WiFi is
            // still picked up later by loadOrUpdatePlugin, which sees the stored version above the
            // installed one. State 1 needs WiFi, state 2 needs any network, and other states are
            // only saved.
            if (bean.getPluginState() == 1) {
                if (NetUtil.isWiFiActive()) {//仅在wifi环境下下载插件库
                    String packageName = bean.getPackageName();
                    int jarVersionCode = bean.getVersionCode();
                    installOrDownloadPlugin(context, packageName, jarVersionCode);
                    // The break ends the loop, so at most one plugin starts per list and later
                    // entries do not get their versions saved.
                    break;
                }
            } else if (bean.getPluginState() == 2) {
                if (NetUtil.isNetActive()) {//有网络时下载插件库
                    String packageName = bean.getPackageName();
                    int jarVersionCode = bean.getVersionCode();
                    installOrDownloadPlugin(context, packageName, jarVersionCode);
                    break;
                }
            }
        }
    }

    /**
     * 安装或下载相应的插件
     */
    private void installOrDownloadPlugin(Context context, String packageName, int jarVersionCode) {
        // A version of 0 means no target version, so nothing is installed or downloaded.
        if (TextUtils.isEmpty(packageName) || jarVersionCode == 0) {
            return;
        }

        File file = new File(RePluginConfig.getPluginDir() + packageName + ".jar");
        // A cached jar is reused only when its archive versionCode equals the requested one. An
        // unreadable archive gives -1 and forces a download.
        if (file.exists() && PluginPreferences.getApkVersionCode(file) == jarVersionCode) {
            //安装或更新
            PluginRePlugin pluginRePlugin = new PluginRePlugin();
            // Updates if the plugin is already installed, otherwise installs. This path runs on
            // the caller's thread and does not preload.
            if (pluginRePlugin.isInstallRePlugin(packageName)) {
                pluginRePlugin.updateRePlugin(packageName);
            } else {
                pluginRePlugin.installRePlugin(packageName);
            }
            return;
        }

        // Asks the server for a download URL. Here the numeric app versionCode is sent, while
        // fetchPluginList sends the dotless versionName.
        RePluginApi.getDownloadApi().getRePluginDownloadUrl(
                RePluginConfig.getPluginDownloadUrl(),
                context.getPackageName(),
                App.get().versionCode + "",
                App.get().channel,
                packageName,
                jarVersionCode
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String result = response.body();
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Expects data.url in the JSON. A missing key throws JSONException, which the
                    // catch below prints.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String url = data.getString("url");//返回相对服务器地址，还需要拼接服务器域名
                    // One leading slash is stripped before the resource base URL is prefixed; for
                    // example, "/p/a.jar" becomes "p/a.jar".
                    if (url.startsWith("/")) {
                        url = url.replaceFirst("/", "");
                    }
                    url = UrlUtil.getUrl4ResourceUrl() + url;
                    // Creates the plugin directory if needed, so the downloader can write the jar
                    // there.
                    File pulginDir = new File(RePluginConfig.getPluginDir());
                    if (!pulginDir.exists()) {
                        pulginDir.mkdirs();
                    }
                    //下载插件库
                    DownloadInfo info = DownloadManager.get().getDownloadInfo(url, ".jar", packageName, RePluginConfig.getPluginDir());
                    // The listener is called per download state. Start, done and failed each
                    // record a different analytics event.
                    DownloadManager.get().dlJarWithPool(info, new DownloadManager.DownloadListener() {
                        @Override
                        public void doDownload(DownloadInfo info) {
                            switch (info.state) {
                                case DownloadInfo.STATE_DONE://记录下载插件成功
                                    Aiolos.getInstance().recordEvent("f86a2926-c759-4e85-8ac1-5d0d5fed9a36", packageName, jarVersionCode + "");
                                    // Install or update and then preload run on a fresh thread,
                                    // not on the listener's thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PluginRePlugin pluginRePlugin = new PluginRePlugin();
                                            if (pluginRePlugin.isInstallRePlugin(packageName)) {
                                                pluginRePlugin.updateRePlugin(packageName);
                                            } else {
                                                pluginRePlugin.installRePlugin(packageName);
                                            }
                                            //预加载
                                            pluginRePlugin.preloadRePlugin(packageName);
                                        }
                                    }).start();
                                    break;
                                case DownloadInfo.STATE_FAILED://记录下载插件失败
                                    // The failure value is the error code, plus "@@" and the error
                                    // text when present; for example, code 404 with text "x" gives
                                    // "404@@x". The key joins the package name and version, so
                                    // "com.a" with 3 gives "com.a3".
                                    String result = "" + info.errorCode;
                                    if (!TextUtils.isEmpty(info.errorInfo)) {
                                        result += "@@" + info.errorInfo;
                                    }
                                    Aiolos.getInstance().recordEvent("cb958fd0-e470-48dd-a577-30bdbba03219", packageName + jarVersionCode, result);
                                    break;
                                case DownloadInfo.STATE_START:
                                    Aiolos.getInstance().recordEvent("6cead5d8-6623-436b-901b-8d34202cd3f8", packageName, jarVersionCode + "");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failure to get the URL is only logged.
                LogUtil.e("BabyRePluginManager.get().getRePluginDownloadUrl onFailure");
            }
        });
    }

}
