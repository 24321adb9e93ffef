/*
 * Builds form parameter maps for the agent's server calls and posts them through HttpUtils.doPost.
 * Every call goes through post, which turns any failure into a status 1000 JSON string and passes
 * successful bodies on. postForContent adds a layer that parses that string and forwards only the
 * content of status 200 replies. Listeners run on OkHttp's callback thread, and methods using
 * agentMap read the agent's id at call time, so UserManager must hold the agent first.
 */
package privitra.hb.com.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import privitra.hb.com.entity.agent.DistributeValue;
import privitra.hb.com.entity.agent.User;
import privitra.hb.com.manager.agent.UserManager;

/**
 * The agent's calls on the /agent URLs of URLs. Where the caller gives no id, agentId is the
 * logged-in agent of UserManager. The listeners get the reply body, except getUserInfo,
 * getDistributeBaseData and generateCode, which get the parsed content of a status 200 reply.
 */
public class HttpAgentMethods {

    /**
     * A fresh map per call lets callers add their own keys. If the agent's id is still null,
     * doPost drops agentId from the form.
     */
    private static Map<String, String> agentMap() {
        Map<String, String> map = new HashMap<>();
        map.put("agentId", UserManager.getInstance().getUser().getId());
        return map;
    }

    private static void post(String url, Map<String, String> map, final HttpOnNextListener<String> listener) {
        HttpUtils.doPost(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Through HttpUtils.failing this also covers non-2xx replies and bodies that could
                // not be read, so listeners always parse one JSON shape; postForContent drops this
                // string because its status is not 200.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx replies reach here, since failing in HttpUtils sends the rest to
                // onFailure.
                if (response.isSuccessful()) {
                    // If reading the body throws IOException, failing catches it and calls
                    // onFailure, so the listener gets the status 1000 string instead.
                    listener.onNext(response.body().string());
                }
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Hands the "content" object of a status 200 reply to the listener; other replies are dropped.
     */
    private static void postForContent(String url, Map<String, String> map, final HttpOnNextListener<JSONObject> listener) {
        // A reply that is not JSON, lacks status, or has status 200 without a content object makes
        // the parser throw JSONException. The exception is only printed, so in all these cases the
        // listener is never called.
        post(url, map, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 200) {
                        listener.onNext(jsonObject.getJSONObject("content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 代理个人中心
     */
    public static void getUserInfo(final HttpOnNextListener<User> listener, final String agentId) {
        // Uses the given id instead of agentMap, so it works before UserManager holds an agent.
        // The id is copied into the User because the reply content is not read for it.
        Map<String, String> map = new HashMap<>();
        map.put("agentId", agentId);
        postForContent(URLs.agentUserInfo, map, new HttpOnNextListener<JSONObject>() {
            @Override
            public void onNext(JSONObject content) {
                User user = new User();
                user.setId(agentId);
                // optString returns an empty string for absent keys, so these fields are never
                // null.
                user.setUsername(content.optString("username"));
                user.setAvatar(content.optString("avatar"));
                user.setMoney(content.optString("money"));
                user.setRealname(content.optString("realname"));
                user.setQq(content.optString("qq"));
                user.setEmail(content.optString("email"));
                user.setMobile(content.optString("mobile"));
                listener.onNext(user);
            }
        });
    }

    /**
     * 修改个人信息，type 为字段名
     */
    public static void userEdit(HttpOnNextListener<String> listener, String agentId, String type, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("agentId", agentId);
        map.put("type", type);
        map.put("data", data);
        post(URLs.agentUserEdit, map, listener);
    }

    /**
     * 刷手列表，type 1 全部 2 待审核
     */
    public static void getMyClicker(HttpOnNextListener<String> listener, int type, int level, int page) {
        // Page size is fixed at 10; type, level and page go out as decimal text, so page 2 becomes
        // "2".
        Map<String, String> map = agentMap();
        map.put("type", type + "");
        map.put("level", level + "");
        map.put("page", page + "");
        map.put("size", "10");
        post(URLs.agentGetClicker, map, listener);
    }

    /**
     * 我的刷手
     */
    public static void recommendListc(HttpOnNextListener<String> listener, String page, String size) {
        // Posts to the same URL as getMyClicker but without type or level, and with page and size
        // chosen by the caller as text; a null value is left out of the form by doPost.
        Map<String, String> map = agentMap();
        map.put("page", page);
        map.put("size", size);
        post(URLs.agentGetClicker, map, listener);
    }

    /**
     * 刷手的申请信息
     */
    public static void getApplyInfo(HttpOnNextListener<String> listener, String brushId) {
        // brushId picks the applicant and agentMap adds the logged-in agent, so the server gets
        // both ids.
        Map<String, String> map = agentMap();
        map.put("brushId", brushId);
        post(URLs.viewApply, map, listener);
    }

    /**
     * 处理申请，status 1 同意 0 拒绝
     */
    public static void detalApplyInfo(HttpOnNextListener<String> listener, String brushId, int status) {
        Map<String, String> map = agentMap();
        map.put("brushId", brushId);
        map.put("status", status + "");
        post(URLs.detalApply, map, listener);
    }

    /**
     * 生成分享验证码
     */
    public static void generateCode(final HttpOnNextListener<List<String>> listener) {
        postForContent(URLs.generateCode, agentMap(), new HttpOnNextListener<JSONObject>() {
            @Override
            public void onNext(JSONObject content) {
                // A missing list still calls the listener, with an empty list; non-string entries
                // arrive as their text form through optString.
                List<String> codes = new ArrayList<>();
                JSONArray list = content.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    codes.add(list.optString(i));
                }
                listener.onNext(codes);
            }
        });
    }

    /**
     * 分销订单，type 1 已完成 0 未完成
     */
    public static void getAgentOrders(HttpOnNextListener<String> listener, int type, int page) {
        // Pages hold 10 orders, as in getMyClicker; the page number is sent unchanged.
        Map<String, String> map = agentMap();
        map.put("type", type + "");
        map.put("page", page + "");
        map.put("size", "10");
        post(URLs.getDistributeOrder, map, listener);
    }

    /**
     * 分销佣金
     */
    public static void getDistributeBaseData(final HttpOnNextListener<DistributeValue> listener) {
        postForContent(URLs.getDistributeValue, agentMap(), new HttpOnNextListener<JSONObject>() {
            @Override
            public void onNext(JSONObject content) {
                // Only money is read from content; if the key is absent the value is an empty
                // string, and the listener is still called.
                DistributeValue value = new DistributeValue();
                value.setMoney(content.optString("money"));
                listener.onNext(value);
            }
        });
    }

    /**
     * 佣金明细
     */
    public static void getYongJinmingxi(HttpOnNextListener<String> listener, String agentId, String page, String type, String size) {
        // Takes agentId explicitly, like getUserInfo and userEdit, and passes page, type and size
        // through as text; doPost drops any null value from the form.
        Map<String, String> map = new HashMap<>();
        map.put("agentId", agentId);
        map.put("page", page);
        map.put("type", type);
        map.put("size", size);
        post(URLs.ayongjinmingxi, map, listener);
    }

    /**
     * 提现记录
     */
    public static void getJilu(HttpOnNextListener<String> listener, String agentId, String page, String size) {
        Map<String, String> map = new HashMap<>();
        map.put("agentId", agentId);
        map.put("page", page);
        map.put("size", size);
        post(URLs.jilu, map, listener);
    }

    /**
     * 余额
     */
    public static void getYuE(HttpOnNextListener<String> listener) {
        post(URLs.getYuE, agentMap(), listener);
    }

    public static void getZhifubao(HttpOnNextListener<String> listener) {
        post(URLs.getZhifubao, agentMap(), listener);
    }

    public static void getBank(HttpOnNextListener<String> listener) {
        post(URLs.getYInhangkaInfo, agentMap(), listener);
    }

    /**
     * 提现，type 为 alipay 或 bankcard
     */
    public static void tixian(HttpOnNextListener<String> listener, String money, String type) {
        // money goes out exactly as the caller formats it, for example "100.00"; nothing here
        // rounds or parses it.
        Map<String, String> map = agentMap();
        map.put("money", money);
        map.put("type", type);
        post(URLs.tixian, map, listener);
    }

    public static void saveZhifubao(HttpOnNextListener<String> listener, String name, String num) {
        // name is sent as alipay_realname and num as alipay_account.
        Map<String, String> map = agentMap();
        map.put("alipay_realname", name);
        map.put("alipay_account", num);
        post(URLs.saveZhifubao, map, listener);
    }

    public static void saveYinhangka(HttpOnNextListener<String> listener, String bankcard_name, String bankcard_identify,
                                     String bankcard_no, String bank_id, String bankcard_address, String bankcard_info) {
        // Each argument is sent under the key of the same name; a null argument is left out of the
        // form by doPost rather than sent empty.
        Map<String, String> map = agentMap();
        map.put("bankcard_name", bankcard_name);
        map.put("bankcard_identify", bankcard_identify);
        map.put("bankcard_no", bankcard_no);
        map.put("bank_id", bank_id);
        map.put("bankcard_address", bankcard_address);
        map.put("bankcard_info", bankcard_info);
        post(URLs.saveYInhangka, map, listener);
    }
}
