/*
 * Wraps each shop-side backend endpoint in a static method. Each method packs its arguments into a
 * string-to-string form map, posts it through HttpUtils to a BURLs address, and passes the reply
 * text to an HttpOnNextListener. The class holds no state: each call builds its own map and its
 * own okhttp3.Callback, so calls are independent and need no order. Each callback reports through
 * the one onNext method, giving either the read body of a successful response or a fixed JSON
 * string with status 1000 on failure, so listeners tell the two apart by parsing the status field.
 * baseConfig is the only method that differs, sending a GET with no parameters.
 */
package privitra.hb.com.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has only static methods and no fields, so nothing here needs an instance or shares data between
 * requests.
 */
public class HttpBMethods {

    /**
     * Posts shopId alone to BURLs.userInfo. The listener gets either the raw reply text or the
     * fixed failure JSON, never a parsed object.
     */
    public static void getBuserInfo(HttpOnNextListener listener,String shopId) {
        Map<String, String> map = new HashMap<>();
        // shopId+"" turns a null shopId into the four-character text "null" instead of a null map
        // value, so the server receives shopId=null as text. Methods that put shopId directly keep
        // a real null in the map.
        map.put("shopId", shopId+"");
        HttpUtils.doPost(BURLs.userInfo, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure string copies the JSON envelope with status 1000 and puts the same
                // text in message and content, so a caller's JSON parsing runs unchanged. The
                // IOException itself is dropped and never reaches the listener.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx responses arrive here: HttpUtils hands any other code, and a body that
                // can't be read, to onFailure, so the listener gets the failure body.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory as one String, using the charset
                    // from Content-Type or UTF-8 when none is given, and a body can be read this
                    // way only once.
                    listener.onNext(response.body().string());
                }
                // After string() the body is already closed, so this close has no further effect.
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /* *
     * 任务
     * **/
    public static void addTask(HttpOnNextListener listener,String shopId,String  task_id) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId+"");
        // task_id is put as given, without the +"" step used for shopId, so a null task_id stays
        // null in the map while a null shopId becomes "null".
        map.put("task_id", task_id);
        HttpUtils.doPost(BURLs.addTask, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The same fallback body as every other method here, so a caller cannot tell a
                // network error from a real server reply that also carries status 1000.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for codes 200 to 299. For any other code this callback
                // itself calls nothing on the listener, so the caller's onNext runs only if that
                // path is reported some other way.
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /* *
     *修改用户信息
     * **/
    public static void userEdit(HttpOnNextListener listener,String shopId,String type,String data) {
        Map<String, String> map = new HashMap<>();
        // shopId is sent under the shopId key, the same key the other methods
        // use.
        map.put("shopId", shopId);
        // type and data are sent unchanged under keys of the same names, and nothing here checks
        // that a data value suits a type.
        map.put("type", type);
        map.put("data", data);
        HttpUtils.doPost(BURLs.userEdit, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

/*
 *分销中心
 **/
public static void distributionCenter(HttpOnNextListener listener, String type, String shopId, String page, String size) {
    // Parameter order is type, shopId, page, size, with the shop id second rather than first as
    // in the other methods. page and size are passed through as strings with no range check.
    Map<String, String> map = new HashMap<>();
    map.put("type", type);
    map.put("shopId", shopId);
    map.put("page", page);
    map.put("size", size);
    // page and size are Strings, so a caller holding ints must convert them first, for example
    // String.valueOf(20) for a size of 20, which gives the form field size=20.
    HttpUtils.doPost(BURLs.distributionCenter, map, new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                listener.onNext(response.body().string());
            }
            if (null != response.body()) {
                response.body().close();
            }
        }
    });
}
    /*
     *待审核
     **/
    public static void getDaishenheTask(HttpOnNextListener listener, String shopId,String status,String page,String size,String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId+"");
        map.put("status", status);
        map.put("page", page);
        map.put("size", size);
        // keyword is put as given, so a null keyword stays null in the map. It sits beside status,
        // page and size in one request to BURLs.taskList.
        map.put("keyword", keyword);
        HttpUtils.doPost(BURLs.taskList, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /* *
     * 任务列表推荐
     * **/
    public static void recommendListc(HttpOnNextListener listener, String shopId,String page,String size) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("page", page);
        map.put("size", size);
        // Sends the same shopId, page and size keys as getJilu. getComplaintList sends these keys
        // too, but it converts shopId with +"", so the three methods differ only in endpoint and
        // in how a null shopId is sent.
        HttpUtils.doPost(BURLs.recommendList, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /*
     *
     * 获取当前余额
     **/
    public static void getYuE(HttpOnNextListener listener, String shopId) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // A single-key request with shopId as the only parameter, like getZhifubao, getBank and
        // getFenxiaoyongjin; each of these posts to its own BURLs endpoint.
        HttpUtils.doPost(BURLs.getYuE, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /*
     * 获取支付宝信息
     **/
    public static void getZhifubao(HttpOnNextListener listener, String shopId) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // The reply text goes to the listener unparsed, so decoding the JSON and checking its
        // status is the listener's job.
        HttpUtils.doPost(BURLs.getZhifubao, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /*
     * 获取银行卡信息
     **/
    public static void getBank(HttpOnNextListener listener, String shopId) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // The endpoint constant is BURLs.getYInhangkaInfo while the method is named getBank, so
        // search BURLs by the constant name when tracing this request.
        HttpUtils.doPost(BURLs.getYInhangkaInfo, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /*
     * 保存支付宝信息
     **/
    public static void saveZhifubao(HttpOnNextListener listener, String shopId, String name, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // The Java names differ from the wire keys: name goes out as alipay_realname and num as
        // alipay_account. The server sees only these keys, so renaming a parameter is harmless but
        // changing a key string is not.
        map.put("alipay_realname", name);
        map.put("alipay_account", num);
        HttpUtils.doPost(BURLs.saveZhifubao, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /*
     * 保存银行卡信息
     **/
    public static void saveYinhangka(HttpOnNextListener listener, String shopId, String bankcard_name, String bankcard_identify,
                                     String bankcard_no, String bank_id, String bankcard_address, String bankcard_info) {
        // Sends seven keys in all, shopId plus six bank fields whose Java names match their wire
        // keys. None of them is checked, trimmed or converted before sending.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("bankcard_name", bankcard_name);
        map.put("bankcard_identify", bankcard_identify);
        map.put("bankcard_no", bankcard_no);
        map.put("bank_id", bank_id);
        map.put("bankcard_address", bankcard_address);
        map.put("bankcard_info", bankcard_info);
        HttpUtils.doPost(BURLs.saveYInhangka, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed save yields the same status 1000 body as a failed read, so a caller
                // that shows a success message must check status rather than rely on onNext having
                // run.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /*
     * 获取记录列表明细数据
     **/
    public static void getJilu(HttpOnNextListener listener, String shopId, String page, String size) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("page", page);
        map.put("size", size);
        // page and size must already be the decimal text of the numbers, for example "1" and "20",
        // because this method converts nothing and passes both strings straight into the map.
        HttpUtils.doPost(BURLs.jilu, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /*
    *提现
    **/

     public static void tixian(HttpOnNextListener listener, String shopId,String  money,String type) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // money is the caller's string with no parsing or range check, so a value such as "-5" or
        // "abc" reaches the server unchanged. type goes alongside it under its own key.
        map.put("money", money);
         map.put("type", type);
        HttpUtils.doPost(BURLs.tixian, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the connection fails after the request went out, the listener still gets this
                // fallback body, so from this callback alone a caller cannot learn whether the
                // server acted on the withdrawal.
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }


    /*
     * 获取佣金明细数据
     **/
    public static void getYongJinmingxi(HttpOnNextListener listener, String shopId, String page,String type, String size) {
        // The parameter order is page, type, size, which differs from distributionCenter's type,
        // shopId, page, size. All of them are Strings, so the compiler will not catch a call with
        // arguments swapped.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("page", page);
        map.put("type", type);
        map.put("size", size);
        HttpUtils.doPost(BURLs.yongjinmingxi, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }


    /*
     * 获取待审核未通过信息
     **/
    public static void getWeitongguo(HttpOnNextListener listener, String shopId, String task_id) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // task_id goes out under its own name here, whereas submitTask and bohui send their
        // task_id argument under the apply_id key.
        map.put("task_id", task_id);
        HttpUtils.doPost(BURLs.weishenheInfo, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
    /*
    *确认订单
    **/
    public static void submitTask(HttpOnNextListener listener, String shopId, String task_id) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // The task_id parameter is sent as apply_id, so the value passed must be one the server
        // accepts as apply_id. bohui uses the same key, so both actions target the same kind of
        // id.
        map.put("apply_id", task_id);
        HttpUtils.doPost(BURLs.querendingdan, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }


    /*
     * 驳回
     **/
    public static void bohui(HttpOnNextListener listener, String shopId, String task_id, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("apply_id", task_id);
        // content is the one free-text field here and is sent as given, so a null content stays
        // null in the map and empty text is not rejected locally.
        map.put("content", content);
        HttpUtils.doPost(BURLs.bohui, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

    /*
     * 获取分销佣金
     **/
    public static void getFenxiaoyongjin(HttpOnNextListener listener, String shopId) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // Posts shopId alone to BURLs.distributionMoney, and the reply text is passed on as is,
        // like every other read in this class.
        HttpUtils.doPost(BURLs.distributionMoney, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

/*
*投诉列表
**/

public static void getComplaintList(HttpOnNextListener listener, String shopId,String page,String size) {
        Map<String, String> map = new HashMap<>();
        // Converts shopId with +"" like getBuserInfo, so a null id is sent as the text "null".
        // page and size are put as given.
        map.put("shopId", shopId+"");
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(BURLs.complainList, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }
 /*
  *我的发布
  **/
 public static void getWodeFabu(HttpOnNextListener listener, String shopId,String keyword,String page,String size) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId+"");
        map.put("keyword", keyword);
        map.put("page", page);
        map.put("size", size);
        // keyword is put before page and size here and after them in getDaishenheTask. HashMap
        // iteration order is unspecified, though, so the order of fields on the wire need not
        // follow either put order.
        HttpUtils.doPost(BURLs.wodefabu, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

  /*
  *获取基本信息
  **/
    public static void baseConfig(HttpOnNextListener listener) {
        // The only GET in this class. It builds no map and sends no shopId, so every caller issues
        // the same request.
        HttpUtils.doGet(BURLs.baseConfig, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The same success test as the POST methods applies, so a non-2xx reply to this
                // GET also leaves the listener uncalled by this callback.
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }


    /**
     * oldpwd, pwd and repwd are all sent as given. pwd and repwd are never compared here, so any
     * check that they match must come from the caller or from the server's reply.
     */
    public static void changePassword(HttpOnNextListener listener, String shopId, String oldpwd,String pwd,String repwd) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("oldpwd", oldpwd);
        map.put("pwd", pwd);
        map.put("repwd", repwd);
        HttpUtils.doPost(BURLs.changePassword, map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":1000,\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if (null != response.body()) {
                    response.body().close();
                }
            }
        });
    }

}
