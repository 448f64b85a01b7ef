/*
 * Static helpers that move between the app's screens and show its modal dialogs. Navigation
 * methods build an explicit Intent for one activity, pack their arguments into a Bundle under
 * fixed string keys and start it from the given Context at once. Dialog methods wire their button
 * callbacks to AppManager, which closes the app or pops the activity stack, and to AppContext,
 * which holds the login session and the local/external network flag. No state is kept between
 * calls. The exit and network-switch dialogs cast the Context or its application, so they need an
 * Activity of this app.
 */
package com.cynonex.ktvorder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.activity.AboutActivity;
import com.cynonex.ktvorder.activity.ChangePswActivity;
import com.cynonex.ktvorder.activity.DownloadActivity;
import com.cynonex.ktvorder.activity.ExampleActivity;
import com.cynonex.ktvorder.activity.LogActivity;
import com.cynonex.ktvorder.activity.LoginActivity;
import com.cynonex.ktvorder.activity.LoginSetActivity;
import com.cynonex.ktvorder.activity.MainActivity;
import com.cynonex.ktvorder.activity.NetTestActivity;
import com.cynonex.ktvorder.activity.OrderMainActivity;
import com.cynonex.ktvorder.activity.OrderedSearchActivity;
import com.cynonex.ktvorder.activity.QuickShopCarActivity;
import com.cynonex.ktvorder.activity.Setting;
import com.cynonex.ktvorder.activity.SettingActivity;
import com.cynonex.ktvorder.activity.ShopCarActivity;
import com.cynonex.ktvorder.activity.TasteActivity;
import com.cynonex.ktvorder.bean.Matter;
import com.cynonex.ktvorder.bean.Order;
import com.cynonex.ktvorder.utils.FileUtils;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 界面跳转及对话框工具类
 *
 */
public class UIHelper {

    /**
     * 发送App异常崩溃报告
     *
     * @param cont 上下文
     * @param crashReport 错误报告
     */
    public static void sendAppCrashReport(final Context cont, final String crashReport) {
        // Both buttons finish with AppExit, so choosing either one handles the report first and
        // then closes the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_tittle);
        builder.setMessage(R.string.app_error_message);
        builder.setPositiveButton(R.string.submit_report, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 发送异常报告
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer apps that send mail, and the
                // report text goes into the body as EXTRA_TEXT.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    "crash-report@mail.example"
                });
                i.putExtra(Intent.EXTRA_SUBJECT, "KTV点单客户端 - 错误报告");
                i.putExtra(Intent.EXTRA_TEXT, crashReport);
                cont.startActivity(Intent.createChooser(i, "发送错误报告"));
                // 退出
                AppManager.getAppManager().AppExit(cont);
            }
        });
        // This button is labelled with the sure string but sends no mail. It hands the report to
        // Umeng with onError and writes it to the local error log through FileUtils, then exits.
        builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 手动上报错误并写入错误日志
                MobclickAgent.onError(cont, crashReport);
                FileUtils.writeErrorLog(crashReport);
                // 退出
                AppManager.getAppManager().AppExit(cont);
            }
        });
        builder.show();
    }

    /**
     * 跳转到登录界面
     *
     * @param context
     */
    public static void showLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录设置界面
     *
     * @param context
     */
    public static void showLoginSet(Context context) {
        Intent intent = new Intent(context, LoginSetActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转修改密码界面
     *
     * @param context
     */
    public static void showChangePsw(Context context) {
    	Intent intent = new Intent(context, ChangePswActivity.class);
		context.startActivity(intent);
	}
    
    /**
     * 跳转到房间列表界面
     *
     * @param context
     */
    public static void showRoomMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到物品列表界面
     *
     * @param context
     */
    public static void showOrdermain(Context context, int type, String roomID, String roomName,String roomType) {
        // The receiving screen reads these values back by the same string keys, so a key renamed
        // on only one side leaves that value missing. ORDERTYPE holds the int order type and the
        // other three are room fields.
        Intent intent = new Intent(context, OrderMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ORDERTYPE", type);
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        bundle.putString("ROOMTYPE", roomType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到房间已点列表界面
     *
     * @param context
     */
    public static void showRoomOrderSearch(Context context, String roomID, String roomName, String userID) {
        Intent intent = new Intent(context, OrderedSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        bundle.putString("USERID", userID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到快捷购物车界面
     *
     * @param context
     */
    public static void showQuickShopcar(Context context, String userID, String roomType) {
        Intent intent = new Intent(context, QuickShopCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USERID", userID);
        bundle.putString("ROOMTYPE", roomType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到房间购物车界面
     *
     * @param context
     */
    public static void showShopcar(Context context, int type, String roomID, String roomName, String userID, String roomType) {
        Intent intent = new Intent(context, ShopCarActivity.class);
        Bundle bundle = new Bundle();
        // Carries the same keys as showOrdermain plus USERID, so the cart screen gets both the
        // order context and the user.
        bundle.putInt("ORDERTYPE", type);
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        bundle.putString("USERID", userID);
        bundle.putString("ROOMTYPE", roomType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到口味界面
     *
     * @param context
     */
    public static void showTaste(Context context, Matter aMatter, int orderType, ArrayList<String> arrTaste, String roomID, String roomName, String roomType) {
        Intent intent = new Intent(context, TasteActivity.class);
        Bundle bundle = new Bundle();
        // Matter goes in through putSerializable. The order type here uses the key "Type", not the
        // ORDERTYPE key used for the other order screens.
        bundle.putSerializable("Matter", aMatter);
        bundle.putStringArrayList("ArrTaste", arrTaste);
        bundle.putInt("Type", orderType);
        bundle.putString("ROOMID", roomID);
        bundle.putString("ROOMNAME", roomName);
        bundle.putString("ROOMTYPE", roomType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到例送界面
     *
     * @param context
     */
    public static void showExample(Context context, Order aOrder, String matterName, Boolean isAllowFlow, List<Map<String, Object>> exampleList, int orderType, String userID, String roomID) {
        Intent intent = new Intent(context, ExampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MainOrder", aOrder);
        bundle.putString("matterName", matterName);
        // isAllowFlow is a Boolean that putBoolean unboxes, so a null argument throws
        // NullPointerException. The keys in this method are mixed case ("OrderType", "UserID",
        // "RoomID"), unlike the upper-case keys used elsewhere.
        bundle.putBoolean("isAllowFlow", isAllowFlow);
        // The List is cast because putSerializable needs a Serializable. The list the caller
        // passes must itself be serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("exampleList", (Serializable) exampleList);
        bundle.putInt("OrderType", orderType);
        bundle.putString("UserID", userID);
        bundle.putString("RoomID", roomID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 注册设备
     *
     * @param context
     */
    public static void resigerDevice(Context context) {
        // The dialog shows its title above an empty View, and the cancel button just dismisses it.
        new AlertDialog.Builder(context).setTitle("注册设备").setView(new View(context)).setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 显示退出对话框
     *
     * @param cont 上下文
     */
    public static void showExitDialog(final Context cont) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cont);
        builder.setTitle(R.string.app_tittle);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(R.string.app_menu_surelogout);
        // Confirming logs out and closes the app; cancelling only dismisses the dialog.
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 统计Umeng活跃
                MobclickAgent.onKillProcess(cont);
                // 后台退出登录(8010)后再退出
                ThreadPoolUtil.execute(new Runnable() {
                    public void run() {
                        try {
                            ((AppContext) cont.getApplicationContext()).exit();
                        } catch (AppException e) {
                            // A failed logout is only printed, and closing goes ahead anyway.
                            e.printStackTrace();
                        }
                        ((Activity) cont).runOnUiThread(new Runnable() {
                            public void run() {
                                AppManager.getAppManager().AppExit(cont);
                            }
                        });
                    }
                });
            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示外网内网切换对话框
     * 
     * @param context
     * @param curIsLocal 是否为局域网
     */
    public static void showChangeNetDialog(final Context context, final boolean curIsLocal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_tittle);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The prompt names the mode being switched to: curIsLocal true shows the switch-online
        // text, and false shows the switch-offline text.
        builder.setMessage(curIsLocal ? R.string.chg_net_online : R.string.chg_net_offline);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 状态切换
                Activity curActivity = (Activity) context;
                AppContext appContext = (AppContext) curActivity.getApplication();
                // Flips the stored flag. For example, curIsLocal true sets local network to false.
                appContext.setLocalNet(!curIsLocal);
                // 返回到主界面
                AppManager appManager = AppManager.getAppManager();
                // The top activity after the pop is cast to MainActivity so its network tag can
                // show the new mode. This path therefore expects MainActivity to be on top at that
                // point.
                appManager.popToActivity(MainActivity.class);
                MainActivity mainActivity = (MainActivity) appManager.currentActivity();
                mainActivity.refreshNetTag();
                // The heartbeat starts only when the new mode is external. Switching from local
                // (curIsLocal true) starts it; switching to local does not.
                if(!appContext.isLocalNet()){
                    appContext.startHeart();
                }
            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                
                Activity curActivity = (Activity) context;
                AppContext appContext = (AppContext) curActivity.getApplication();
                // Cancelling keeps the current mode and still starts the heartbeat when that mode
                // is external. So after either button, the heartbeat is started whenever the app
                // ends up off the local network.
                if(!curIsLocal){
                    appContext.startHeart();
                }
            }
        });
        builder.show();
    }

    /**
     * 显示app版本下载界面
     *
     * @param context 上下文
     */
    public static void showDownload(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示网络测试界面
     *
     * @param context 上下文
     */
    public static void showNetTest(Context context) {
        Intent intent = new Intent(context, NetTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示系统设置界面
     *
     * @param context 上下文
     */
    public static void showSetting(Context context) {
        // showSetting opens Setting, while showSetting1 opens SettingActivity; these are two
        // separate screens despite sharing a description.
        Intent intent = new Intent(context, Setting.class);
        context.startActivity(intent);
    }

    /**
     * 显示系统设置界面
     *
     * @param context 上下文
     */
    public static void showSetting1(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示关于我们的界面
     *
     * @param context 上下文
     */
    public static void showAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示日志界面
     *
     * @param context 上下文
     */
    public static void showLog(Context context) {
        Intent intent = new Intent(context, LogActivity.class);
        context.startActivity(intent);
    }

}
