/*
 * Connects the game's action messages to the Huawei HMS game, account, update and in-app purchase
 * services, and sends each outcome back as a reply action. Registered actions arrive through
 * onNativeAction and onAction. Init runs the JosApps init and then an app update check, and the
 * Callback releases the stored init action through notifyInitSuccess. Login tries silent sign-in,
 * falls back to an explicit sign-in activity whose result comes back in onActivityResult, then
 * fetches the game player. Pay checks the IAP environment, creates a purchase intent and launches
 * it under PAY_RESULT. Shared state includes mPayAction, the static mInitAction, the update dialog
 * flags read by onResume, and mUnionId, which login sets and savePlayRole reads.
 */
package com.lanbero.hw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.request.api.RequestUtils;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Single handler obtained through ActionResponse.getInstance. As an ActivityCallback it also
 * receives lifecycle, activity result and key callbacks, so a request and the result that finishes
 * it meet in the same instance fields.
 */
public class HWActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "hwsdk";
    /**
     * Request code for the sign-in resolution that checkEnv launches on 60050. onActivityResult
     * only parses the response code under it, and no reply to the game comes from that branch.
     */
    private static final int SIGN_IN_PAY = 1002027;
    /**
     * Request code for the explicit sign-in activity started after silent sign-in fails.
     * onActivityResult matches it to finish login.
     */
    private static final int SIGN_IN_INTENT = 1002026;
    /**
     * Request code given to startResolutionForResult for the purchase page. onActivityResult
     * parses the purchase result under it and sends the pay reply.
     */
    private static final int PAY_RESULT = 1002028;
    /**
     * Latest pay request. Replies from onActivityResult and the consume callbacks take their tag
     * from this field, or 0 when it is null. A second pay request sent before the first returns
     * therefore sends later replies under the newer tag.
     */
    private Action mPayAction;  //开始支付的Action
    /**
     * Static so the static Callback and notifyInitSuccess can reach it. It is answered with a
     * failure meta by init's failure listener, and with a new success Action by notifyInitSuccess,
     * which then sets it to null.
     */
    private static Action mInitAction; //初始化的Action
    /**
     * Time in milliseconds of the back press that onKeyDown counts as the first of a pair.
     */
    private long firstClickBack = 0;
    /**
     * Set to true only in the init success listener, so after a failed init the next init call
     * runs the full HMS init again.
     */
    private boolean mHwInit = false; //华为是否初始化
    /**
     * Set when the Callback shows the update dialog. onResume clears it and, if the update is not
     * compulsory, releases init.
     */
    private static boolean mIsShowingUpdateDialog = false; //是否处于弹出升级走查的Dialog
    /**
     * Read from ApkUpgradeInfo in the Callback. While true, onResume does not call
     * notifyInitSuccess, so the init action stays pending.
     */
    private static boolean mIsCompulsoryUpdate = false;
    //返回码
    private int CODE_GET_USER_INFO_FAIL = 1;//获取用户信息失败
    private int CODE_2 = 2;
    private int CODE_3 = 3;
    private int CODE_HW_OTHER_ERROR = 4;//华为其他错误
    private int CODE_START_PAY_FAIL = 5;//拉起支付弹窗失败
    private int CODE_6 = 6;
    private int CODE_7 = 7;
    private int CODE_CREATE_INTENT_FAIL = 8;//创建支付意图失败
    /**
     * Codes 9 and 10 are raised in the PAY_RESULT branch of onActivityResult, and codes 11 and 12
     * in consumeOwnedPurchase. They share the native-hw-pay-reply channel with IAP status codes
     * that are passed through unchanged.
     */
    private int CODE_PAY_DATA_NULL = 9; // 支付回调数据为空
    private int CODE_PAY_RESULT_PARSE_FAIL = 10; // 支付结果解析失败
    private int CODE_CONSUME_NO_TOKEN = 11; // 消耗失败，缺少purchaseToken
    private int CODE_CONSUME_FAIL = 12; // 消耗失败

    //失败提示文案
    private String NoLogin = "用户未登录,登录在尝试";
    /**
     * Reply and event text for the 60054 case in checkEnv.
     */
    private String NoRegistPlace = "账号归属地有问题";
    /**
     * Text used when a non-IAP failure arrives with a null exception in huaWeiPay or checkEnv.
     */
    private String OtherError = "华为其他错误";
    /**
     * Union id of the last player fetched in getGamePlayer. savePlayRole sends it, so it stays an
     * empty string until a login succeeds.
     */
    private String mUnionId = "";

    /**
     * Declares ActionResponse's SingletonException. Code in this class obtains the instance
     * through getInstance.
     */
    public HWActionResponse() throws ActionResponse.SingletonException {
    }


    /**
     * Any exception from ActionResponse.getInstance becomes a null return instead of propagating.
     */
    public static HWActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(HWActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Registers the instance from getInstance under every name, so all five actions reach one
        // object and share its pay, init and union id fields.
        HWActionResponse instance = HWActionResponse.getInstance();
        // The three native-* names are handled by the onNativeAction switch; sdk-get-game-info and
        // user-logout are handled by onAction.
        ActionCenter.getInstance().addAction("native-hw-init", instance);
        ActionCenter.getInstance().addAction("user-logout", instance);
        ActionCenter.getInstance().addAction("native-hw-getcode", instance);
        ActionCenter.getInstance().addAction("native-hw-pay-req", instance);
        ActionCenter.getInstance().addAction("sdk-get-game-info", instance);
    }


    @Override
    public void onNativeAction(Action action) {
        // Action names not listed in the switch are ignored without a reply.
        switch (action.action) {
            case "native-hw-init": // 华为初始化
                // Stores the incoming action itself. Its name and extra are rewritten in place
                // here and read back later when init completes.
                mInitAction = action;
                // The name the game wants back on init completion is read from extra under
                // CommonConst.TAG_ACTION, with "game-init" as the default. Removing the key keeps
                // it out of the extra sent with that reply.
                String actionName = SafeMap.transformTo(action.extra, CommonConst.TAG_ACTION, "game-init");
                mInitAction.extra.remove(CommonConst.TAG_ACTION);
                mInitAction.action = actionName;
                // init only starts asynchronous work. The support reply on the next line is sent
                // right away, and init completion reaches the game later through notifyInitSuccess
                // or the init failure listener.
                this.init();
                this.replyActionNativeSuccess("replay-hw-support-reply", action.tag, null);

                break;
            case "native-hw-getcode": // 华为登录
                getUserInfo(action);
                break;
            case "native-hw-pay-req": // 统一处理支付
                handlePay(action);
                break;
        }
    }


    @Override
    public void onAction(Action action) {
        // Names not listed here are ignored.
        switch (action.action) {
            case "sdk-get-game-info":
                savePlayRole(action);
                break;
            case "user-logout":
                loginOut(action);
                break;
        }
    }

    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        // The activity comes from AppSDK. The Callback holds it through a WeakReference and skips
        // the update dialog if the reference has been cleared.
        Activity activity = AppSDK.getInstance().getActContext();
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new Callback(activity));
    }

    public AccountAuthParams getHuaweiIdParams() {
        // Game sign-in params with an authorization code requested. login reads
        // getAuthorizationCode from the returned account, and loginOut builds its sign-out service
        // from the same params.
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        //设置授权信息，授权码
        authParamsHelper.setAuthorizationCode();
        return authParamsHelper.createParams();
    }



    /**
     * 初始化华为游戏服务，已初始化时只检查更新
     */
    public void init() {
        // A repeated init only re-runs the update check. That check ends in notifyInitSuccess for
        // whatever mInitAction holds at that moment, or does nothing if it is null.
        if (mHwInit) {
            checkUpdate();
            return;
        }
        Activity activity = AppSDK.getInstance().getActContext();
        // the game has the anti-addiction service
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);

        // When the anti-addiction callback fires, the process ends with System.exit(0) and no
        // reply is sent to the game first.
        appsClient.init(new AppParams(params, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // the game exits for exceed the anti-addiction set age
                System.exit(0);
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // app initial success
                showLog("init success");
                // The flag is set only here, so only a successful init makes later init calls skip
                // to checkUpdate.
                mHwInit = true;

						/* 显示浮标 */
                Games.getBuoyClient(activity).showFloatWindow();

                // The update check answers the init action. The Callback calls notifyInitSuccess
                // when there is no update info, when the check fails, when buttonStatus is 100 and
                // when no intent arrives. After an update dialog, onResume calls it unless the
                // update is compulsory.
                checkUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Stays 0 for exceptions that are not ApiException. It is used only in the log
                // text.
                int statusCode = 0;
                // inner error
                if (exception instanceof ApiException) {
                    ApiException data = (ApiException) exception;
                    statusCode = data.getStatusCode();
                    // This case logs a rejected protocol, shows a toast, then posts System.exit(0)
                    // on the main looper with a 1000 ms delay.
                    if (statusCode == 7401) {
                        Log.i(TAG, "has reject the protocol");
                        Toast.makeText(activity, "正在退出游戏", Toast.LENGTH_SHORT).show();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 1000);
                    } else if (statusCode == 7002) {
                        Toast.makeText(activity, "网络异常,请重启游戏", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "Network error");
                    } else if (statusCode == 907135003) {
                        //需要升级华为组件
                        Toast.makeText(activity, "请升级华为组件", Toast.LENGTH_SHORT).show();
                        showLog("init statusCode=" + statusCode);
                        // Calls init again from inside its own failure listener while mHwInit is
                        // still false, so a full appsClient.init runs again. This listener still
                        // continues below and answers mInitAction with a failure.
                        init();
                    } else {
                        Toast.makeText(activity, "华为初始化失败", Toast.LENGTH_SHORT).show();
                        showLog("init failed statusCode=" + statusCode);
                    }
                } else {
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_SHORT).show();
                    showLog("init failed error=" + exception.getMessage());
                }
                // Runs after every branch above, including the exit and retry branches, and puts
                // meta -1 on the shared action. The field is not cleared here, so a later
                // notifyInitSuccess can still send a reply for the same tag.
                mInitAction.meta = new Action.ActionMeta(-1, "华为初始初始化失败" + exception.getMessage());
                ActionCenter.getInstance().responseActionToCaller(mInitAction);
            }
        });
    }

    /**
     * 支付
     */
    private void handlePay(Action action) {
        // Replaces any earlier pending pay. The PAY_RESULT branch of onActivityResult reads this
        // field, not the action passed along the checkEnv and huaWeiPay chain.
        mPayAction = action;
        // Order of steps: the hw_pay_init event is sent, then checkEnv runs, and on success
        // checkEnv calls huaWeiPay to create the purchase intent.
        sendPayEvent("hw_pay_init", mPayAction, null);
        checkEnv(mPayAction);
    }


    private void huaWeiPay(Action action) {
        // A missing productId becomes an empty string and is sent to createPurchaseIntent as is.
        String productId = SafeMap.transformTo(action.extra,
                "productId", "");
        Object priceTypeObject = SafeMap.transformTo(action.extra,
                "priceType", null);
        // priceType may arrive as a Double or an Integer, for example 2.0 becomes 2 through
        // intValue. A missing key or any other type leaves 0.
        int priceType = 0;
        if(priceTypeObject != null){
            if(priceTypeObject instanceof Double){
                priceType = ((Double)priceTypeObject).intValue();
            }
            if(priceTypeObject instanceof Integer){
                priceType = ((Integer) priceTypeObject).intValue();
            }
        }
        // Writes the normalized int back into extra, so the action carries an Integer priceType
        // from here on.
        action.extra.remove("priceType");
        action.extra.put("priceType", priceType);
        String developerPayload = SafeMap.transformTo(action.extra,
                "developerPayload", "");

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId); //商品ID
        req.setPriceType(priceType); //0代表消耗型商品
        req.setDeveloperPayload(developerPayload); // 开发者自定义明文字段
        Activity activity = AppSDK.getInstance().getActContext();
        Iap.getIapClient(activity).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
                // Tag 0 is used when there is no action.
                int tag = 0;
                if(action != null){
                    tag = action.getTag();
                }
                //从order中获取支付url返回的status对象。
                Status status = purchaseIntentResult.getStatus();
                // With a resolution, the purchase page is launched and the result comes back under
                // PAY_RESULT. Without one, the status code itself is sent as the reply code.
                if (status.hasResolution()) {
                    try {
                        sendPayEvent("hw_pay_intent_ready", action, null);
                        // 1.支付数据正确会弹出支付页面。
                        // 2.开始支付，支付结果通过startIntentSenderForResult中的onActivityResult返回，获取支付结果的代码在onActivityResult中实现。
                        status.startResolutionForResult(activity, PAY_RESULT);//PAY_RESULT为请求码requestCode
                    } catch (IntentSender.SendIntentException exp) {
                        //支付流程失败
                        replyActionErrorToNative("native-hw-pay-reply", tag, CODE_START_PAY_FAIL, exp.getMessage());
                        sendPayEvent("payfail", action, exp.getMessage());
                    }
                } else {
                    //创建订单失败，根据错误码，查询“IAP Error Code”。
                    int returnCode = status.getStatusCode();
                    // The IAP code passes through as the reply code and getPayErrorMessage
                    // supplies the text. For example, 60003 gets its fixed message, and an
                    // unlisted code gets the generic text with the number appended.
                    String errorMsg = getPayErrorMessage(returnCode);
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, errorMsg);
                    sendPayEvent("payfail", action, errorMsg);
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                int tag = 0;
                if(action != null){
                    tag = action.getTag();
                }
                // IAP failures forward their own status code. Any other exception is sent under
                // the local CODE_CREATE_INTENT_FAIL below.
                if (exception instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) exception;
                    int returnCode = apiException.getStatusCode();
                    String errorMsg = getPayErrorMessage(returnCode);
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, errorMsg);

                    sendPayEvent("payfail", action, errorMsg);
                    // 创建订单失败，根据错误码，查询“IAP Error Code”。
                } else {
                    // 其他外部错误
                    String otherErrorMsg = exception != null ? exception.getMessage() : OtherError;
                    // Failures that are not IAP exceptions are reported under CODE_CREATE_INTENT_FAIL
                    // rather than a platform code.
                    replyActionErrorToNative("native-hw-pay-reply", tag, CODE_CREATE_INTENT_FAIL, otherErrorMsg);
                    sendPayEvent("payfail", action, otherErrorMsg);
                }
            }
        });
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo(Action action) {
        // The hw_login_init event marks the start of each login attempt before silent sign-in.
        sendLoginEvent("hw_login_init", null);
        login(action);
    }




    private void login(Action action) {
        Activity activity = AppSDK.getInstance().getActContext();
        // Silent sign-in uses the same game params as explicit sign-in and sign-out.
        AccountAuthService authService = AccountAuthManager.getService(activity, getHuaweiIdParams());
        authService.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // The authorization code from the silently signed-in account is passed on so the
                // success reply carries it as authorizationCode.
                String authToken = authAccount.getAuthorizationCode();
                sendLoginEvent("hw_silent_signin_success", null);
                getGamePlayer(authToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Any ApiException, whatever its status code, falls back to explicit sign-in. That
                // result returns to onActivityResult under SIGN_IN_INTENT.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    int returnCode = apiException.getStatusCode();
                    showLog("signIn failed:" + returnCode);
                    sendLoginEvent("hw_silent_signin_fail", String.valueOf(returnCode));


                    // Reads the actContext field directly, unlike getActContext above, and builds
                    // a new service to get the sign-in intent.
                    Activity activity = AppSDK.getInstance().actContext;
                    AccountAuthService mAuthService = AccountAuthManager.getService(activity, getHuaweiIdParams());
                    Intent intent = mAuthService.getSignInIntent();
                    sendLoginEvent("hw_explicit_signin_init", null);
                    AppSDK.getInstance().actContext.startActivityForResult(intent, SIGN_IN_INTENT);
                } else {
                    // Failures that are not ApiException end login with code -1 through
                    // loginError, which also clears the stored user records.
                    Log.i(TAG, "onFailure: 授权失败");
                    String errorMsg = "unknown";
                    if(exception != null){
                        errorMsg = exception.getMessage();
                    }
                    sendLoginEvent("hw_silent_signin_fail", errorMsg);
                    loginError(-1);
                }
            }
        });
    }

    private void getGamePlayer(String token) {
        sendLoginEvent("hw_get_game_player_init", null);
        Activity activity = AppSDK.getInstance().actContext;
        // Called after both silent and explicit sign-in. Success and failure both reply with the
        // action name replay-hw-getcode.
        Games.getPlayersClient(activity).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String displayName = player.getDisplayName(); // 昵称
                String unionId = player.getUnionId(); // 华为唯一ID
                String openId = player.getOpenId(); // OpenId
                String playerId = player.getPlayerId();// 同一开发者账号下,不同应用playerId不同
                // playerName in the reply carries the same display name as displayName.
                String playerSign = player.getDisplayName(); // 玩家名称

                String accessToken = player.getAccessToken(); // DisplayName,UnionId,OpenId,PlayerId经过AccessToken加密后的信息
                // 将token,用户信息等回传给游戏
                Action action = new Action();
                // Saved for savePlayRole. A role save that comes before any successful login sends
                // an empty union id.
                mUnionId = unionId;

                Map<String, Object> loginToHuawei = new HashMap<>();
                loginToHuawei.put("displayName", displayName);
                loginToHuawei.put("unionId", unionId);
                loginToHuawei.put("openID", openId);
                loginToHuawei.put("playerId", playerId);
                loginToHuawei.put("accessToken", accessToken);
                loginToHuawei.put("authorizationCode", token);
                loginToHuawei.put("playerName", playerSign);
                // loginType is fixed at 1 on this path.
                loginToHuawei.put("loginType", 1);

                action.extra = new HashMap<>();
                action.extra.put("huaweiGameInfo", loginToHuawei);
                action.action = "replay-hw-getcode";

                sendLoginEvent("hw_get_game_player_success", null);
                // Unlike the failure replies, this one sets no meta. The player data travels in
                // extra under huaweiGameInfo.
                replyActionToNative(action);
                // 检查未消耗商品
                checkUnconsumedPurchases(null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                int statusCode = CODE_GET_USER_INFO_FAIL;
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    statusCode = apiException.getStatusCode();
                    // 7400 or 7018 starts init again, but the failure reply below is still sent
                    // for this login attempt.
                    if (7400 == statusCode || 7018 == statusCode) { //需要初始化
                        init();
                    }
                }

                Action action = new Action();
                action.action = "replay-hw-getcode";
                // The reply always carries CODE_GET_USER_INFO_FAIL; the platform status code goes
                // only into the login event.
                action.meta = new Action.ActionMeta(CODE_GET_USER_INFO_FAIL, "获取用户信息失败");
                sendLoginEvent("hw_get_game_player_fail", String.valueOf(statusCode));
                replyActionToNative(action);
            }
        });
    }


    public void savePlayRole(Action action) {
        Map<String, Object> data = action.extra;
        // roleId comes from the stored CombSdkInfo unique id, not from the action, and stays empty
        // when nothing is stored.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey(CommonConst.CONST_KEY_SDK_INFO, CombSdkInfo.class);
        String roleId = "";
        if (combSdkInfo != null) {
            roleId = combSdkInfo.getUniqueId();
        }
        String roleName = SafeMap.transformTo(data, "roleName", "");
        String realmId = SafeMap.transformTo(data, "realmId", "");
        String realmName = SafeMap.transformTo(data, "realmName", "");
        String chapter = SafeMap.transformTo(data, "chapter", "");
        int roleLevel = SafeMap.transformTo(data, "roleLevel", 0);
        String ext = SafeMap.transformTo(data, "ext", "");

        PlayerRoleInfo playerRoleInfo = new PlayerRoleInfo();
        // Only roleId, roleName, server name, server id and union id are set on PlayerRoleInfo.
        playerRoleInfo.setRoleId(roleId);
        playerRoleInfo.setRoleName(roleName);
        playerRoleInfo.setServerName(realmName);
        playerRoleInfo.setServerId(realmId);
        playerRoleInfo.setUnionId(this.mUnionId);
        // 其他绑定信息自行设置
        PlayersClient playersClient = Games.getPlayersClient(AppSDK.getInstance().actContext);
        // The outcome is only logged, and the game gets no reply for a role save.
        playersClient.savePlayerRole(playerRoleInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                showLog("savePlayerRole succeeded.");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    showLog("savePlayerRole failed: " + apiException.getStatusCode());
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each explicit sign-in failure maps to its own loginError code: -2 for null data, -3 for
        // an empty result, -4 for a nonzero status, -5 for bad JSON and -6 for any other
        // exception. Success continues into getGamePlayer with the new authorization code.
        if (SIGN_IN_INTENT == requestCode) {
            if (data == null) {
                showLog("signIn intent is null");
                sendLoginEvent("hw_explicit_signin_fail", "data_null");
                loginError(-2);
                return;
            }
            // The sign-in result arrives as a JSON string extra, which AccountAuthResult.fromJson
            // parses below.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                showLog("SignIn result is empty");
                sendLoginEvent("hw_explicit_signin_fail", "result_empty");
                loginError(-3);
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                // Status code 0 is treated as a successful sign-in.
                if (0 == signInResult.getStatus().getStatusCode()) {
                    showLog("Sign in success.");
                    String forceToken = signInResult.getAccount().getAuthorizationCode();
                    sendLoginEvent("hw_explicit_signin_success", null);




                    getGamePlayer(forceToken);
                } else {
                    loginError(-4);
                    showLog("Sign in failed: " + signInResult.getStatus().getStatusCode());
                    sendLoginEvent("hw_explicit_signin_fail", String.valueOf(signInResult.getStatus().getStatusCode()));
                }
            } catch (JSONException e) {
                showLog("Failed to convert json from signInResult.");
                sendLoginEvent("hw_explicit_signin_fail", "json_error");
                loginError(-5);
            } catch (Exception error) {
                sendLoginEvent("hw_explicit_signin_fail", error.getMessage());
                loginError(-6);
            }
        } else if (requestCode == SIGN_IN_PAY) {
            if (data != null) {
                // The parsed code is not used. The game already received a failure reply from
                // checkEnv before this sign-in screen opened.
                IapClientHelper.parseRespCodeFromIntent(data);
            }
        } else if (requestCode == PAY_RESULT) {
            // Tag 0 is used whenever mPayAction is null.
            int tag = 0;
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                // A null result intent is reported with CODE_PAY_DATA_NULL, and nothing is parsed.
                replyActionErrorToNative("native-hw-pay-reply", mPayAction != null ? mPayAction.getTag() : tag, CODE_PAY_DATA_NULL, "支付结果数据为空");
                sendPayEvent("payfail", mPayAction, "支付结果数据为空");
                return;
            }
            IapClient iapClient = Iap.getIapClient(AppSDK.getInstance().getActContext());
            // 从data中解析支付结果。
            PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo == null) {
                Log.e(TAG, "purchaseResultInfo is null");
                replyActionErrorToNative("native-hw-pay-reply", mPayAction != null ? mPayAction.getTag() : tag, CODE_PAY_RESULT_PARSE_FAIL, "支付结果解析失败");
                sendPayEvent("payfail", mPayAction, "支付结果解析失败");
                return;
            }
            int returnCode = purchaseResultInfo.getReturnCode();
            tag = mPayAction != null ? mPayAction.getTag() : tag;
            // The event name embeds the code, for example hw_pay_activity_result_60000 when the
            // user cancels, and it is sent before the switch sends the reply.
            sendPayEvent("hw_pay_activity_result_" + returnCode, mPayAction, null);
            switch (returnCode) {
                // Only return code 0 sends a success reply. The reply carries no purchase data.
                case 0:
                    // 支付成功
                    sendPayEvent("paysuccess", mPayAction, null);
                    replyActionNativeSuccess("native-hw-pay-reply", tag);
                    break;

                case 60000:
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, getPayErrorMessage(returnCode));
                    sendPayEvent("payfail", mPayAction, "用户取消");
                    break;

                // After the failure reply, owned consumables are queried and uploaded by
                // checkUnconsumedPurchases.
                case 60051:
                    // 商品已拥有，检查未消耗商品
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, getPayErrorMessage(returnCode));
                    sendPayEvent("payfail", mPayAction, "购买失败");
                    checkUnconsumedPurchases(mPayAction);
                    break;

                // The listed codes and the default case send the same reply with the same code and
                // message. They differ only in the event detail: the listed codes append the
                // number, for example "购买失败60004".
                case -1:
                case 1:
                case 60001:
                case 60002:
                case 60003:
                case 60004:
                case 60005:
                case 60006:
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, getPayErrorMessage(returnCode));
                    sendPayEvent("payfail", mPayAction, "购买失败" + returnCode);
                    break;

                default:
                    // 其他状态一般都算失败
                    replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, getPayErrorMessage(returnCode));
                    sendPayEvent("payfail", mPayAction, "购买失败");
            }
        }
    }

    /**
     * detail is added only when it is non-empty, so null and "" both leave it out of the event.
     */
    private void sendLoginEvent(String state, String detail) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("login_state", state);
        if (!TextUtils.isEmpty(detail)) {
            data.put("detail", detail);
        }
        HTLogUtils.htLogEvent("sdk_login_event", data, null);
    }

    /**
     * Clears the stored user records at once, then sends the failure reply 200 ms later on the
     * main looper, with returnCode as the meta code.
     */
    private void loginError(final int returnCode) {
        removeUserInfo();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Action action = new Action();
                action.action = "replay-hw-getcode";
                action.meta = new Action.ActionMeta(returnCode, "获取用户信息失败");
                replyActionToNative(action);
            }
        }, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 1500 ms of the recorded one signs out and consumes the event.
        // For example, presses at 10000 and 11200 ms differ by 1200, so the second one logs out.
        // Otherwise the time is recorded and false lets normal back handling go on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClickTime = System.currentTimeMillis();
            if (secondClickTime - firstClickBack > 1500) {
                firstClickBack = secondClickTime;
            } else {
                loginOut(null);
                return true;
            }
        }
        return false;
    }
    /**
     * Signs out of the Huawei account and removes the stored user records; the game's answer comes
     * from the user module.
     */
    private void loginOut(Action action) {
        // The action argument is not read, and no reply is sent from here.
        Activity activity = AppSDK.getInstance().getActContext();
        AccountAuthManager.getService(activity, getHuaweiIdParams()).signOut();
        removeUserInfo();
    }
    private void removeUserInfo() {
        // Removes the user info, SDK info and last SDK info records, which loginError also clears.
        Utils.removeObjectByKey(CommonConst.CONST_KEY_USER_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_INFO);
        Utils.removeObjectByKey(CommonConst.CONST_KEY_SDK_LAST_INFO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume: ======");
        // Uses AppSDK's actContext, not the activity argument, to show the float window.
        Activity act = AppSDK.getInstance().actContext;
        Games.getBuoyClient(act).showFloatWindow();

        // Runs when the user comes back from the update dialog. The flag is cleared, and init is
        // released unless the update is compulsory, in which case mInitAction stays pending.
        if (mIsShowingUpdateDialog) {
            mIsShowingUpdateDialog = false;
            if (mIsCompulsoryUpdate == false) {
                notifyInitSuccess();
            }
        }
    }


    @Override
    public void onPause(Activity activity) {
        // Hides the float window that onResume and the init success listener show.
        Games.getBuoyClient(AppSDK.getInstance().actContext).hideFloatWindow();
    }

    /**
     * 检查未消耗商品
     */
    public void checkUnconsumedPurchases(final Action action) {
        // Only consumables with price type 0 are queried, whatever priceType the pay request used.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0); // consumable 消耗性商品
        Activity act = AppSDK.getInstance().getActContext();
        // Without an activity it returns before querying and sends no pay event.
        if (act == null) {
            Log.e(TAG, "checkUnconsumedPurchases: activity is null");
            return;
        }
        Iap.getIapClient(act).obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 获取已拥有但未消耗的商品列表
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    if (result.getInAppPurchaseDataList().isEmpty()) {
                        sendPayEvent("hw_own_consume", mPayAction, "暂时没有未消耗商品");
                    } else {
                        sendPayEvent("hw_own_consume", mPayAction, Utils.objectToJson(result.getInAppPurchaseDataList()));
                        RequestUtils.uploadHuaweiOrder(result.getInAppPurchaseDataList());
                    }

                    Log.i(TAG, "obtainOwnedPurchases success, count: " + result.getInAppPurchaseDataList().size());
                } else {
                    Log.i(TAG, "obtainOwnedPurchases success, but result or list is null");
                    sendPayEvent("hw_own_consume", mPayAction, "result or list is null");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Both failure branches only log or send an event. No pay reply is sent from this
                // query.
                if (exception instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) exception;
                    int returnCode = apiException.getStatusCode();
                      sendPayEvent("hw_own_consume", mPayAction, "result or list is null");
                    Log.e(TAG, "obtainOwnedPurchases failed, code: " + returnCode);
                } else {
                    Log.e(TAG, "obtainOwnedPurchases failed: " + (exception != null ? exception.getMessage() : "unknown"));
                }
            }
        });
    }

    /**
     * 通知初始化成功
     */
    private static void notifyInitSuccess() {
        // Static so the static Callback can call it. Once the field has been cleared, repeated
        // calls from several update callbacks or from onResume do nothing.
        if (mInitAction != null) {
            Log.i(TAG, "notifyInitSuccess: 进入游戏");
            // A fresh action, so a failure meta left by an earlier attempt is not sent as success.
            ActionCenter.getInstance().responseActionToCaller(new Action(mInitAction.action, mInitAction.getTag(), mInitAction.extra));
            // Clearing the field means init completion is sent at most once until native-hw-init
            // stores a new action.
            mInitAction = null;
        }
    }

    /**
     * Every pay event also sends a native-applog-pay action with tag 1 when the action has extra,
     * not only on success. Its state is true only for "paysuccess".
     */
    private void sendPayEvent(String state, Action action, String detail) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("pay_state", state);
        if (action != null && action.extra != null) {
            // orderId and money come from the pay action's extra, with "" and 0 when missing.
            String orderId = SafeMap.transformTo(action.extra, "orderId", "");
            Integer money = SafeMap.transformTo(action.extra, "money", 0);
            data.put("order_id", orderId);
            data.put("pay_amount", money);
            // 记录日志
            HashMap<String, Object> logValue = new HashMap<>();
            logValue.put("money", money);
            logValue.put("type", "huaweiPay");
            logValue.put("state", "paysuccess".equals(state));
            logValue.put("orderId", orderId);
            replyActionToNative(new Action("native-applog-pay", 1, logValue));
        }
        // pay_type is fixed for every event this class sends.
        data.put("pay_type", "huaweiApkPay");
        if (!TextUtils.isEmpty(detail)) {
            data.put("pay_callback", detail);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", data, null);
    }
    private void checkEnv(final Action action) {
        // Checks whether IAP can be used before any purchase intent is created. Only success moves
        // on to huaWeiPay.
        Activity activity = AppSDK.getInstance().actContext;
        Iap.getIapClient(activity).isEnvReady()
            .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                @Override
                public void onSuccess(IsEnvReadyResult result) {
                    // 获取国家码，可以利用此参数达到风控的目的
                    String carrierId = result.getCarrierId();
                    // An event is sent before huaWeiPay.
                    sendPayEvent("hw_env_ready", action, null);
                    huaWeiPay(action);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    int tag = 0;
                    if(action != null){
                        tag = action.getTag();
                    }
                    if (exception instanceof IapApiException) {
                        IapApiException apiException = (IapApiException)exception;
                        Status status = apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                        // 60050 launches the sign-in resolution if one exists but still sends the
                        // failure reply now. The pay request is not resumed after the user signs
                        // in.
                        if (returnCode == 60050) {
                            // 未登录引导用户登录
                            if (status.hasResolution()) {
                                try {
                                    // A SendIntentException is dropped, and the failure reply
                                    // below is sent either way.
                                    status.startResolutionForResult(activity, SIGN_IN_PAY);
                                } catch (IntentSender.SendIntentException exp) {

                                }
                            }
                            replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, NoLogin);
                            sendPayEvent("payfail", action, NoLogin);
                        } else if (returnCode == 60054) {
                            // 帐号归属地不支持购买
                            replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, NoRegistPlace);
                            sendPayEvent("payfail", action, NoRegistPlace);
                        } else {
                            String errorMsg = getPayErrorMessage(returnCode);
                            replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, errorMsg);
                            sendPayEvent("payfail", action, errorMsg);
                        }
                    } else {
                        String otherErrorMsg = exception != null ? exception.getMessage() : OtherError;
                        // Failures that are not IAP exceptions are reported under CODE_HW_OTHER_ERROR.
                        replyActionErrorToNative("native-hw-pay-reply", tag, CODE_HW_OTHER_ERROR, otherErrorMsg);
                        sendPayEvent("payfail", action, otherErrorMsg);
                    }
                }
            });
    }

    private void consumeOwnedPurchase(String result){
        // result is the purchase data JSON string. A parse failure leaves the token empty.
        InAppPurchaseData purchaseData = null;
        String purchaseToken = "";
        try {
            purchaseData = new InAppPurchaseData(result);
            purchaseToken = purchaseData.getPurchaseToken();
        } catch (JSONException e) {
            Log.e(TAG, "consumeOwnedPurchase JSONException: " + e.getMessage());
        }
        // A JSON parse failure also leaves the token empty and ends here with
        // CODE_CONSUME_NO_TOKEN.
        if (TextUtils.isEmpty(purchaseToken)) {
            Log.e(TAG, "consumeOwnedPurchase: purchaseToken is empty");
            replyActionErrorToNative("native-hw-pay-reply",
                mPayAction != null ? mPayAction.getTag() : 0,
                CODE_CONSUME_NO_TOKEN,
                "消耗失败: purchaseToken为空");
            return;
        }
        Log.i(TAG, "consumeOwnedPurchase: 消耗1");
        ConsumeOwnedPurchaseReq consumeReq = new ConsumeOwnedPurchaseReq();
        // Consumption is keyed only by the purchase token.
        consumeReq.setPurchaseToken(purchaseToken);
        IapClient iapClient = Iap.getIapClient(AppSDK.getInstance().getActContext());
        iapClient.consumeOwnedPurchase(consumeReq).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                    // Success is only logged, and the game gets no reply for it.
                    Log.i(TAG, "consumeOwnedPurchase: 消耗成功");
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The tag comes from mPayAction, or 0 when it is null.
                    int tag = mPayAction != null ? mPayAction.getTag() : 0;
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException)e;
                        int returnCode = apiException.getStatusCode();
                        // IAP failures forward their status code with the consume prefix on the
                        // mapped message. Other exceptions use CODE_CONSUME_FAIL.
                        String errorMsg = "消耗失败: " + getPayErrorMessage(returnCode);
                        replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, errorMsg);
                    } else {
                        int returnCode = CODE_CONSUME_FAIL;
                        String errorMsg = (e != null && e.getMessage() != null) ? "消耗失败: " + e.getMessage() : "消耗失败";
                        replyActionErrorToNative("native-hw-pay-reply", tag, returnCode, errorMsg);
                    }
                    // The payfail event is sent after either failure branch.
                    sendPayEvent("payfail", mPayAction, "购买失败");
                }
            });

    }
    /**
     * Maps the listed IAP codes to fixed texts. Any other code, for example 12345, gets the
     * generic text ending in "错误码：12345". The same texts serve purchase, environment and consume
     * failures.
     */
    private String getPayErrorMessage(int errorCode) {
        switch (errorCode) {
            case -1: return "支付失败";
            case 1: return "系统默认错误";
            case 60051:
                return "商品已拥有，请先消耗";
            case 60000:
                return "用户取消支付";
            case 60001:
                return "参数错误";
            case 60002: return "支付服务未启用";
            case 60003: return "商品信息无效";
            case 60004: return "接口调用过于频繁";
            case 60005: return "网络异常";
            case 60006: return "商品类型不匹配";
            default: return "支付/消耗失败，错误码：" + errorCode;
        }
    }


    /**
     * Static nested class, so it reaches only static state: mInitAction and the two update dialog
     * flags.
     */
    public static class Callback implements CheckUpdateCallBack {
        /**
         * Weak so that a pending update check does not keep the activity alive. A cleared
         * reference only skips the dialog.
         */
        private WeakReference<Context> mContextWeakReference;

        public Callback(Context context) {
            mContextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onMarketInstallInfo(Intent intentData) {
            Log.i(TAG, "onMarketInstallInfo: ");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.i(TAG, "onMarketStoreError: ");
        }

        @Override
        public void onUpdateInfo(Intent intentData) {
            Log.i(TAG, "onUpdateInfo: =========");
            if (intentData != null) {
                Log.i(TAG, "onUpdateInfo: 1");
                // Missing extras default to -99 for status and failcause and -1 for buttonstatus.
                // These defaults match none of the checks below, so a missing extra falls through
                // to the update info check.
                int status = intentData.getIntExtra("status", -99);
                Log.i(TAG, "check update status is:" + status);
                int rtnCode = intentData.getIntExtra("failcause", -99);
                int buttonStatus = intentData.getIntExtra("buttonstatus", -1);
                Log.i(TAG, "onUpdateInfo: " + buttonStatus);
                // 3: 没有升级信息
                if (status == 3) {
                    Log.i(TAG, "check update NO_UPGRADE_INFO");
                    notifyInitSuccess();
                    return;
                }
                Log.i(TAG, "onUpdateInfo:buttonStatus=== " + buttonStatus);
                // buttonStatus 100 releases init and clears the dialog flag without reading the
                // update info.
                if (buttonStatus == 100) {
                    mIsShowingUpdateDialog = false;
                    notifyInitSuccess();
                    return;
                }
                String rtnMessage = intentData.getStringExtra("failreason");
                // Read before the branches, because the exit check at the end applies whichever
                // branch ran.
                boolean isCancel = intentData.getBooleanExtra("compulsoryUpdateCancel", false);
                Log.i(TAG, "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                Serializable info = intentData
                    .getSerializableExtra("updatesdk_update_info");
                // Only a real ApkUpgradeInfo shows the dialog. A compulsory flag of 1 keeps
                // onResume from releasing init later.
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                    mIsCompulsoryUpdate = (upgradeInfo.getIsCompulsoryUpdate_() == 1);
                    mIsShowingUpdateDialog = true;
                    // The dialog flag is already set, so even when the context has been cleared
                    // and no dialog appears, init waits for the next onResume.
                    Context context = mContextWeakReference.get();
                    if (context != null) {

                        AppUpdateClient kit = JosApps.getAppUpdateClient(context);
                        kit.showUpdateDialog(context, upgradeInfo, true);
                    }
                    Log.i(TAG, "check update success and there is a new update");
                } else {
                    // A failed check brings no update info, so init is released as with no update.
                    notifyInitSuccess();
                }
                Log.i(TAG, "check update isExit=" + isCancel);
                // 强制更新被取消时退出游戏
                if (isCancel) {
                    System.exit(0);
                }
            } else {
                // A null intent is treated like no update, and init is released.
                Log.i(TAG, "onUpdateInfo: 5");
                notifyInitSuccess();
            }
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.i(TAG, "onUpdateStoreError: ");
            notifyInitSuccess();
        }
    }

    /**
     * Logs at info level under the class TAG.
     */
    private void showLog(String msg) {
        Log.i(TAG, msg);
    }
}
