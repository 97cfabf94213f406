/*
 * Connects a Unity game to Android services. Unity calls the public and static methods here to
 * read device and network details, ask for runtime permissions, share links and images, open store
 * or web pages, pick or photograph and crop images, and schedule a daily repeating notification.
 * Results go back to Unity by object and method name through callUnity or
 * UnityPlayer.UnitySendMessage, mostly to the GameMain object. The static helpers use mActivity,
 * which onCreate sets, so they must run after the activity is created. Image requests keep their
 * target paths both in BitmapUtils statics and in the "hd" SharedPreferences; onActivityResult
 * reloads the paths from preferences and then routes by request code, while permission answers
 * arrive in onRequestPermissionsResult under request code NONE.
 */
package com.rennotix;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.melveza.secsdk.YS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the activity subclass, it receives the lifecycle, permission-result and activity-result
 * callbacks itself. The instance fields below carry state between unityRequestPermission,
 * checkPermission and the permission callback.
 */
public class CustomActivity extends UnityPlayerActivity {
    /**
     * Permission list last passed from Unity. checkPermission scans it and startRequestPermission
     * requests it. It starts empty, so a scan before any call finds nothing missing.
     */
    private String[] permissions = {};
    /**
     * When true and a permission is missing, checkPermission returns 5 instead of prompting. The
     * permission callback also sets it after a microphone denial that has no rationale.
     */
    private boolean isForbid = false;
    /**
     * When true and isForbid is false, a missing permission is reported as 0 and no request is
     * made.
     */
    private boolean isCheck = false;

    /**
     * Cached by getActivity from UnityPlayer.currentActivity and reused for the life of this
     * instance once it is non-null.
     */
    private Activity _unityActivity;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code for every runtime permission request this class starts, so
     * onRequestPermissionsResult handles all of them in one case.
     */
    public static final int NONE = 0;
    public static final int PHOTOGRAPH = 2;// 拍照
    public static final int PHOTORESULT = 3;// 结果
    public static final int SYSTEMSHARE = 4;// 分享返回
    public static final int ZOOMPIC = 5;
    /**
     * Static handle set in onCreate. Every static helper dereferences it, so calling one before
     * onCreate throws NullPointerException.
     */
    private static Activity mActivity;

    public static final int CAMERA_OK = 0x0001;
    public static final int STORAGE_OK = 0x0002;
    /**
     * Request code for a gallery pick without cropping. onActivityResult copies the chosen file
     * for this code.
     */
    private static final int PHOTO_REQUEST_CODE = 1;

    private static final String appid = "default";
    /**
     * HandleAppStartUpParam fills it and GetAppStartUpParams empties it after each read.
     */
    private static String mAppStartUpParams;
    /**
     * Runtime permission that RequestNotificationPermission asks for on API 33 and above.
     */
    private static String permission = "android.permission.POST_NOTIFICATIONS";

    public static final String UNITY_TAG="Unity_Tag";
    Context mContext = null;

    /**
     * mActivity is set first so that static helpers called from Unity later find an activity.
     * YS.init receives the activity before CheckEmulator starts the thread that calls YS.E.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        loadLibc();
        mContext=this;
        UnityDebug("Loadlibrary in Android0");

        // SecSdk集成调用
        Log.i("isEmulator", " 开始检测");

        YS.init(this);

        CheckEmulator(); //模拟器检测


        // On API 24 and above, an empty VmPolicy replaces the process VM policy. Without file-URI
        // exposure detection, file Uris such as those from Uri.fromFile can be sent in intents
        // without StrictMode throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    /**
     * Runs YS.E() on a new worker thread, so onCreate does not wait for it. If YS.E() returns
     * true, System.exit(0) is posted to the UI thread; otherwise only a log line is written.
     */
    public void CheckEmulator() {
        Log.i("isEmulator", " CheckEmulator");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //子线程执行检测
                Log.i("isEmulator", " 获取是否是模拟器");
                boolean isEmulator = YS.E();
                Log.i("isEmulator", " secmodel.getEmulator()");
                if (isEmulator) {
                    //模拟器
                    Log.i("isEmulator", " 是模拟器");
                    // 执行退出应用的操作
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // System.exit ends the whole process at once, without the normal
                            // activity finish sequence.
                            System.exit(0);
                        }
                    });
                } else {
                    Log.i("isEmulator", " 不是模拟器");
                }
            }
        }).start();
    }

    /**
     * Only delegates. The static helpers reach the package manager through mActivity, so their
     * calls pass through this override.
     */
    @Override
    public PackageManager getPackageManager() {
        return super.getPackageManager();
    }

    //获取运营商
    public static String getNetWorkOperatorName() {
        // Returns the empty string when the telephony service is missing or the call throws.
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String Operator = "";
        if (telephonyManager != null) {
            try {
                Operator = telephonyManager.getNetworkOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Operator;

    }


    //得到进程名
    static String getCurProcessName(Context context) {
        // Finds this process's pid in the running-process list and returns that entry's name, or
        // null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Acts only on API 33 and above; below that it returns without doing anything. The request
     * uses code 100, which the switch in onRequestPermissionsResult does not handle, so the answer
     * goes only to the superclass.
     */
    public static void RequestNotificationPermission() {
        Log.d(UNITY_TAG, "RequestNotificationPermission=============");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(UNITY_TAG, "enableNotification=============111");
            if (ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                return; // 已经开启了通知权限
            } else {
                // 没有通知权限，请求用户授权
                Log.d(UNITY_TAG, "enableNotification=============22222");

                ActivityCompat.requestPermissions(mActivity,
                        new String[]{permission}, 100);

                Log.d(UNITY_TAG, "enableNotification=============33333");
            }
        }
    }

    /**
     * Returns the API level, for example 33 on Android 13.
     */
    public static int GetAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads roomId, shareType and inviteCode from the launch Uri's query and joins them as
     * name:value pairs. A missing parameter appears as the text null; for example
     * ?roomId=12&shareType=1 gives "roomId:12:shareType:1:inviteCode:null". When the intent
     * carries no data, the field is left unchanged.
     */
    private static void HandleAppStartUpParam() {
        Intent intent = mActivity.getIntent();
        Uri uri = intent.getData();

        if (uri != null && uri != Uri.EMPTY) {
             String roomId = uri.getQueryParameter("roomId");
            String shareType = uri.getQueryParameter("shareType");
            String inviteCode=uri.getQueryParameter("inviteCode");
            mAppStartUpParams = "roomId:"+roomId+":shareType:"+shareType+":inviteCode:"+inviteCode;
            // 清除Intent的数据，避免重复处理
            mActivity.getIntent().setData(null);
            Log.i("appStartUpParams",mAppStartUpParams);
        }

    }

    /**
     * Returns false for a null or empty name and for any package that getApplicationInfo cannot
     * find (NameNotFoundException). GET_UNINSTALLED_PACKAGES widens the lookup to packages the
     * system still lists after uninstall.
     */
    public static boolean VerifyTargetAppIsAlreayInstalled(String appbundle) {
        if(appbundle==null || appbundle.isEmpty())
        {
            return  false;
        }

        try {
            ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(appbundle,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Collects every installed package name and checks the list for an exact, case-sensitive match
     * with the argument. A null argument simply yields false.
     */
    public static boolean isAppInstalled(String shareType) {
        final PackageManager packageManager = mActivity.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        boolean isInstalled = pName.contains(shareType);
        if (isInstalled) {
            Log.d("Unity_Tag", "isAppInstalled-----------isInstalled:" + "true");
        } else {
            Log.d("Unity_Tag", "isAppInstalled-----------shareType:" + "false");
        }
        return isInstalled;
    }

    /**
     * Parses the launch Uri first, then returns the stored string and resets it to empty, so each
     * value reaches Unity once. With no link, the very first call returns null and later calls
     * return the empty string.
     */
    public static String GetAppStartUpParams() {
        HandleAppStartUpParam();
        String params=mAppStartUpParams;
        mAppStartUpParams="";
        return  params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("unity2android", "CustomActivity onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("unity2android", "CustomActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("unity2android", "CustomActivity onResume");
    }

    /**
     * Reads the static UnityPlayer.currentActivity by reflection on first use and caches it.
     * Reflection failures are swallowed and null is returned; a null cache is looked up again on
     * the next call.
     */
    Activity getActivity() {
        if (_unityActivity == null) {
            Class<?> classtype = null;
            try {
                classtype = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);

            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    /**
     * Calls UnityPlayer.UnitySendMessage(object, method, message) by reflection. It returns false
     * if the class or method is missing or the call throws, and true otherwise. UnityDebug and
     * every GameMain callback in this class go through here.
     */
    static boolean callUnity(String strObject, String strCallBack, String strResult) {
        boolean succeed = true;
        Class<?> classtype = null;
        try {

            classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // The first argument is ignored because UnitySendMessage is static.
            method.invoke(classtype, strObject, strCallBack, strResult);

        } catch (ClassNotFoundException e) {
            succeed = false;
        } catch (NoSuchMethodException e) {
            succeed = false;
        } catch (IllegalAccessException e) {
            succeed = false;
        } catch (InvocationTargetException e) {
            succeed = false;
        }
        return succeed;
    }

    /**
     * Shares the image file at url through a system chooser titled title. An empty appBundleName
     * lets any app answer, a bundle name limits the intent to that package, and a targetName as
     * well pins one activity. Any exception, such as FileProvider rejecting a path outside its
     * configured roots, sends "101" to NativeCallBackRecvConter.
     */
    public static void NativeSystemShareImage(String url, String appBundleName, String targetName, String title) {
        Log.d("Unity_Tag", "startshare-----------url:" + url);
        Log.d("Unity_Tag", "appBundleName-----------appBundleName:" + appBundleName);
        Log.d("Unity_Tag", "targetName-----------targetName:" + targetName);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);// 设置分享行为
            File file = new File(url);
            Uri contentUri = getUriForFile(file);
            if (appBundleName != null && !appBundleName.equals("")) {//分享到指定应用
                intent.setPackage(appBundleName); // 设置分享的应用包名
                if (targetName != null && !targetName.equals("")) {//分享到指定应用内部人
                    intent.setComponent(new ComponentName(appBundleName, targetName));
                }
                // 根据包名和全路径类名打开指定应用
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(IMAGE_UNSPECIFIED);// 设置分享内容的类型
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            mActivity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Log.d("Unity_Tag", "Exception-----------Exception:" + e);
            UnityPlayer.UnitySendMessage("NativeCallBackRecvConter", "OnRecvNativeCallBack", "101");
        }
    }

    /**
     * Searches every activity that takes a text/plain SEND for a package name starting with the
     * facebook app's package. On the first match it aims the intent at a fixed composer class in
     * that package. With no match it opens the web sharer page in a browser, with url appended
     * exactly as given.
     */
    public static void FaceBookShareLink(String url) {
        Log.d("Unity_Tag", "startshare-----------url:" + url);
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            PackageManager packageManager = mActivity.getPackageManager();
            List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(shareIntent, 0);
            boolean resolved = false;
            //从分享列表中匹配facebook应用
            for (ResolveInfo resolveInfo : resInfoList) {
                // The package name is lowercased before the prefix test, so the match ignores
                // case.
                if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    shareIntent.setClassName(resolveInfo.activityInfo.packageName, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                    resolved = true;
                    break;
                }
            }
            //根据是否安装了facebook来分享到facebook或者浏览器
            if (resolved) {
                mActivity.startActivity(shareIntent);
            } else {
                String tempUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(tempUrl)));
            }
        } catch (Exception e) {
            Log.d("Unity_Tag", "Exception-----------Exception:" + e);
            UnityPlayer.UnitySendMessage("NativeCallBackRecvConter", "OnRecvNativeCallBack", "101");
        }
    }

    /**
     * Builds a text/plain SEND of url. If appBundleName is the facebook package and that app is
     * missing, the intent becomes a browser VIEW of the web sharer, and the second test then
     * fails, so no package is set. If the named package is installed, the intent is limited to it,
     * and to one activity when targetName is given; any other name is ignored and the system
     * resolves the intent.
     */
    public static void ShareLink(String url, String appBundleName, String targetName) {
        Log.d("Unity_Tag", "startshare-----------url:" + url);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);

            //如果是facebook且未安装，则用浏览器打开分享链接
            if (appBundleName != null && appBundleName.equals("com.facebook.katana") && !VerifyTargetAppIsAlreayInstalled(appBundleName)) {
                String tempUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(tempUrl));
            }

            if (appBundleName != null && !appBundleName.equals("") && VerifyTargetAppIsAlreayInstalled(appBundleName)) {//分享到指定应用
                intent.setPackage(appBundleName); // 设置分享的应用包名
                if (targetName != null && !targetName.equals("")) {//分享到指定应用内部人
                    intent.setComponent(new ComponentName(appBundleName, targetName));
                }
                // 根据包名和全路径类名打开指定应用
            }
            // Starts without a chooser; if no activity matches, the exception path sends "101".
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.d("Unity_Tag", "Exception-----------Exception:" + e);
            UnityPlayer.UnitySendMessage("NativeCallBackRecvConter", "OnRecvNativeCallBack", "101");
        }
    }

    /**
     * Only logs. It lists every activity that accepts an image SEND and writes each one's class
     * and package name, or a line saying there are none. It returns nothing.
     */
    private static void getTargetName(Uri contentUri, String shareType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType(IMAGE_UNSPECIFIED);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授予权限

        final PackageManager pm = mActivity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);


        if (matches.isEmpty()) Log.d("Unity_Tag", "没有可分享的应用");
        for (ResolveInfo info : matches) {
            ActivityInfo activityInfo = info.activityInfo;
            Log.d("Unity_Tag", "name-----------name:" + activityInfo.name);
            Log.d("Unity_Tag", "packageName-----------packageName:" + activityInfo.packageName);
        }
    }

    /**
     * On API 24 and above, builds a content Uri through FileProvider with a fixed authority, which
     * must match a provider declared for the app or the call throws. Below API 24 it returns a
     * plain file Uri.
     */
    private static Uri getUriForFile(File file) {
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mActivity.getApplicationContext(), "com.norrira.domino", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * Opens the Uri chosen by getFacebookPageURL. If starting it throws, for example because no
     * app handles the app scheme, it opens the web page address instead.
     */
    public static void JumpFaceBookHome() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(getFacebookPageURL(mActivity));
            intent.setData(content_url);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamepage")));
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the facebook app package is missing, which
     * selects the web address. Otherwise the app-scheme page Uri is returned.
     */
    public static String getFacebookPageURL(Context context) {
        String facebookUrl = "https://www.facebook.com/examplegamepage";

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://page/1000000000000000";
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }

    //加载c库
    public static void loadLibc(){
        // Loads the native library "c" by name. Catching Throwable means an UnsatisfiedLinkError
        // is reported through UnityDebug and printed instead of ending onCreate.
        try{
            UnityDebug("Loadlibrary in Android0");
            System.loadLibrary("c");
            UnityDebug("Loadlibrary in Android1");
        }catch (Throwable e){
            e.printStackTrace();
            UnityDebug(e.toString());
        }

    }

    /**
     * Builds a device summary; for example brand "brandA", model "m1", release "13" and SDK 33
     * give "brandA m1(Android 13 SDK 33)".
     */
    public  String GetCpuInfo() {
        String cpuInfo = Build.BRAND + " " + Build.MODEL;
        cpuInfo += ("(Android " + android.os.Build.VERSION.RELEASE + " SDK "
                + android.os.Build.VERSION.SDK_INT + ")");
        return cpuInfo;
    }

    /**
     * Takes hosts separated by '$' and runs the system ping for each in turn. It returns all
     * outputs joined, with a blank line after each block. For example, "a.test$b.test" runs two
     * pings one after the other, each bounded by the 3-second deadline, so the call blocks the
     * calling thread for that time.
     */
    public  String pingAddress(String strURL) {
        String regEx = "\\$";
        String[] strURLs = strURL.split(regEx);

        StringBuffer output = new StringBuffer();
        for (String url : strURLs) {
            try {
                String host = url.trim();
                // ping would read a host starting with '-' as an option, so such a host is refused
                // and logged as "Ping Failed!".
                if (host.startsWith("-")) {
                    throw new IOException("Invalid host: " + host);
                }
                // The arguments go in as an array, so no shell parses the host text.
                Process process = Runtime.getRuntime()
                        .exec(new String[]{"ping", "-c", "3", "-w", "3", host}); //-c 3 发送三次 -w 3超过3时间就显示未找到主机
                InputStream is = process.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                String line;
                // Only standard output is collected. A ping that prints nothing there leaves an
                // empty block rather than "Ping Failed!".
                while ((line = reader.readLine()) != null) {
                    output.append(line + "\n");
                }
                reader.close();
                process.destroy();
            } catch (IOException e) {
                output.append("Ping Failed!" + "\n");
            }
            output.append("\n");
        }
        return output.toString();
    }

    public static  String getDns() {
        String[] dnsServers = getDnsFromCommand();
        if(dnsServers == null || dnsServers.length == 0) {
            Context context = mActivity.getApplicationContext();
            dnsServers = getDnsFromConnectionManager(context);
        }
        String info = "";
        if(dnsServers != null) {
            for(int n = 0; n < dnsServers.length; n++) {
                if(info.length() <= 0) {
                    info += dnsServers[n];
                } else {
                    //判断dns服务器是否重复
                    if(!info.contains(dnsServers[n])) {
                        info = info + "|" + dnsServers[n];
                    }
                }
            }
        }
        return info;
    }

    public  static String[] getDnsFromCommand() {
        LinkedList<String> dnsList = new LinkedList<String>();
        try {
            Process process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line;
            while((line = lnr.readLine()) != null) {
                // [net.dns1]: [203.0.113.1]
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }

                String property = line.substring(1, split);
                int valueStart = split + 4;
                int valueEnd = line.length() - 1;
                String value = line.substring(valueStart, valueEnd);

                // Keeps only names ending in .dns or .dns1 to .dns4, and normalizes each value
                // through InetAddress.
                if (property.endsWith(".dns") || property.endsWith(".dns1")
                        || property.endsWith(".dns2") || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {
                    // A numeric address is only parsed here. A value that cannot be resolved
                    // throws, which ends the whole scan but keeps the servers already collected.
                    InetAddress check = InetAddress.getByName(value);
                    if (check == null) {
                        continue;
                    }
                    String hostAddress = check.getHostAddress();
                    if(hostAddress == null || hostAddress.length() == 0) {
                        continue;
                    }
                    dnsList.add(hostAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null; an empty result is a zero-length array, which getDns's length test
        // catches.
        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    /**
     * getAllNetworks and getLinkProperties need API 21, so older levels return an empty array. So
     * do a missing service and no active network. DNS servers are gathered from every network of
     * the same type as the active one, duplicates included; getDns drops repeats later.
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        LinkedList<String> dns = new LinkedList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == context) {
            return new String[0];
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return new String[0];
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return new String[0];
        }
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network net : networks) {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);
            // 只取与当前活动网络同类型的网络
            if (netInfo != null && netInfo.getType() == activeNetInfo.getType()) {
                LinkProperties prop = connectivityManager
                        .getLinkProperties(net);
                for (InetAddress addr : prop.getDnsServers()) {
                    dns.add(addr.getHostAddress());
                }
            }
        }
        return dns.isEmpty() ? new String[0] : dns.toArray(new String[dns.size()]);
    }



    /**
     * Stores the arguments in the fields and returns checkPermission's code. That code is 1 when
     * every permission is held or the API is below 23, 5 when one is missing and isForbid is set,
     * and 0 when one is missing and either isCheck alone is set or a request was just started. A
     * started request is answered later in onRequestPermissionsResult.
     */
    public int unityRequestPermission(String[] permissions,boolean isForbid,boolean isCheck) {
        UnityDebug("GetUnity Request Permission: isFrobiden?"+isForbid+" isCheck?:"+isCheck);
        this.permissions = permissions;
        this.isForbid = isForbid;
        this.isCheck = isCheck;
        return checkPermission();
    }
    /**
     * 跳转应用权限设置界面
     */
    public void gotoSetView() {
        // Opens this app's details page in system settings, where permissions can still be changed
        // after the user chose not to be asked again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        getActivity().startActivity(intent);
    }
    /**
     * Opens this app's store listing through the market scheme, limited to the store app package.
     * If that app is missing, startActivity throws ActivityNotFoundException, which is caught and
     * printed.
     */
    public void JumpStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intentStore = new Intent(new Intent(Intent.ACTION_VIEW, uri));
            intentStore.setPackage("com.android.vending");
            intentStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intentStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never requests anything. On API 23 and above it returns 1 when any listed permission is not
     * granted; otherwise it returns 0, also below API 23 and for an empty array. The meaning of 1
     * is the opposite of checkPermission's, where 1 means everything is held.
     */
    public int checkPermissionState(String[] permissionName) {
        int mPermission = 0;
        int flag = -1;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissionName.length; i++) {
                Log.i("pm_sdkcheck",permissionName[0]);
                if (getActivity().checkSelfPermission(permissionName[i]) != PackageManager.PERMISSION_GRANTED) {
                    flag = i;
                    break;
                }
            }
        }
        if (flag >= 0 && flag < permissionName.length) {
            mPermission = 1;//说明没有权限
        }
        return mPermission;
    }

    /**
     * Finds the first permission in the field array that is not granted and returns at once with 1
     * below API 23. For example, ["android.permission.RECORD_AUDIO"] already granted gives 1; with
     * it missing, isForbid gives 5, isCheck alone gives 0, and neither gives 0 after a request is
     * started.
     */
    private int checkPermission() {
        int mPermission = 0;
        int flag = -1;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("pm_sdkcheck",permissions[0]);
                if (getActivity().checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    flag = i;
                    break;
                }
            }
        } else {
            return 1;
        }
        //flag有效说明没有权限
        if (flag >= 0 && flag < permissions.length) {
            // isForbid takes priority over isCheck; isCheck alone leaves mPermission at 0 and no
            // prompt appears.
            if(isForbid || isCheck){
                if(isForbid){
                    UnityDebug("Forbid");
                    mPermission = 5;
                }
            }else {
                UnityDebug("开始调用请求权限");
                startRequestPermission(this.permissions);
            }
        } else {
            mPermission = 1;
        }
        return mPermission;
    }

    /**
     * Only replaces the stored list. Nothing is checked or requested here.
     */
    public void CheckAudioPermission(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * 动态请求权限
     *
     * @param permissionName 权限
     */
    private void startRequestPermission(String[] permissionName) {
        // Runtime permissions start at API 23, so nothing is requested below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests the field array, which is the one the only caller passes. Request code NONE
            // routes the answer to the NONE case below.
            getActivity().requestPermissions(permissions, NONE);
        }
    }

    /**
     * Handles only request code NONE, which startRequestPermission and OpenGallery both use;
     * RequestNotificationPermission's code 100 goes no further than the superclass. Each entry is
     * handled on its own by index, so one answer with several permissions can send several Unity
     * messages.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch (permsRequestCode) {
            case NONE:
                for(int i=0;i<grantResults.length;i++){
                    //用户授权失败
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A denied microphone first tells Unity "false". If no rationale would be
                        // shown, Unity also gets SaveFrobid and "forbid", and isForbid makes later
                        // checkPermission calls return 5 without prompting.
                        if(permissions[i].equals("android.permission.RECORD_AUDIO")){
                            openUnityMicrophone("false");
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                                //点击了“不再询问”选项
                                callUnity("GameMain", "SaveFrobid", "true");
                                openUnityMicrophone("forbid");
                                isForbid = true;
                            } else {
                                //点击了拒绝
                                if(permissions[i].equals(android.Manifest.permission.RECORD_AUDIO)){

                                }
                            }
                        }

                        // For storage, only a denial without rationale is reported to Unity. A
                        // plain denial sends nothing; a grant opens the gallery.
                        if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")||permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")||permissions[i].equals("android.permission.READ_MEDIA_IMAGES")){
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                                //点击了“不再询问”选项
                                callUnity("GameMain", "SavePhotoFrobid", "true");
                            }
                        }

                    }
                    else if(grantResults[i] == PackageManager.PERMISSION_GRANTED){//用户授权
                        //用户同意权限，执行我们的操作
                        if(permissions[i].equals("android.permission.RECORD_AUDIO")){
                            // A granted microphone tells Unity "true", the counterpart of the
                            // "false" sent on denial.
                            openUnityMicrophone("true");
                        }
                        if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")||permissions[i].equals("android.permission.READ_MEDIA_IMAGES")){
                            // The crop choice comes from BitmapUtils.isCutPicture, which
                            // OpenGallery set before the request.
                            OpenNativeGallery(BitmapUtils.isCutPicture);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 打开Unity的语音输入
     * @param type true,允许，flase 拒绝，forbid 永远拒绝
     */
    private void openUnityMicrophone(String type){
        // Passes type unchanged as the message to GameMain.MicrophoneChange.
        callUnity("GameMain","MicrophoneChange",type);
    }

    /**
     * The boolean from callUnity is dropped, so when Unity cannot be reached the message is lost
     * without notice. onCreate and loadLibc call this before Unity may be ready.
     */
    public static void UnityDebug(String msg) {
        callUnity ("GameMain","UnityDebug",msg);
    }


    public boolean hasNotchScreen(){
        return  NotchUtil.hasNotchScreen(getActivity());
    }

    public int GetNotchHeight(){
        return NotchUtil.getBarHeight(getActivity());
    }



    ////////////////////////////////////////////////////////////////////////////////////
    /// --------------------------------外接图库--------------------------------///
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 调用相机
     */
    public void TakePhoto(String path, String lastPath, boolean isCutPicture) {
        // The target file is path + lastPath. It is kept both in BitmapUtils statics and in
        // preferences because onActivityResult reloads it from preferences, which outlast a
        // process restart while the camera app is in front.
        BitmapUtils.UnityPersistentDataPath = path;
        BitmapUtils.UnityUsePicturePath = path + lastPath;
        BitmapUtils.isCutPicture = isCutPicture;
        PutSp("UnityPersistentDataPath", BitmapUtils.UnityPersistentDataPath);
        PutSp("UnityUsePicturePath", BitmapUtils.UnityUsePicturePath);

        UnityDebug("TakePhoto persist path:" + path + "  UserPicPath:" + BitmapUtils.UnityUsePicturePath + " isCut:" + isCutPicture);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //或者Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容7.0 通过FileProvider创建一个Content类型的Uri
            File file = new File(BitmapUtils.UnityUsePicturePath);
            // The authority is the package name plus ".fileprovider". The camera writes the
            // full-size image to this Uri.
            Uri contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BitmapUtils.UnityUsePicturePath)));
        }
        // The result comes back as PHOTOGRAPH, and onActivityResult sends every photo to the crop
        // step whatever isCutPicture is.
        getActivity().startActivityForResult(intent, CustomActivity.PHOTOGRAPH);
    }

    /**
     * 调用图库
     */
    public void OpenGallery(String path, String lastPath, boolean isCutPicture) {
        // Stores the same paths as TakePhoto. The picked or cropped image ends up at path +
        // lastPath.
        BitmapUtils.UnityPersistentDataPath = path;
        BitmapUtils.UnityUsePicturePath = path + lastPath;
        BitmapUtils.isCutPicture = isCutPicture;
        PutSp("UnityPersistentDataPath", BitmapUtils.UnityPersistentDataPath);
        PutSp("UnityUsePicturePath", BitmapUtils.UnityUsePicturePath);

        UnityDebug("OpenGallery persist path:" + path + "  UserPicPath:" + BitmapUtils.UnityUsePicturePath + " isCut:" + isCutPicture);

        // LOLLIPOP_MR1 is API 22, so this branch covers API 23 and up, the first level with
        // runtime permissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // From Android 13 the storage permissions are no longer granted; the picture is read
            // with READ_MEDIA_IMAGES. The gallery opens when the grant arrives.
            String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (getActivity().checkSelfPermission(storage) != PackageManager.PERMISSION_GRANTED) {
                //这里是申请你需要的权限
                getActivity().requestPermissions(new String[]{storage}, CustomActivity.NONE);
            } else {
                OpenNativeGallery(isCutPicture);
            }
        } else {

            OpenNativeGallery(isCutPicture);
        }
    }

    /**
     * 保存到SharedPreferences
     */
    private void PutSp(String name, String value) {
        // commit writes synchronously, so the value is on disk before the camera or gallery app
        // starts. The "hd" file is private to this app.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("hd", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPrefs.edit();
        prefEditor.putString(name, value);
        prefEditor.commit();
    }

    /**
     * 从SharedPreferences读取
     */
    private String GetSp(String name) {
        // A key never written returns the empty string, for example when onActivityResult runs
        // before any TakePhoto or OpenGallery.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("hd", MODE_PRIVATE);
        return sharedPrefs.getString(name, "");
    }

    /**
     * 调用图库
     */
    public void OpenNativeGallery(boolean isCutPicture) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        // A cropping pick comes back to the ZOOMPIC case in onActivityResult and goes on to the
        // crop step. A plain pick uses PHOTO_REQUEST_CODE (1), and the picked file is copied instead.
        if (!isCutPicture) {
            getActivity().startActivityForResult(intent, PHOTO_REQUEST_CODE);
        } else {
            getActivity().startActivityForResult(intent, ZOOMPIC);
        }
    }


    //////////////////////////System sharing back processing/////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The paths are reloaded from preferences before any branch, so they hold even if the
        // statics were reset while another app was in front. isCutPicture is not restored this
        // way.
        super.onActivityResult(requestCode, resultCode, intent);

        BitmapUtils.UnityPersistentDataPath = GetSp("UnityPersistentDataPath");
        BitmapUtils.UnityUsePicturePath = GetSp("UnityUsePicturePath");



        UnityDebug("get pic back:" + requestCode+"is Cut pict："+ BitmapUtils.isCutPicture);
        // SYSTEMSHARE reports "100" to NativeCallBackRecvConter whatever resultCode is, and
        // processing continues with the checks below.
        if(requestCode==SYSTEMSHARE)
        {
            Log.d("Unity_Tag", "sysShareResult-----------resultCode:"+resultCode);
            UnityPlayer.UnitySendMessage("NativeCallBackRecvConter", "OnRecvNativeCallBack", "100");
        }
        // Applies to every request code, including a cancelled crop, before the switch runs.
        if (resultCode == RESULT_CANCELED) {
            //取消时返回空路径
            callUnity("GameMain", "GetImagePath", "");
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_CODE: //将获取到的图片转化到固定的地方拷贝一遍
                // A plain pick with no result intent only logs, and Unity gets no GetImagePath
                // call.
                if (intent == null) {
                    UnityDebug("get pic data back:" + intent);
                    return;
                }
                Uri uri = intent.getData();
                String path = GetImagePath(uri);
                // A Uri with no file path (no data column) is answered like a cancel.
                if (path == null) {
                    callUnity("GameMain", "GetImagePath", "");
                    return;
                }
                File file = new File(path);
                // The copy goes to the path OpenGallery stored, and Unity receives that target
                // path rather than the source. CopyFile skips a source that does not exist, but
                // the target path is still sent.
                String lastPath = GetSp("UnityUsePicturePath");
                CopyFile(file.getPath(), lastPath);
                callUnity("GameMain", "GetImagePath", lastPath);
                break;
            case PHOTORESULT:
                // The crop app returns a small Bitmap in the "data" extra because StartPhotoZoom
                // asked for return-data. SaveBitmap writes it and reports the path; with no extras
                // nothing is saved and Unity is not told.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    UnityDebug("start Save...");
                    Bitmap bitmap = extras.getParcelable("data");
                    UnityDebug("start Save1...");
                    try {
                        //Save picture files
                        UnityDebug("start Save3...");
                        SaveBitmap(bitmap);
                        UnityDebug("start Save4...");
                    } catch (IOException e) {
                        UnityDebug("start Save error..." + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            case ZOOMPIC:
                // Cropping pick: the chosen image's Uri goes straight to the crop step, which
                // answers as PHOTORESULT.
                StartPhotoZoom(intent.getData());
                break;
            case PHOTOGRAPH: //拍照
                UnityDebug("take photo UnityUsePicturePath：" + BitmapUtils.UnityUsePicturePath);
                Log.e("CustomActivity", "take photo UnityUsePicturePath：" + BitmapUtils.UnityUsePicturePath);
                // The camera wrote to the stored path, so the same file is wrapped as a Uri again
                // for cropping, with the same provider authority TakePhoto used on API 24 and
                // above.
                String p = GetSp("UnityUsePicturePath");
                File pictureFile = new File(p);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                    Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", pictureFile);
                    StartPhotoZoom(imageUri);
                } else {
                    StartPhotoZoom(Uri.fromFile(pictureFile));
                }
                break;

        }

    }

    /**
     * 裁剪拍照的图像
     */
    private void StartPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 300x300 with the Bitmap returned in the result extras. The
        // answer comes back as PHOTORESULT (3).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // Lets the crop app read the Uri, which a FileProvider content Uri needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, PHOTORESULT);
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void CopyFile(String oldPath, String newPath) {
        // Copies in 1024-byte chunks and overwrites an existing target. try-with-resources closes
        // both streams even when a read or write fails. A missing source does nothing, and any
        // exception is printed and swallowed, so the caller gets no signal either way.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }

            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    //WriteBitmap for storage
    public void SaveBitmap(Bitmap bitmap) throws IOException {
        // Makes the persistent directory if needed (one level only, through mkdir) and opens the
        // target, replacing any file there. It then writes the bitmap as PNG, where the quality
        // value of 100 is ignored because PNG is lossless, and sends the path to GetImagePath.
        // Only a failure to open the file reaches the caller; flush and close errors are printed
        // and the path is still sent.
        String path = BitmapUtils.UnityUsePicturePath;
        UnityDebug("start Save5...");
        FileOutputStream outStream = null;
        try {
            File dir = new File(BitmapUtils.UnityPersistentDataPath);
            if (!dir.exists())
                dir.mkdir();
            outStream = new FileOutputStream(path);
            UnityDebug("start Save6...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

        try {
            outStream.flush();
            UnityDebug("start Save7...");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        UnityDebug( " GallerySDKCallBack start Save10...");
        callUnity("GameMain", "GetImagePath", path);
    }

    //Get local file path
    private String GetImagePath(Uri uri) {
        // No scheme or the file scheme uses the Uri path directly. The content scheme reads the
        // MediaStore DATA column of the first row. Returns null for a null Uri, any other scheme
        // or a null cursor, and onActivityResult treats null like a cancel.
        String imagePath = null;
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null)
            imagePath = uri.getPath();
        else if ("file".equals(scheme)) {
            imagePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                imagePath = cursor.getString(columnIndex);
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * 通过文件路径获取到Uri:(MediaStore)
     */
    public Uri getImageContentUri(File imageFile) {
        // Looks up the MediaStore row whose DATA equals the file's absolute path and appends that
        // row's _ID to the external images base Uri; for example id 42 gives .../images/media/42.
        // If no row matches and the file exists, it inserts a row with that path and returns the
        // insert's Uri. A missing file gives null, and the cursor is closed on both branches.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    //----------------Push local notification function----------------------
    public void ScheduleLocalNotification(String msg, int fireTime, int notificationId) {

        // Packs the message, delay and id into a JSON string extra for MyReceiver. It then sets a
        // repeating RTC_WAKEUP alarm that first fires fireTime seconds from now and then once a
        // day. notificationId travels only inside the JSON; the PendingIntent request code stays
        // 0.
        JSONObject json = new JSONObject();
        try {
            json.put("message", msg);
            json.put("seconds", fireTime);
            json.put("notificationId", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getActivity(), MyReceiver.class);
        intent.putExtra("json", json.toString());
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same receiver matches any earlier PendingIntent from this
        // method, and FLAG_UPDATE_CURRENT gives it this call's extras. setRepeating then replaces
        // the earlier alarm, so only one schedule exists at a time.
        PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The time zone does not change the instant, since getTimeInMillis is always epoch
        // milliseconds. The trigger is therefore now plus fireTime seconds; for example, fireTime
        // 3600 first fires one hour later.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.SECOND, fireTime);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
    }

    public void TestActivity() {
    }

}
