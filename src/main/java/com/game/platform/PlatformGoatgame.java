/*
 * Bridges the Cocos2d-x Lua game and UnionSDK through static methods. Lua calls in with a Lua
 * function handle, and most methods store it in _luaFunc through setLuaFunc, then post SDK work to
 * the activity's UI thread. SDK callbacks answer with plain or pipe-delimited strings through
 * recallLua, which queues the call on the GL thread and then releases the handle. All methods
 * share the static activity and application, which initApplication and initPlatform must set
 * first. Login is held until SDK init succeeds, the cached purchase list from luaOOAPShopList
 * feeds gppPay, and shareInvite depends on the data that getSharedMessage stored.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.GooglePurchase;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.AdLoadListener;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.velsavik.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * Holds only static state and static methods, so every caller shares one activity, one pending Lua
 * handle and one set of cached SDK results.
 */
public class PlatformGoatgame
{
    /**
     * Log tag for everything except the ad callbacks, which log under "GOAT".
     */
    private static final String TAG = "JNI_GameSdk";
    
    /**
     * Handle of the Lua callback that recallLua answers. Each setLuaFunc call overwrites it, so
     * replies go to whichever handle was stored last before the reply is queued.
     */
    private static int _luaFunc          = 0;
    /**
     * Separate handle for ad preloading, so loadAd results reach Lua through recallLuaById without
     * disturbing _luaFunc.
     */
    private static int _luaFuncLoadAd    = 0;
    /**
     * Activity that the UI-thread posts and SDK calls use. It is replaced by initPlatform and
     * setCurrentActivity, and almost every method dereferences it.
     */
    private static Activity _gameActivity = null;
    /**
     * Set by initApplication and read by initSDK and restartApp.
     */
    private static Application _gameApplication = null;

    /**
     * Set to true only in the initSDK success callback; login checks it to decide whether to sign
     * in now or wait.
     */
    private static boolean sdkInit = false;
    /**
     * Marks a login that was requested before init finished, so the init success callback can run
     * sdkLogin on its behalf.
     */
    private static boolean loginWaitInit = false;
    /**
     * Set by doIdfaInfo, the first handshake from Lua. Until then, luaOOAPShopList and onResume
     * push nothing to Lua's global functions.
     */
    private static boolean callLua = false;
    /**
     * Carries the reward event from onAdPlayReward to onAdPlayClose within one showAd run.
     */
    private static boolean adRewarded = false;
    /**
     * Last user returned by a login or a third-party bind; loginRecallLua reads its fields to
     * build the reply.
     */
    private static UnionUser loginUser = null;
    /**
     * Result of the last successful getSharedMessage. getSharedMessage clears it when it starts,
     * and shareInvite reads it.
     */
    private static UnionShareInfo shareInfo = null;
    private static String AD_IDENTIFY = "ksrgl_home";
    /**
     * Cached shop purchases, replaced only when getOOAPShopList returns a non-empty list; gppPay
     * filters this cache by sku.
     */
    private static List<GooglePurchase> _googlePurchases = null;

    /**
     * Only stores the handle. It does not release a handle that was stored earlier and never
     * answered.
     */
    public static void setLuaFunc(int luaFunc)
    {
        Log.e(TAG, "setLuaFunc calling...luaFunc="+luaFunc);
        _luaFunc = luaFunc;
    }

    /**
     * Sends data to an explicit handle instead of _luaFunc; loadAd uses it so ad results stay
     * apart from the shared handle.
     */
    public static void recallLuaById(int luaFuncP,String data)
    {
        // Copies the handle and data into fields when the runnable is created, so later changes to
        // the statics cannot change a reply that is already queued.
        class LuaRunnable implements Runnable
        {
            public int luaFunc = 0;
            public String data = "";

            public LuaRunnable(int luaFuncP,String data)
            {
                this.luaFunc = luaFuncP;
                this.data = data;
            }

            @Override
            public void run()
            {
                try {
                    Log.e(TAG, "recallLuaById calling...luaFunc="+this.luaFunc+";data="+this.data);
                    // Lua functions must run on the GL thread, which is why this runs inside a
                    // runnable queued on the surface view rather than on the caller's thread.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunc,this.data);
                    // Releases the Lua reference right after the call, so each handle serves one
                    // reply.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        LuaRunnable runnable = new LuaRunnable(luaFuncP,data);
        // Queuing returns at once; the Lua function runs later on the GL thread, after any Lua
        // code already queued there.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * Replies to the handle held in _luaFunc at queue time. For example, pay stores 7 and then
     * queues "success"; if another request stores 9 before the GL thread runs, this reply still
     * goes to 7.
     */
    public static void recallLua(String data)
    {
        class LuaRunnable implements Runnable
        {
            public int luaFunc = 0;
            public String data = "";

            public LuaRunnable(int luaFuncP,String data)
            {
                this.luaFunc = luaFuncP;
                this.data = data;
            }

            @Override
            public void run()
            {
                try {
                    Log.e(TAG, "recallLua calling...luaFunc="+this.luaFunc);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunc,this.data);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        // _luaFunc is read here, on the calling thread, and not when the runnable executes.
        LuaRunnable runnable = new LuaRunnable(_luaFunc,data);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * Calls a global Lua function by name instead of a registered handle. Nothing is released, so
     * the same name can be called many times, as with setGppShopList on every resume.
     */
    public static void javaCallLuaFunc(String luaFunctionName,String value)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "javaCallLuaFunc calling...;luaFunctionName="+luaFunctionName);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName,value);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    
    /**
     * Builds and shows the dialog on the calling thread without posting to the UI thread, so
     * callers must already be on the UI thread.
     */
    public static void changeAccountTip(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(_gameActivity);
	    builder.setMessage("请重新登录游戏！");
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		javaCallLuaFunc("floatSwitchAccount","");
	    	}
	    });

	    // Not cancellable, so the only way to dismiss it is the button that tells Lua to run
	    // floatSwitchAccount.
	    builder.setCancelable(false);
	    builder.show();
    }

    /**
     * Finishes the activity and then ends the JVM, so code placed after this call never runs.
     */
    public static void destroyGame(){
		_gameActivity.finish();
		System.exit(0);
	}

    public static Activity getGameActivity()
    {
        return _gameActivity;
    }

    /**
     * Must run before initPlatform, because initSDK receives _gameApplication.
     */
    public static void initApplication(Application application)
    {
        _gameApplication = application;
    }

    /**
     * Stores the activity, starts SDK init asynchronously, registers the sku list for one
     * platform, logs two events and installs the logout listener. Any exception is logged, and the
     * remaining steps are skipped.
     */
    public static void initPlatform(Activity gameAcivity)
    {
        _gameActivity = gameAcivity;
        try {
            // Init completes in a callback. Setting sdkInit there and then checking loginWaitInit
            // lets a login that arrived earlier proceed as soon as init succeeds.
            UnionSDK.getInstance().initSDK(_gameApplication,_gameActivity,new DispatcherSuccess<JsonObject>() {
            	@Override
                public void onSuccess(String message, JsonObject data) {
                    Log.e(TAG,"initSDK onSuccess");
                    sdkInit = true;
                    if(loginWaitInit){
                        Log.e(TAG,"loginWaitInit");
                        sdkLogin();
                    }
                }
            });
			
			
			String platform = UnionSDK.getInstance().getPlatform(getGameActivity());
			
			// The fixed sku list is registered only when the platform string is "flexion"; other
			// platforms skip it.
			if(platform.equals("flexion")){
				List<String> skuList = new ArrayList<>();
				skuList.add("goat.ksrgl.1usd");
				skuList.add("goat.ksrgl.5usd");
				skuList.add("goat.ksrgl.10usd");
				skuList.add("goat.ksrgl.15usd");
				skuList.add("goat.ksrgl.30usd");
				skuList.add("goat.ksrgl.50usd");
				skuList.add("goat.ksrgl.100usd");
				
				skuList.add("goat.ksrgl.5mc");
				skuList.add("goat.ksrgl.50yc");
				UnionSDK.getInstance().setSkuList(getGameActivity(), skuList);
			}
			

            UnionSDK.getInstance().logEvent(_gameActivity,"open_game");
            UnionSDK.getInstance().logEvent(_gameActivity,"start_update");

            // When the SDK reports a logout, Lua is told through the same global function that the
            // changeAccountTip button calls.
            UnionSDK.getInstance().setUnionListener(new UnionListener() {
                @Override
                public void logout() {
                    javaCallLuaFunc("floatSwitchAccount","");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

	/**
	 * First call from Lua. It sets callLua before fetching the shop list so the result is pushed
	 * to setGppShopList. It then sets the language and replies with device data as
	 * "id|||platform|zhaohui|version|hasGPS|channel". For example, id "abc", platform "p", zhaohui
	 * "z", version 12, hasGPS 1 and channel "c" give "abc|||p|z|12|1|c". The triple bar leaves two
	 * empty fields when Lua splits on "|".
	 */
	public static void doIdfaInfo(final int luaFunc, final String lang)
    {
		callLua = true;
        luaOOAPShopList();
		_gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The handle is stored when the runnable runs on the UI thread, not when
                    // doIdfaInfo is called.
                    setLuaFunc(luaFunc);
                    UnionSDK.getInstance().setLanguage(_gameActivity,lang);
					String idfaValue = UnionSDK.getInstance().getDeviceId(_gameActivity);//device-id
					String platformValue = UnionSDK.getInstance().getPlatform(_gameActivity);
					int versionCode = AppUtils.getVersionCode(_gameActivity);
					String zhaohui = AppActivity.zhaohui;
					String channel = MetaData.getInstance(_gameActivity).getValue("CHANNEL");
					int hasGPS = UnionSDK.getInstance().hasGooglePlayServices(_gameActivity);
                    recallLua( idfaValue+"|||"+platformValue+"|"+zhaohui+"|"+versionCode+"|"+hasGPS +"|"+channel);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * Replaces the activity without re-running SDK init or the listeners.
     */
    public static void setCurrentActivity(Activity gameAcivity)
    {
        PlatformGoatgame._gameActivity = gameAcivity;
    }

    /**
     * Stores the handle at once. If init has not succeeded, it only sets loginWaitInit, and the
     * init callback later calls sdkLogin, which replies to the handle still in _luaFunc. If init
     * never succeeds, no reply is sent.
     */
    public static void login(final int luaFunc)
    {
        Log.e(TAG,"login calling...");
        setLuaFunc(luaFunc);
        if(!sdkInit){
            loginWaitInit = true;
        } else {
            sdkLogin();
        }
    }

    /**
     * Clears the pending flag first so a deferred login is not repeated, then signs in on the UI
     * thread.
     */
    private static void sdkLogin(){
        loginWaitInit = false;
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionSDK.getInstance().signIn(_gameActivity, new DispatcherCallback<UnionUser>(){
	                    @Override
	                    public void onSuccess(String message, UnionUser data) {
		                    // Success goes through loginRecallLua, which builds the same reply
		                    // string for every login path.
		                    loginRecallLua(data);
	                    }

	                    @Override
	                    public void onFailure(int errCode, String message) {
		                    // These four error codes reply "TokenFaild" and every other code
		                    // replies "Faild"; Lua tells the cases apart only by that string.
		                    if(errCode==101 || errCode == -1 || errCode == 3 || errCode == -2){
			                    recallLua("TokenFaild");
		                    }else {
			                    recallLua("Faild");
		                    }
		                    Log.e(TAG, "login faild"+errCode+"//"+message);

	                    }

	                    @Override
	                    public void onError(Exception e) {
		                    Log.e(TAG, e.getMessage(), e);
		                    recallLua("Faild");
	                    }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

	/**
	 * Only a success handler is supplied, so the Lua handle is answered only when the "facebook"
	 * sign-in succeeds.
	 */
	public static void likeFaceBookLogin(final int luaFunc)
	{
		Log.e(TAG,"FaceBook calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().signInWithThird(_gameActivity, "facebook", new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginRecallLua(data);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Same pattern as likeFaceBookLogin with "google"; there is no reply on failure.
	 */
	public static void likeGoogleLogin(final int luaFunc){
		Log.e(TAG,"Google calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().signInWithThird(_gameActivity, "google", new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginRecallLua(data);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Signs in with account and password; only success replies, through loginRecallLua.
	 */
	public static void likeEmailLogin(final int luaFunc, final String emailAccount, final String password)
	{
		Log.e(TAG,"Email calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().signInWithAccount(_gameActivity, emailAccount, password, new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String s, UnionUser gUser) {
							loginRecallLua(gUser);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

    /**
     * Only stores the handle and calls no SDK method, so the handle receives whichever recallLua
     * reply is queued next.
     */
    public static void switchAccount(final int luaFunc)
    {
        Log.e(TAG,"switchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }


    /**
     * Opens the profile screen with three success callbacks that share one handle. A switched
     * account replies with the full login string, a bind replies "bindsuc", and a logout closes
     * the HB logs and replies "logoutsuc".
     */
    public static void showUserCenter(final int luaFunc,final String roleId,final String roleName,final String serverId,final String serverName,final int roleLv)
    {
    	Log.e(TAG,"showUserCenter run calling...");
    	_gameActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				setLuaFunc(luaFunc);
    				UnionRole role = new UnionRole();
    				role.setRoleId(roleId);
    				role.setRoleName(roleName);
    				role.setServerId(serverId);
    				role.setServerName(serverName);
    				role.setRoleLevel(roleLv);

    				// The order of the three callbacks after the role is switch, bind, logout;
    				// moving them changes which reply each SDK event produces.
    				UnionSDK.getInstance().startProfile(_gameActivity,role, new DispatcherSuccess<UnionUser>() {//切换账号
			            @Override
			            public void onSuccess(String message, UnionUser gUser) {
				            Log.e(TAG,"showUserCenter切换账号成功");
				            loginRecallLua(gUser);
			            }
		            },new DispatcherSuccess<UnionUser>() {//绑定账号
			            @Override
			            public void onSuccess(String message, UnionUser data) {
				            Log.e(TAG,"showUserCenter绑定GOAT账号成功");
				            //绑定GOAT账号成功
				            recallLua("bindsuc");
			            }
		            },new DispatcherSuccess<None>() {//登出
			            @Override
			            public void onSuccess(String message, None data) {
				            Log.e(TAG,"showUserCenter登出账号成功");
				            UnionSDK.getInstance().closeHBLogs(_gameActivity);
				            //登出成功
				            recallLua("logoutsuc");
			            }
		            });

    			} catch (Exception e) {
    				e.printStackTrace();
    				Log.e(TAG, e.getMessage(), e);
    			}
    		}
    	});
    }

	/**
	 * Sign-in through signInWithGID; replies only on success, through loginRecallLua.
	 */
	public static void likeGoatIdLogin(final int luaFunc)
	{
		Log.e(TAG,"GoatId calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"likeGoatIdLogin run calling...");
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().signInWithGID(_gameActivity, new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String message, UnionUser gUser) {
							loginRecallLua(gUser);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Uses the SDK's defaultLogin; replies only on success.
	 */
	public static void likeYkeLogin(final int luaFunc){
		Log.e(TAG,"likeYkeLogin calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().defaultLogin(_gameActivity, new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginRecallLua(data);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Only logs. The handle is neither stored nor answered.
	 */
	public static void logout(final int luaFunc)
    {
        Log.e(TAG,"logout calling...luaFunc="+luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"logout run calling...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
	
	/**
	 * Builds a one-time purchase. money is parsed with Double.parseDouble, so "4.99" becomes 4.99,
	 * and a non-numeric value throws before purchase and is caught, leaving Lua without a reply.
	 * The currency is always USD, and orderId fills both cp order id and ext.
	 */
	public static void pay(final int luaFuncP,final String  orderId,final String money,final String productName,final String productId,final String roleName,final String roleId,final String serverId,final String serverName,final int level){//单项
		Log.e(TAG,"pay calling...");
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					setLuaFunc(luaFuncP);
					UnionPay option = new UnionPay();
					option.setSkuId(productId);
					option.setAmount(Double.parseDouble(money));
					option.setCurrency("USD");
					option.setServerId(serverId);
					option.setServerName(serverName);
					option.setRoleId(roleId);
					option.setRoleName(roleName);
					option.setCpOrderId(orderId);
					option.setExt(orderId);
					option.setStone(1.0);

					UnionSDK.getInstance().purchase(_gameActivity,option, new DispatcherCallback<JsonObject>() {
						@Override
						public void onSuccess(String s, JsonObject jsonObject) {
							recallLua("success");
						}

						@Override
						public void onFailure(int errCode, String message) {
							Log.e(TAG,"onFailure:"+errCode);
							// Error code 123456789 replies "isT"; any other failure or error
							// replies "faild".
							if (errCode==123456789){
								recallLua("isT");
							}else {
								recallLua("faild");
							}
						}

						@Override
						public void onError(Exception e) {
							recallLua("faild");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Builds the same UnionPay fields as pay, but calls subscribe and replies "faild" for every
	 * failure or error, with no special code.
	 */
	public static void subscribe(final int luaFuncP,final String  orderId,final String money,final String productName,final String  productId,final String roleName,final String roleId,final String serverId,final String serverName,final int level){//订阅
		Log.e(TAG,"subscribe calling...");
		Log.e(TAG,"luaFunc="+luaFuncP);
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"subscribe run calling...");
					setLuaFunc(luaFuncP);
					UnionPay option = new UnionPay();
					option.setSkuId(productId);
					option.setAmount(Double.parseDouble(money));
					option.setCurrency("USD");
					option.setServerId(serverId);
					option.setServerName(serverName);
					option.setRoleId(roleId);
					option.setRoleName(roleName);
					option.setCpOrderId(orderId);
					option.setExt(orderId);
					option.setStone(1.0);
					UnionSDK.getInstance().subscribe(_gameActivity,option, new DispatcherCallback<JsonObject>() {
						@Override
						public void onSuccess(String s, JsonObject jsonObject) {
							recallLua("success");
						}

						@Override
						public void onFailure(int i, String s) {
							recallLua("faild");
						}

						@Override
						public void onError(Exception e) {
							recallLua("faild");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}


    /**
     * Only logs; the handle is not used.
     */
    public static void exitGame(final int luaFunc)
    {
        Log.e(TAG,"exit calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"exitGame run calling...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
	
    /**
     * Routes a game event by action name. "login_elsewhere" closes the HB logs and then, as it is
     * not a role action, is also logged as an event. "createRole", "loginSuccess", "rename_role"
     * and "levelUp" are tracked as role entries, and every other action is logged under its own
     * name.
     */
    public static void submitLoginInfo(final String action, final String roleId,final String roleName,
                                        final int serverId,final String serverName, final int lv,
                                        final String vip, final int cash, final int regTime) {

		_gameActivity.runOnUiThread(new

		Runnable() {
			@Override
			public void run () {
				try {
					Log.e(TAG, "========submitLoginInfo" + action);
					if(action.equals("login_elsewhere")){
						UnionSDK.getInstance().closeHBLogs(_gameActivity);
					}
					// enterType starts at 10004 and stays there only for levelUp. createRole sets
					// 10002, and loginSuccess and rename_role both reach 10003 in the else branch.
					if (action.equals("loginSuccess") || action.equals("levelUp") || action.equals("rename_role") || action.equals("createRole")) {
						int enterType = 10004;
						if (action.equals("levelUp")) {
							UnionSDK.getInstance().logEvent(_gameActivity, "level_up_character");
						} else if (action.equals("createRole")) {
							UnionSDK.getInstance().logEvent(_gameActivity, "create_role");
							enterType = 10002;
						} else {
							if (action.equals("loginSuccess")) {
								// Only loginSuccess reissues rewards and registers the preload ad
								// list, which holds one id, for the role before tracking.
								UnionSDK.getInstance().reissueRewardsSilently(_gameActivity);

								UnionRole role = new UnionRole();
								// serverId arrives as an int and is turned into a string by
								// concatenation, e.g. 105 becomes "105".
								role.setServerId(serverId + "");
								role.setServerName(serverName);
								role.setRoleId(roleId);
								role.setRoleName(roleName);
								role.setRoleLevel(lv);

								List<String> idList = new ArrayList<String>();
								idList.add("ksr_theater_and");

								UnionSDK.getInstance().setPreAdList(_gameActivity, idList, role);
								
							}

							enterType = 10003;
						}

						UnionRole role = new UnionRole();
						role.setRoleId(roleId);
						role.setRoleName(roleName);
						role.setRoleLevel(lv);
						role.setServerId(serverId + "");
						role.setServerName(serverName);
						role.setEnterType(enterType);
						// Passes null as the callback, so tracking gives no result back to Java or
						// Lua.
						UnionSDK.getInstance().trackRole(_gameActivity, role, null);
					} else {
						// Any action outside the four role actions is logged as an event with the
						// action string as its name.
						UnionSDK.getInstance().logEvent(_gameActivity, action);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});

    }

	/**
	 * Binds the "pgs" third-party account. On success it replaces loginUser and replies "success|"
	 * plus the nickname; there is no reply on failure.
	 */
	public static void bingPlayGame(final int luaFunc,final String pram) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().bindWithThird(_gameActivity, "pgs", new DispatcherSuccess<UnionUser>() {//绑定账号
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginUser = data;
							recallLua("success|"+data.getNick());
						}

					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Same as bingPlayGame with "google".
	 */
	public static void bingGoogle(final int luaFunc,final String parm) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().bindWithThird(_gameActivity, "google", new DispatcherSuccess<UnionUser>() {//绑定账号
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginUser = data;
							recallLua("success|"+data.getNick());
						}

					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Same as bingPlayGame with "facebook".
	 */
	public static void bingFaceBook(final int luaFunc,final String pram) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().bindWithThird(_gameActivity, "facebook", new DispatcherSuccess<UnionUser>() {
						@Override
						public void onSuccess(String message, UnionUser data) {
							loginUser = data;
							recallLua("success|"+data.getNick());
						}

					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Binds an account and password with captcha through bindWithAccount; only success replies.
	 */
	public static void bingEmail(final int luaFunc, final String emailAccount, final String password,final String captcha) {
			_gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setLuaFunc(luaFunc);

						UnionSDK.getInstance().bindWithAccount(_gameActivity, emailAccount, password, captcha, new DispatcherSuccess<UnionUser>() {

							@Override
							public void onSuccess(String s, UnionUser goatUser) {
								// Email binding replies with the username and leaves
								// loginUser unchanged.
								recallLua("success|"+goatUser.getUsername());
							}
						});
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.getMessage(), e);
					}
				}
			});
	}

	/**
	 * Passes emailAccount to sendGuardCode and replies "success" only when the send succeeds.
	 */
	public static void sendPhoneCode(final int luaFunc, final String emailAccount) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);

					UnionSDK.getInstance().sendGuardCode(_gameActivity, emailAccount, new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {
							recallLua("success");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Resets the password with account, new password and captcha; replies "success" only on
	 * success.
	 */
	public static void findPassword(final int luaFunc, final String emailAccount, final String password,final String captcha) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().forgotPassword(_gameActivity, emailAccount, password, captcha, new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {
							recallLua("success");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Replies "success" only when the SDK accepts the old and new passwords.
	 */
	public static void changePassword(final int luaFunc, final String oldPassword, final String newPassword) {
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().changePassword(_gameActivity, oldPassword, newPassword, new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {
							recallLua("success");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * An empty url does nothing. Otherwise the url opens with the role attached, and no reply is
	 * sent.
	 */
	public static void sdkOpenURL(final String url,final String roleName,final String roleId,final String serverId,final String serverName,final int level){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!url.equals("")){
						UnionRole role = new UnionRole();
						role.setRoleId(roleId);
						role.setRoleName(roleName);
						role.setRoleLevel(level);
						role.setServerId(serverId);
						role.setServerName(serverName);
						UnionSDK.getInstance().openUrl(_gameActivity, url, role);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Uploads HB logs, stores the user and replies with 12 bar-separated fields: success, userId,
	 * token, aliasId, nick, isBound, then one slot each for facebook, google, common, goat, pgs
	 * and HuaWei. For example, bindList ["google","goat"] gives
	 * "success|42|t|a|N|true|null|google|null|goat|null|null".
	 */
	private static void loginRecallLua(UnionUser user){
		UnionSDK.getInstance().uploadHbLogs(_gameActivity);
		String reply  = "success"+"|"
				+user.getUserId()+"|"
				+user.getToken()+"|"
				+user.getAliasId()+"|";
		loginUser = user;
		String nick = user.getNick();
		// For userType "common" the nick field carries the username instead of the nickname.
		if(loginUser.getUserType().equals("common")){
			nick = loginUser.getUsername();
		}
		// Each slot holds either its own name or the literal text "null", so Lua always receives
		// exactly six bind fields whatever the list contains.
		String facebookName = "null",googleName = "null",emailName="null",goatName = "null",pgsName = "null",HuaWeiName= "null";
		String[] list = loginUser.getBindList();
		// Entries that match none of the six names are ignored, and a name listed twice just sets
		// its slot again.
		for (String item: list
		) {
			if(item.equals("facebook")){
				facebookName = item;
			}else if (item.equals("google")){
				googleName = item;
			} else if (item.equals("common")) {
				emailName = item;
			} else if (item.equals("goat")) {
				goatName = item;
			} else if (item.equals("pgs")) {
				pgsName = item;
			}else if (item.equals("HuaWei")){
				HuaWeiName = item;
			}
		}

		reply += nick+"|";
		reply += loginUser.isBound()+"|";
		reply += facebookName+"|";
		reply += googleName+"|";
		reply += emailName+"|";
		reply += goatName+"|";
		reply += pgsName+"|";
		reply += HuaWeiName;

		// Goes to whichever handle the calling login path stored.
		recallLua(reply);
	}

	/**
	 * A roleId of "0" opens customer service with an empty role at level 0. Any other id sends the
	 * given role, and lv is parsed with Integer.valueOf, so a non-numeric level throws, is caught,
	 * and no service opens.
	 */
	public static void helpShift(final String roleId,final String roleName,final String serverId,final String serverName,final String lv){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!roleId.equals("0")){
					UnionRole role = new UnionRole();
					role.setRoleId(roleId);
					role.setRoleName(roleName);
					role.setRoleLevel(Integer.valueOf(lv));
					role.setServerId(serverId);
					role.setServerName(serverName);
					UnionSDK.getInstance().startCustomService(_gameActivity, role);
					}else {
						UnionRole role = new UnionRole();
						role.setRoleId("");
						role.setRoleName("");
						role.setRoleLevel(0);
						role.setServerId("");
						role.setServerName("");
						UnionSDK.getInstance().startCustomService(_gameActivity, role);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
    // 预加载广告，结果回调给 _luaFuncLoadAd
	public static void loadAd(final int luaFunc,final String adName,final String serverId,final String serverName,final String roleName,final String roleId,final String userLv){
		// Preloads an ad by name for a role; results go to the separate ad handle and not to
		// _luaFunc.
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The callbacks read this field when they fire, so a second loadAd before the
					// first finishes sends both results to the newer handle.
					_luaFuncLoadAd = luaFunc;
					Log.e("GOAT", "showAd load loadAd！！！"  );
					UnionRole role = new UnionRole();
					role.setRoleId(roleId);
					role.setRoleName(roleName);
					// A non-numeric userLv throws here and is caught, so nothing loads and Lua
					// gets no reply.
					role.setRoleLevel(Integer.parseInt(userLv));
					role.setServerId(serverId);
					role.setServerName(serverName);
					UnionSDK.getInstance().loadAd(_gameActivity, adName, role, new AdLoadListener() {
						@Override
						public void onAdLoadStart() {
							Log.e("GOAT", "showAd load onAdLoadStart！！！" );
						}

						@Override
						public void onAdLoadSuccess(String ctx) {
							Log.e("GOAT", "showAd load onAdLoadSuccess！！！" );
							recallLuaById(_luaFuncLoadAd,"success");
						}

						@Override
						public void onAdLoadFail(String msg) {
							Log.e("GOAT", "showAd load onAdLoadFail！！！"+"msg：" +msg);
							recallLuaById(_luaFuncLoadAd,"faild");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Shows an ad and replies in the form "reward|shown". A play failure replies "faild|faild", a
	 * close after a reward replies "success|success", and a close without a reward replies
	 * "faild|success".
	 */
	public static void showAd(final int luaFunc, final String adName,final String serverId,final String serverName,final String userName,final String userId,final String userLv,final String ext){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					try {
						Log.e("GOAT", "showAd！！！"  );
						setLuaFunc(luaFunc);
						// Cleared before loading so a reward flag left from an earlier ad cannot
						// count for this one.
						adRewarded = false;
						UnionRole role = new UnionRole();
						role.setRoleId(userId);
						role.setRoleName(userName);
						role.setRoleLevel(Integer.parseInt(userLv));
						role.setServerId(serverId);
						role.setServerName(serverName);
						role.setExt(ext);
						UnionSDK.getInstance().loadAdToShow(_gameActivity, adName, role, new AdListener() {
							@Override
							public void onAdPlayStart() {

							}

							@Override
							public void onAdPlayFailed(String s) {
								Log.e("GOAT", "showAd onAdPlayFailed: " + s );
								recallLua("faild|faild");
							}

							@Override
							public void onAdPlayReward(String s) {
								// Only records the reward; the reply waits for onAdPlayClose so
								// Lua hears once, after the ad is closed.
								adRewarded = true;
							}

							@Override
							public void onAdPlayClicked() {

							}

							@Override
							public void onAdPlayClose() {
								if(adRewarded)recallLua("success|success");
								else recallLua("faild|success");
								// Reset after replying so the next close starts unrewarded.
								adRewarded = false;
							}

							@Override
							public void onAdPlayEnd() {

							}
						});
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, e.getMessage(), e);
					}
			}
		});
	}

	/**
	 * Opens the store's review flow. The success callback is empty, so the stored handle gets no
	 * reply.
	 */
	public static void rateStar(final int luaFunc){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"===========rateStar");
					setLuaFunc(luaFunc);

					UnionSDK.getInstance().startStore(_gameActivity, "review", new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {

						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
    
	/**
	 * Revokes the current account and replies "success" only on success.
	 */
	public static void deleteAccount(final int luaFunc){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"===========deleteAccount");
					setLuaFunc(luaFunc);
					UnionSDK.getInstance().revokeAccount(_gameActivity, new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {
							recallLua("success");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * Schedules the app's launch intent, tagged with a REBOOT extra, to fire 1000 ms from now
	 * through AlarmManager, then kills its own process. The alarm is held by the system, so it
	 * still fires after the process is gone.
	 */
	public static void restartApp(){
		Intent intent = _gameApplication.getPackageManager().getLaunchIntentForPackage(_gameApplication.getBaseContext().getPackageName());
		intent.putExtra("REBOOT", "reboot");
		PendingIntent restartIntent = PendingIntent.getActivity(_gameApplication.getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager)_gameApplication.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so if it is asleep the relaunch waits until it wakes.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, restartIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Runs on the calling thread with a null callback; luaFunc is not used and no reply is sent.
	 */
	public static void openStore(final int luaFunc){
		UnionSDK.getInstance().startStore(_gameActivity, "google", null);
	}

	/**
	 * A null or empty bundle id does nothing. If the app is installed, its launch intent is
	 * started when one exists; otherwise appUrl is opened.
	 */
	public static void openOtherApp(final int luaFunc, final String appBundleId,final String appUrl){
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(appBundleId!=null&&!appBundleId.equals("")) {
						if (AppUtils.checkInstalled(_gameActivity,appBundleId)) {
							Intent launchIntent = _gameActivity.getPackageManager().getLaunchIntentForPackage(appBundleId);
							if(launchIntent != null){
								_gameActivity.startActivity(launchIntent);
							}
						} else {
							AppUtils.openURL(_gameActivity, appUrl);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Consumes cached shop purchases whose sku matches productId, after stamping each with
	 * orderId, the parsed money and USD. If no cached item matches, nothing is consumed and Lua
	 * gets no reply. The matching items are changed in place in the shared cache.
	 */
	public static void gppPay(final int luaFuncP,final String  orderId,final String money,final String productName,final String productId,final String roleName,final String roleId,final String serverId,final String serverName,final int level) {//GPP
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"gppPay run calling...");
					setLuaFunc(luaFuncP);

					UnionRole role = new UnionRole();
					role.setRoleId(roleId);
					role.setRoleName(roleName);
					role.setRoleLevel(level);
					role.setServerId(serverId);
					role.setServerName(serverName);
					role.setEnterType(10003);
					role.setExt(orderId);

					List<GooglePurchase> new_googlePurchases = new ArrayList<>();
					for (GooglePurchase item: _googlePurchases
							) {
						if(item.getSkuId().equals(productId)){
							item.setCpOrderId(orderId);
							item.setAmount(Double.parseDouble(money));
							item.setCurrency("USD");
							new_googlePurchases.add(item);
						}
					}

					// Success needs at least one purchase returned for productId with status
					// "successful"; otherwise the reply is "faild".
					if(new_googlePurchases.size()>0){
						UnionSDK.getInstance().doOOAPConsume(_gameActivity, role, new_googlePurchases, new DispatcherCallback<List<GooglePurchase>>() {
							@Override
							public void onSuccess(String message, List<GooglePurchase> data) {
								String str = "faild";
								for (GooglePurchase purchase: data
								) {
									if (purchase.getSkuId().equals(productId) && purchase.getStatus().equals("successful")) {
										str = "success";
									}
								}
								recallLua(str);
								// Every outcome fetches the shop list again so the cache and Lua's
								// sku list reflect the consumption.
								luaOOAPShopList();
							}

							@Override
							public void onFailure(int errCode, String message) {
								recallLua("faild");
								luaOOAPShopList();
							}

							@Override
							public void onError(Exception e) {
								recallLua("faild");
								luaOOAPShopList();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Fetches the shop list asynchronously. A non-empty result replaces the cache and, once
	 * callLua is set, is pushed to Lua's setGppShopList as bar-joined sku ids, skipping null or
	 * empty ids. For example, skus "a", "" and "b" give "a|b".
	 */
	public static void luaOOAPShopList(){
		UnionSDK.getInstance().getOOAPShopList(_gameActivity, new DispatcherCallback<List<GooglePurchase>>() {
    		@Override
    		public void onSuccess(String message, List<GooglePurchase> data) {
				// An empty result keeps the previous cache and pushes nothing to Lua.
				if(data.size()>0){
					_googlePurchases = data;
					if(_googlePurchases !=null && callLua){
						String skuStr = "";
						for (GooglePurchase item: _googlePurchases
						) {
							String skuId = item.getSkuId();
							if(skuId!=null && !skuId.equals(""))
								if(skuStr.equals(""))
									skuStr = skuId;
								else
									skuStr += "|"+skuId;
						}
						javaCallLuaFunc("setGppShopList",skuStr);
					}
				}
    	    }

    		@Override
    		public void onFailure(int errCode, String message) {
				Log.e(TAG,"getOOAPShopList onFailure:"+errCode+"//"+message);
				// A failure pushes an empty list once the handshake has happened; onError only
				// logs.
				if(callLua) {
					javaCallLuaFunc("setGppShopList","");
				}
    		}

    		@Override
    		public void onError(Exception e) {
    			Log.e(TAG,"getOOAPShopList onError:"+e);
    		}
    	});
	}

	/**
	 * Clears shareInfo on the calling thread before the async request, then replies "success|"
	 * followed by a JSON object with inviteCode, inviteUrl and text. A failure or error replies
	 * "faild".
	 */
	public static void getSharedMessage(final int luaFunc,final String roleId,final String type){
		shareInfo = null;
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"getSharedMessage run calling...");
					setLuaFunc(luaFunc);
					ShareConfigData shareConfigData = new ShareConfigData(type);
					shareConfigData.roleId =roleId;
					UnionSDK.getInstance().getSharedMessage(_gameActivity, shareConfigData, new DispatcherCallback<UnionShareInfo>() {
						@Override
						public void onSuccess(String message, UnionShareInfo data) {
							// Stored so shareInvite can reuse the url and text without asking the
							// SDK again.
							shareInfo = data;
							String inviteCode = shareInfo.getBeanInfo().getCode();
							String inviteUrl = shareInfo.getBeanInfo().getUrl();
							String text = shareInfo.getText();

							JsonObject outJson = new JsonObject();
							outJson.addProperty("inviteCode",inviteCode);
							outJson.addProperty("inviteUrl",inviteUrl);
							outJson.addProperty("text",text);

							recallLua("success|"+outJson.toString());
						}

						@Override
						public void onFailure(int errCode, String message) {
							Log.e(TAG,"getSharedMessage onFailure:"+errCode+"//"+message);
							recallLua("faild");
						}

						@Override
						public void onError(Exception e) {
							Log.e(TAG,"getSharedMessage onError:"+e);
							recallLua("faild");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});

	}

    /**
     * Shares the url and text stored by the last successful getSharedMessage, so that call must
     * have succeeded first. Replies "success" or "faild".
     */
    public static void shareInvite(final int luaFunc,final String pType) {//分享

		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"shareInvite run calling...");
					setLuaFunc(luaFunc);
					ShareLinkPicture shareLinkPicture = new ShareLinkPicture();
					shareLinkPicture.shareLinkUrl = shareInfo.getBeanInfo().getUrl();
					shareLinkPicture.quote = shareInfo.getText();
					UnionSDK.getInstance().share(_gameActivity, pType, shareLinkPicture, new DispatcherCallback<None>() {
						@Override
						public void onSuccess(String s, None none) {
							recallLua("success");
						}

						@Override
						public void onFailure(int i, String s) {
							recallLua("faild");
						}

						@Override
						public void onError(Exception e) {
							recallLua("faild");
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
    }
	
	/**
	 * Reads the GOAT_PLATFORM metadata value synchronously on the calling thread.
	 */
	public static String getGoatChannel(){
		return MetaData.getInstance(_gameActivity).getValue("GOAT_PLATFORM");
    }
	
	/**
	 * Shares a caller-supplied url and quote; there is no handle and no reply.
	 */
	public static void shareWithUrlAndQuote(final String pType, final String Url, final String quote){//特殊分享 传入Url 和quote
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.e(TAG,"shareWithUrlAndQuote run calling...");
					ShareLinkPicture shareLinkPicture = new ShareLinkPicture();
					shareLinkPicture.shareLinkUrl = Url;
					shareLinkPicture.quote = quote;
					UnionSDK.getInstance().share(_gameActivity, pType, shareLinkPicture, new DispatcherSuccess<None>() {
						@Override
						public void onSuccess(String s, None none) {

						}
					});
				}catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * Tells Lua about the resume only after the doIdfaInfo handshake, but refreshes the shop list
	 * on every resume so the purchase cache stays current.
	 */
	public static void onResume(){
    	if(callLua) {
			javaCallLuaFunc("javaCallLua","onResume");
		}
		luaOOAPShopList();
    }
	
    /**
     * Empty lifecycle hook; static state such as loginUser and the purchase cache is not cleared
     * here.
     */
    public static void onDestroy()
    {

    }

    public static void onPause()
    {

    }
}
