/*
 * Static request helpers that each build a string-to-string form map, send it with
 * HttpUtils.doPost to one endpoint from URLs, and report back through an HttpOnNextListener. Every
 * method follows the same path: fill the map, post, then in an okhttp3 Callback either pass the
 * response body text to listener.onNext or, on an IOException, pass a fixed JSON string with
 * status 1000 and a timeout message. A caller therefore gets at most one String per call and must
 * parse its status to tell the canned failure from a server reply. The registration, login,
 * binding, profile and password-reset methods add a "type" field read from the shared HbAppManager
 * singleton.
 */
package privitra.hb.com.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import privitra.hb.com.manager.HbAppManager;

/**
 * Holds no fields; every member is static, so calls share nothing except the HbAppManager lookup.
 */
public class HttpMethods {


    /**
     * 第二次注册
     *
     * @param listener
     * @param mobile
     * @param password
     * @param username
     * @param realname
     * @param qq
     * @param email
     * @param identify
     */
    public static void register2(final HttpOnNextListener listener, String mobile, String password, String username, String realname, String qq, String email, String identify, String parent_id) {
        // Read fresh on every call, so a change to the manager's type value applies to the next
        // request.
        int type = HbAppManager.getInstance().getTypeValue();
        // A new HashMap per call keeps requests independent; a key put twice would keep only the
        // last value.
        Map<String, String> map = new HashMap<>();
        // The int goes out as its decimal text, so a type value of 2 is sent as "2".
        map.put("type", type + "");
        // Fields are sent exactly as the caller gives them; no trimming, format or empty check
        // happens before the post.
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("username", username);
        map.put("realname", realname);
        map.put("qq", qq);
        map.put("email", email);
        map.put("identify", identify);
        map.put("parent_id", parent_id);
        // Reply handling lives in the anonymous Callback; register2 returns nothing, so its caller
        // learns the outcome only through listener.
        HttpUtils.doPost(URLs.register2, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, whether a timeout, a refused connection or a cancelled call,
                // yields this same fixed JSON with status 1000; the exception itself is dropped.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means codes 200 through 299; HttpUtils hands any other code to
                // onFailure.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory before onNext runs, so the
                    // listener always receives the complete text.
                    listener.onNext(response.body().string());
                }
                // After a successful read this close has no further effect.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }
    /**
     * 修改密码 验证码
     *
     * @param listener
     * @param mobile
     * @param act
     */
    public static void getCode(final HttpOnNextListener listener, String mobile, String act) {
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("mobile", mobile);
        map.put("act", act);
        HttpUtils.doPost(URLs.bindGetCode, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stricter than the other methods: a 2xx code other than 200, such as 204, counts
                // as successful but is still skipped here, so the listener gets nothing for it.
                if (response.isSuccessful() && response.code() == 200) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * 注册第一次
     *
     * @param listener
     * @param telephone
     * @param captcha
     * @param password
     */
    public static void register1(final HttpOnNextListener listener, String telephone, String captcha, String password) {
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        // The telephone argument goes out under the key mobile, as in the other account calls.
        map.put("mobile", telephone);
        map.put("captcha", captcha);
        map.put("password", password);
        // The URL comes from a URLs method here rather than a field as in the other calls.
        HttpUtils.doPost(URLs.getRegister1(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });
    }


    /***
     * 微信登录
     * @param listener
     */
    public static void weichartLogin(final HttpOnNextListener listener, String wx_sn, String avatar) {
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        // When LoginHttp calls this, wx_sn and avatar come from the saved ShareCUserInfo values.
        map.put("wx_sn", wx_sn);
        map.put("avatar", avatar);
        // platform is fixed to Wechat here and in bindPhoneNum and cPerfectData, so these calls
        // always identify as WeChat.
        map.put("platform", "Wechat");
        HttpUtils.doPost(URLs.weiChartLogin, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });

    }


    /**
     * 用户登录
     *
     * @param listener
     * @param phoneNum
     * @param password
     */
    public static void login(final HttpOnNextListener listener, String phoneNum, String password) {
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("mobile", phoneNum);
        map.put("password", password);
        // LoginHttp.loginUser calls this with the phone number and password stored in
        // ShareCUserInfo.
        HttpUtils.doPost(URLs.login, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });
    }

    /**
     * 微信绑定手机
     *
     * @param listener
     * @param mobile
     * @param captcha
     */
    public static void bindPhoneNum(final HttpOnNextListener listener, String mobile, String captcha) {
        // Binds a phone to a WeChat account.
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        // Only the mobile and captcha identify the binding; no password is sent.
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        map.put("platform", "Wechat");
        HttpUtils.doPost(URLs.bindPhoneNum, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });
    }


    /***
     * 完善用户信息
     * @param listener
     * @param phone
     * @param password
     * @param realName
     * @param qq
     * @param email
     * @param recommenderId
     * @param agentId
     * @param sn
     * @param hasAgentnum
     * @param username
     * @param identify
     */
    public static void cPerfectData(final HttpOnNextListener listener, String phone,
                                    String password, String realName, String qq,
                                    String email, String recommenderId,
                                    String agentId, String sn, String hasAgentnum,
                                    String username, String identify) {
        int type = HbAppManager.getInstance().getTypeValue();
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("mobile", phone);
        map.put("password", password);
        map.put("realname", realName);
        map.put("platform", "Wechat");
        map.put("qq", qq);
        map.put("email", email);
        map.put("hasAgentnum", hasAgentnum);
        // recommenderId is sent under parent_id, the same key register2 uses.
        map.put("parent_id", recommenderId);
        // hasAgentnum must not be null, since equals is called on it; only the exact text "1" adds
        // agentnum, so with "0" or "true" agentId is left out while hasAgentnum itself is still
        // sent.
        if (hasAgentnum.equals("1")) {
            map.put("agentnum", agentId);
        }
        map.put("username", username);
        // sn goes under wx_sn, the key weichartLogin also sends.
        map.put("wx_sn", sn);
        map.put("identify", identify);
        HttpUtils.doPost(URLs.completeUserInfo, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });
    }


    /**
     * 佣金收益分页查询
     *
     * @param listener
     * @param type
     * @param brush_id
     * @param page
     * @param size
     */
    public static void distributionCenter(final HttpOnNextListener listener, String type, String brush_id, String page,String size) {
        Map<String, String> map = new HashMap<>();
        // Here type comes from the caller as text instead of from HbAppManager; brush_id goes out
        // under the camel-case key brushId.
        map.put("type", type);
        map.put("brushId", brush_id);
        // page and size are passed through as given, with no parsing or range check here.
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(URLs.distributionCenter, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });

    }

    /**
     * 佣金中心
     *
     * @param listener
     * @param brush_id
     */
    public static void distributionCenterYOngjin(final HttpOnNextListener listener, String brush_id) {
        Map<String, String> map = new HashMap<>();
        // Only brushId is sent; no type field is added.
        map.put("brushId", brush_id);
        HttpUtils.doPost(URLs.distributionCenterYOngjin, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });

    }

    /**
     * 推广团队
     *
     * @param listener
     * @param brush_id
     * @param page
     * @param size
     */
    public static void recommendListc(final HttpOnNextListener listener, String brush_id, String page, String size) {
        Map<String, String> map = new HashMap<>();
        // Paging values go out as given, under the keys page and size.
        map.put("brushId", brush_id);
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(URLs.recommendListc, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * 申请成为代理人
     *
     * @param listener
     * @param brush_id
     * @param name
     * @param mobile
     * @param replay
     */
    public static void agentApplyc(final HttpOnNextListener listener, String brush_id, String name, String mobile, String replay) {
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brush_id);
        map.put("name", name);
        map.put("mobile", mobile);
        // The replay argument is sent under the key reason.
        map.put("reason", replay);
        HttpUtils.doPost(URLs.agentApplyc, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });
    }

    /***
     * 用户信息
     */
    public static void userInfoc(final HttpOnNextListener listener, String brush_id) {
        Map<String, String> map = new HashMap<>();
        // Only brushId is sent; the server reply body is passed on unchanged for the caller to
        // parse.
        map.put("brushId", brush_id);
        HttpUtils.doPost(URLs.userinfoc, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });


    }



    /***
     * 签到
     * @param listener
     * @param brush_id
     */
    public static void signC(final HttpOnNextListener listener, String brush_id) {
        Map<String, String> map = new HashMap<>();
        // Sign-in carries only the brushId, with no type or platform field.
        map.put("brushId", brush_id);
        HttpUtils.doPost(URLs.signc, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });

    }

    /***
     * 修改密码
     *
     * @param listener
     * @param phoneNum
     * @param vaildCode
     * @param newPwd
     * @param oldPwd
     */
    public static void chongzhimima(final HttpOnNextListener listener, String phoneNum,
                                    String vaildCode, String newPwd, String oldPwd) {
        Map<String, String> map = new HashMap<>();
        int type = HbAppManager.getInstance().getTypeValue();
        map.put("type", type + "");
        map.put("mobile", phoneNum);
        // vaildCode is sent as captcha, the same key register1 and bindPhoneNum use.
        map.put("captcha", vaildCode);
        // newPwd goes out as password and oldPwd as repassword, so arguments passed in the wrong
        // order swap the two fields.
        map.put("password", newPwd);
        map.put("repassword", oldPwd);
        HttpUtils.doPost(URLs.chongzhimima, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });

    }

    /***
     * 获取通知账号列表
     *
     * @param listener
     * @param id
     * @param page
     * @param pageSize
     */
    public static void getAgentnumList(final HttpOnNextListener listener, String id, String page, String pageSize) {
        Map<String, String> map = new HashMap<>();
        // id is sent as agentId and pageSize as size.
        map.put("agentId", id);
        map.put("page", page);
        map.put("size", pageSize);
        HttpUtils.doPost(URLs.agentnumList, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });

    }

    /***
     * 修改支付密码
     *
     * @param listener
     * @param agentId
     */
    public static void changePassword(final HttpOnNextListener listener, String agentId, String oldPwd, String newPwd, String againPwd) {
        Map<String, String> map = new HashMap<>();
        // The three passwords go out as given, with no local check that pwd
        // and repwd match.
        map.put("agentId", agentId);
        // oldPwd, newPwd and againPwd map to oldpwd, pwd and repwd in that order.
        map.put("oldpwd", oldPwd);
        map.put("pwd", newPwd);
        map.put("repwd", againPwd);
        HttpUtils.doPost(URLs.changePassword, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });

    }

    /***
     * 获取版本
     *
     * @param listener
     * @param appVersion
     */
    public static void getVersion(final HttpOnNextListener listener, String appVersion) {
        Map<String, String> map = new HashMap<>();
        map.put("appVersion", appVersion);
        // platform is fixed to android here, unlike the Wechat value in the login calls;
        // appVersion goes out as the caller's text.
        map.put("platform", "android");
        HttpUtils.doPost(URLs.getVersion, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });

    }

    /***
     * 上传日志
     */
    public static void uploadError(final HttpOnNextListener listener, String content) {
        Map<String, String> map = new HashMap<>();
        // The whole content string is sent as one form field; no size limit is applied here.
        map.put("content", content);
        HttpUtils.doPost(URLs.uploadError, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed log upload reports the same fixed JSON as every other call.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }

            }
        });

    }


}
