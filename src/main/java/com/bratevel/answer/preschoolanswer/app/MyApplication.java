/*
 * Process-wide application object that sets up shared services once at start-up and hands them out
 * to the rest of the app. onCreate first rebuilds login state from the "loginInfo" preferences. It
 * then initialises xUtils, publishes the static instance and creates the activity list. Last, it
 * registers the image loader, JPush, WeChat (which also creates the QQ Tencent instance) and
 * Weibo. getInstance and getAppContext depend on onCreate having run, and finishApp closes every
 * activity callers have put in the list.
 */
package com.bratevel.answer.preschoolanswer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bratevel.answer.preschoolanswer.activity.base.BaseActivity;
import com.bratevel.answer.preschoolanswer.entity.LoginInfo;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Set in onCreate; null until the platform has created the application.
     */
    private static MyApplication sInstance;
    /**
     * App-wide ints passed between screens through the setters; both start at 0.
     */
    private int what;
    private int pos;
    private LoginInfo loginInfo;
    private IWXAPI iwxapi;
    private IWeiboShareAPI weiboApi;
    private Tencent mTencent;
    public static BaseResp resp = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before setLoginInfo, which writes the saved values into it.
        loginInfo = new LoginInfo();
        setLoginInfo();
        x.Ext.init(this);
        // From here on getInstance and getAppContext return this object.
        sInstance = this;
        //实例化Activity栈
        activityList = new ArrayList<>();
        getAppInfo();//获取版本信息
        initImageLoader();
        JPushInterface.init(this);//初始化极光推送
        JPushInterface.setDebugMode(false);//关闭调试模式
        initWeixin();
        initWeibo();
    }

    /**
     * 注册到微信
     */
    private void initWeixin() {
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_ID);
        iwxapi.registerApp(Constant.WX_ID);
        // The QQ instance is created as part of WeChat setup, so it exists only after initWeixin
        // has run.
        initTencent();
    }
    public IWXAPI getIwxapi(){
        return iwxapi;
    }

    /**
     * 注册微博
     */
    private void initWeibo() {
        weiboApi = WeiboShareSDK.createWeiboAPI(this, Constant.WB_APP_KEY);
        weiboApi.registerApp();
    }
    public IWeiboShareAPI getWeibo(){
        return weiboApi;
    }

    private void initTencent() {
        mTencent = Tencent.createInstance(Constant.QQ_ID, getApplicationContext());
    }
    public Tencent getTencent(){
        return mTencent;
    }
    /**
     * 让程序第一次就加载图片
     */
    private void initImageLoader() {
        // NORM_PRIORITY - 2 (that is, 3) keeps decoding behind UI work. Memory holds one size per
        // image, and the disk cache is capped at 50 MB and 50 files named by an MD5 hash of the
        // URI. LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheFileCount(50)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Created in onCreate, so it is null before then; this class never adds to it, callers do so
     * through getActivityList.
     */
    private ArrayList<BaseActivity> activityList;

    public ArrayList<BaseActivity> getActivityList() {
        return activityList;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /**
     * 提供全局的上下文
     */
    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate sets sInstance.
        return sInstance.getApplicationContext();
    }

    public void finishApp() {
        //finish掉activity栈中的所有activity
        for (BaseActivity activity : activityList) {
            // Finishing here does not remove the activity from the list.
            activity.finish();
        }
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    private void setLoginInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String identity = sharedPreferences.getString("identity", null);
        String token = sharedPreferences.getString("token", null);
        String name = sharedPreferences.getString("name", null);
        String icon = sharedPreferences.getString("icon", null);
        String weixin = sharedPreferences.getString("weixin", null);
        // -1 marks a missing id; only positive ids are copied, so 0 or -1 leaves LoginInfo's own
        // value in place.
        int id = sharedPreferences.getInt("id", -1);
        // A saved token alone decides the logged-in flag, e.g. a token with no saved name still
        // counts as logged in with the nickname left unset.
        if (token != null) loginInfo.setLogin(true);
        if (identity != null) loginInfo.setIdentity(identity);
        if (token != null) loginInfo.setToken(token);
        if (name != null) loginInfo.setNickname(name);
        if (icon != null) loginInfo.setIconUrl(icon);
        if (weixin != null) loginInfo.setWeChatOepnId(weixin);
        if (id > 0) loginInfo.setId(id);
    }

    /**
     * 读取版本信息，返回包名，失败时返回null
     */
    private String getAppInfo() {
        try {
            String packageName = getPackageName();
            // Any exception here, such as the package not being found, is swallowed and the method
            // returns null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo
                    (packageName, 0);
            String versionName = packageInfo.versionName;
            int versionCode = getPackageManager().getPackageInfo
                    (packageName, 0).versionCode;
            Log.v("getAppInfo", packageName);
            return packageName;
        } catch (Exception e) {
        }
        return null;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
