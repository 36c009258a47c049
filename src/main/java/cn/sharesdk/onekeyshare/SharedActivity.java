/*
 * Shows a share sheet for a transfer route and sends a text, a link and an image to the platform
 * the user taps. WeChat, Moments, QQ and QZone taps first upload the shared bitmap in
 * TransferBitmaps.icon; the upload callback builds share_url from the returned id and then calls
 * share(platform). Weibo taps go straight to share(), and SMS posts its text directly through
 * ShareSDK. share() fills share_text and share_title from the intent's start, end and money
 * values, and showShare() hands everything to OnekeyShare. Results come back through
 * OneKeyShareCallback or, for SMS, through the PlatformActionListener methods via handleMessage;
 * both show a toast and close the screen.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.CameraTools;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.personalcenter.UploadAvatarTask;
import com.draronia.abbus.transfer.TransferBitmaps;
import com.draronia.abbus.types.TextHolder;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class SharedActivity extends Activity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

    private LinearLayout share_qqFriend;
    private LinearLayout share_qzone;
    private LinearLayout share_wxFriend;
    private LinearLayout share_shortMessage;
    private LinearLayout share_sinaWeibo;
    private LinearLayout share_circleFriend;
    private LinearLayout share_tencentweibo;
    private Button share_cancel;
    /**
     * Link shared with the post; set only after an upload succeeds, so a Weibo share made without
     * an earlier upload in this instance passes null as both title URL and URL.
     */
    String share_url;
    private String share_image;
    private String share_text;
    /**
     * Platform picked before the upload starts, read again in onTaskComplete to know where to
     * share once share_url exists.
     */
    String platform;
    private String share_title;
    /**
     * Intent extra keys; initData reads the text, start, end and money values only when
     * SHARED_TEXT is present.
     */
    public static final String SHARED_TEXT = "shared_text";
    public static final String SHARED_START = "shared_start";
    public static final String SHARED_END = "shared_end";
    public static final String SHARED_MONEY = "shared_money";
    public static final String SHARED_BITMAP = "shared_bitmap";
    /**
     * Route start and end points; they fill the share format strings and become the start and end
     * query parameters of share_url.
     */
    String start;
    String end;
    private String money;
    /**
     * Passed to OnekeyShare as QQ-auth support; set only by the Tencent Weibo choice dialog and
     * kept for later shares until the other option is picked.
     */
    boolean shareFromQQLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_item_dialog);
        // Views must be found before initAddOnClickListener runs, or setting listeners would hit
        // null fields.
        initView();
        initData();
        initAddOnClickListener();
    }

    public int Dp2Px(float f) {
        float f2 = getResources().getDisplayMetrics().density;
        return (int) (f * f2 / 2);
    }

    private void initData() {
        if (this.getIntent().hasExtra(SHARED_TEXT)) {
            // Title and text both start as the SHARED_TEXT value; share() replaces the text for
            // every platform and the title for WeChat, Moments, QQ and QZone, so only the Weibo
            // titles keep this value.
            share_title = getIntent().getStringExtra(SHARED_TEXT);
            share_text = getIntent().getStringExtra(SHARED_TEXT);
            start = getIntent().getStringExtra(SHARED_START);
            end = getIntent().getStringExtra(SHARED_END);
            money = getIntent().getStringExtra(SHARED_MONEY);
        }
    }

    private void initView() {
        share_cancel = (Button) findViewById(R.id.share_cancel);
        share_cancel = (Button) findViewById(R.id.share_cancel);
        share_circleFriend = (LinearLayout) findViewById(R.id.linearLayout_ciclefriend);
        share_qqFriend = (LinearLayout) findViewById(R.id.LinearLayout_qqfriend);
        share_qzone = (LinearLayout) findViewById(R.id.linearLayout_qzone);
        share_shortMessage = (LinearLayout) findViewById(R.id.LinearLayout_shortmessage);
        share_sinaWeibo = (LinearLayout) findViewById(R.id.LinearLayout_sinaweibo);
        share_wxFriend = (LinearLayout) findViewById(R.id.linearLayout_weixin);
        share_tencentweibo = (LinearLayout) findViewById(R.id.linearLayout_tencentweibo);
    }

    private void initAddOnClickListener() {
        share_cancel.setOnClickListener(this);
        share_circleFriend.setOnClickListener(this);
        share_qqFriend.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        share_shortMessage.setOnClickListener(this);
        share_sinaWeibo.setOnClickListener(this);
        share_wxFriend.setOnClickListener(this);
        share_tencentweibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Upload-first platforms store their name in platform and call shareUrl; Weibo platforms
        // share at once without a link; SMS uses its own direct path.
        switch (v.getId()) {
            case R.id.linearLayout_weixin:
                platform = Wechat.NAME;
                shareUrl();
                break;
            case R.id.linearLayout_qzone:
                platform = QZone.NAME;
                shareUrl();
                break;
            case R.id.LinearLayout_shortmessage:
                share_ShortMessage();
                break;
            case R.id.linearLayout_ciclefriend:
                platform = WechatMoments.NAME;
                shareUrl();
                break;
            case R.id.linearLayout_tencentweibo:
                share(TencentWeibo.NAME);
                break;
            case R.id.LinearLayout_qqfriend:
                platform = QQ.NAME;
                shareUrl();
                break;
            case R.id.LinearLayout_sinaweibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.share_cancel:
                finish();
                break;
        }
    }

    final void share(final String platform) {
        // Picks the text template per platform: WeChat, QQ and QZone get start, end and money, QQ
        // and QZone take the app name as title, Moments uses a template with only start and end,
        // and anything else falls to the Weibo template.
        if (Wechat.NAME.equals(platform) ||
                QQ.NAME.equals(platform) ||
                QZone.NAME.equals(platform)) {
            String text = getString(R.string.transfer_share_page);
            share_text = String.format(text, start, end, money);
            if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
                share_title = getString(R.string.app_name);
            } else {
                share_title = String.format(text, start, end, money);
            }
        } else if (WechatMoments.NAME.equals(platform)) {
            String text = getString(R.string.transfer_share_wechat_comment);
            share_text = String.format(text, start, end);
            share_title = String.format(text, start, end);
        } else if (ShortMessage.NAME.equals(platform)) {
            share_text = String.format(getString(R.string.transfer_share_short_msg), start, end, money);
        } else {
            share_text = String.format(getString(R.string.transfer_share_weibo), start, end, money);
        }

        // For Tencent Weibo the user chooses between posting through a QQ login or a Tencent Weibo
        // login before anything is sent.
        if (TencentWeibo.NAME.equals(platform)) {
            new AlertDialog.Builder(this)
                    .setMessage("请选择分享方式")
                    .setPositiveButton("QQ/QZone登录发微博", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareFromQQLogin = true;
                            try {
                                // Throws NameNotFoundException when the com.qzone package is not
                                // installed; then the post goes through QQ with the image
                                // attached, otherwise through QZone without it.
                                getPackageManager().getPackageInfo("com.qzone", 0);
                                showShare(false, QZone.NAME, false);
                            } catch (PackageManager.NameNotFoundException e) {
                                showShare(false, QQ.NAME, true);
                            }
                        }
                    })
                    .setNegativeButton("腾讯微博登录发微博", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareFromQQLogin = false;
                            showShare(false, platform, true);
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            showShare(false, platform, true);
        }
    }

    /**
     * Configures one OnekeyShare for the given platform (or lets it offer all when platform is
     * null) and shows it; every call in this class passes false for customerLogo.
     */
    final void showShare(boolean customerLogo, String platform, boolean viewToShare) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon, getString(R.string.app_name));
        oks.setAddress("12345678901");
        oks.setTitle(share_title);
        oks.setTitleUrl(share_url);
        oks.setText(share_text);
        if (viewToShare) {
            // The image is attached only when viewToShare is true; the QZone route via QQ login
            // leaves it off.
            oks.setViewToShare(TransferBitmaps.icon);
        }
        oks.setUrl(share_url);
        oks.setSite(getString(R.string.app_name));
        oks.setSilent(customerLogo);
        oks.setShareFromQQAuthSupport(shareFromQQLogin);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setDialogMode();

        oks.setCallback(new OneKeyShareCallback());

        oks.show(this);
    }

    private void share_ShortMessage() {
        // SMS bypasses OnekeyShare: it shares directly through the ShortMessage platform with this
        // activity as the listener, so the outcome arrives in onComplete, onError or onCancel
        // below.
        share_text = String.format(getString(R.string.transfer_share_short_msg), start, end, money);
        ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
        sp.setAddress("");
        sp.setText(share_text);
        Platform plat = ShareSDK.getPlatform(this, ShortMessage.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.logDemoEvent(2, null);
        // TransferBitmaps.icon is static and shared; it is recycled and cleared only if not
        // already recycled, so a later upload needs a new bitmap set there first.
        if (TransferBitmaps.icon != null) {
            if (!TransferBitmaps.icon.isRecycled()) {
                TransferBitmaps.icon.recycle();
                TransferBitmaps.icon = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        // arg1 carries the outcome code read by handleMessage: 1 success, 2 failure, 3 cancel;
        // arg2 carries the platform action.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Listener callbacks may come off the main thread, so the result is posted through
        // UIHandler and handled in handleMessage, where the toast can be shown.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The action name is the toast only if arg1 is not 1, 2 or 3, which the listeners here
        // never send.
        String res = actionToString(msg.arg2);
        String toast = res;
        switch (msg.arg1) {
            case 1: {
                // 成功
                toast = "分享成功";
                finish();
            }
            break;
            case 2: {
                // 失败
                toast = "分享失败";
            }
            break;
            case 3: {
                // 取消
                toast = "分享已取消";
            }
            break;
        }
        UiHelper.showToast(this, toast);
        // Every outcome closes the screen after the toast, whether success, failure or cancel.
        finish();
        return false;
    }

    /**
     * 将平台操作代码转成字符串
     *
     * @param action 某个操作
     * @return 状态字符串
     */
    public static String actionToString(int action) {
        // Maps platform action codes to readable names, for example 9 becomes ACTION_SHARE; any
        // unlisted code gives UNKNOWN.
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 9:
                return "ACTION_SHARE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            default: {
                return "UNKNOWN";
            }
        }
    }

    /**
     * Downloads an image and wraps it in a BitmapDrawable; a malformed URL or an I/O failure
     * yields a drawable with a null bitmap instead of an exception.
     */
    public static Drawable getHttpDrawable(String url) {
        URL imgUrl = null;
        try {
            imgUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new BitmapDrawable((Bitmap) null);
        }

        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            // A timeout of 0 means the connect waits with no limit.
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new BitmapDrawable(bitmap);
    }

    private void shareUrl() {
        // Uploads the shared bitmap as bytes; the listener below builds the link from the result
        // and continues to share(platform).
        TaskCallback<TextHolder> listener = mUploadPicListener;
        UploadAvatarTask task = new UploadAvatarTask(listener,
                CameraTools.bitmapToBytes(TransferBitmaps.icon));
        task.execute();
    }

    private TaskCallback<TextHolder> mUploadPicListener = new TaskCallback<TextHolder>() {
        ProgressDialog mProgressDialog;

        @Override
        public void onTaskStart(TaskCallback<TextHolder> task) {
            mProgressDialog = UiHelper.showProgressDialogSimple(SharedActivity.this,
                    "", "加载中... ");
            // The progress dialog cannot be dismissed while the upload runs, so the user cannot
            // leave the sheet mid-upload.
            mProgressDialog.setCancelable(false);
        }

        @Override
        public void onTaskComplete(TaskCallback<TextHolder> task, TextHolder holder, Exception e) {
            mProgressDialog.setCancelable(true);
            UiHelper.dismissProgressDialog(mProgressDialog);

            // On error only a toast is shown and the method returns, so no share starts and the
            // screen stays open for another try.
            if (e != null) {
                if (e instanceof ServiceException) {
                    UiHelper.showToast(SharedActivity.this, e.getMessage());
                } else {
                    UiHelper.showToast(SharedActivity.this, "分享失败");
                }

                return;
            }

            share_url = getPicUrl(holder.text);
            share(platform);
        }

        // Builds the share link from the encoded start and end, the uploaded picture id, and the
        // current time in whole seconds, for example 12345 ms becomes date=12.
        private String getPicUrl(String id) {
            StringBuilder localStringBuilder = new StringBuilder(String.valueOf("http://share.example/platform/gjshare.d?"));
            // The one-argument URLEncoder.encode uses the platform default charset.
            return localStringBuilder.append("start=").append(URLEncoder.encode(start))
                    .append("&end=").append(URLEncoder.encode(end))
                    .append("&picid=").append(id)
                    .append("&date=").append(System.currentTimeMillis() / 1000).toString();
        }

    };

    /**
     * Listener for OnekeyShare shares: each outcome closes the activity, then shows the matching
     * toast with the activity as context.
     */
    class OneKeyShareCallback implements PlatformActionListener {
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            Log.d(getClass().getSimpleName(), res.toString());
            finish();
            UiHelper.showToast(SharedActivity.this, "分享成功");
        }

        public void onError(Platform platform, int action, Throwable t) {

            t.printStackTrace();
            finish();
            UiHelper.showToast(SharedActivity.this, "分享失败");
        }

        public void onCancel(Platform platform, int action) {
            finish();
            UiHelper.showToast(SharedActivity.this, "分享已取消");
        }
    }
}
