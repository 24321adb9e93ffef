/*
 * Wraps the app's server endpoints as static methods that build form parameters, send them through
 * HttpUtils as a GET or POST, and hand the raw response text to an HttpOnNextListener. Each method
 * follows one path: onFailure turns any IOException into a fixed JSON string with status 1000 and
 * a timeout message, while onResponse forwards the body text only when the response counts as
 * successful, then closes the body. Because failures also arrive as JSON text, callers get one
 * string shape through onNext and must tell outcomes apart by its status field. An unsuccessful
 * HTTP status produces no onNext call at all. The methods keep no fields of their own, so they can
 * be called in any order.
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
 * 对业务接口进行统一管理，并将请求结果传递给业务注册中的实现类
 */

public class HttpCMethods {
    /**
      *获取平台列表
      */

    public static void getPlatform( final HttpOnNextListener listener){
        HbAppManager.getInstance().getTypeValue();
        // GET with no parameters, so the endpoint URL alone identifies the request. The result
        // comes back only through the Callback below, which is why this method returns nothing to
        // its caller.
        HttpUtils.doGet(CURLs.cPlatformUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, whether a timeout, a refused connection or a cancelled call,
                // lands here and is reported with the same hard-coded JSON: status 1000, with the
                // timeout text in both message and content. The exception itself is dropped, so
                // the listener cannot tell these causes apart.
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers codes 200 to 299, and the extra check narrows delivery to
                // exactly 200. For example, a 204 reply passes isSuccessful but fails here, so the
                // listener hears nothing for it, while the POST methods below would still forward
                // it.
                if (response.isSuccessful() && response.code() == 200) {
                    // string() reads the whole body into memory as text. The listener gets it
                    // unparsed, so any JSON decoding happens in the listener implementation.
                    listener.onNext(response.body().string());
                }
                // Closing runs whether or not the body was read, so a response that skips the read
                // above still releases its body. The null check covers responses that carry no
                // body.
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }

    /**
     * Same flow as getPlatform against the home-page endpoint, including the exact-200 check. A
     * caller waiting on the listener gets one onNext call on a 200 reply or on an I/O failure, and
     * none for any other status.
     */
    public static void getHomePage(final HttpOnNextListener listener){
        HbAppManager.getInstance().getTypeValue();
        HttpUtils.doGet(CURLs.cHomePage, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.code() == 200) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }



    /**
     * Sends a paged list query as form fields. page and size are ints turned into decimal text, so
     * page 3 and size 20 become "3" and "20". platform, sort and is_vip go in unchanged, so a null
     * argument becomes a null map value.
     */
    public static void getChallList( final HttpOnNextListener listener,int page,int size,String platform,String sort,String is_vip){
        // HashMap gives no key order, so nothing here fixes the order in which the form fields are
        // handed to HttpUtils.
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("size", size + "");
        map.put("platform", platform);
        map.put("sort", sort);
        map.put("is_vip", is_vip);
        // Unlike getPlatform, getHomePage and getAgreement, this POST forwards any 2xx response,
        // not only 200, as the check below shows.
        HttpUtils.doPost(CURLs.cHall, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 领取任务
     * @param listener
     * @param brushId
     * @param taskid
     */

    public static void recieveTask( final HttpOnNextListener listener,String brushId,String taskid){
        // brushId + "" turns a null id into the four-letter text "null" instead of a null map
        // value. The parameters are already Strings, so the concatenation changes nothing for any
        // other value.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brushId + "");
        map.put("task_id", taskid + "");
        // The listener gets the server's answer to the claim request as raw text, so whether the
        // task was claimed has to be read from that text.
        HttpUtils.doPost(CURLs.cRecieveTask, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 +",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取未完成任务
     * @param listener
     * @param brushId
     */
    public static void getUnreadterTask( final HttpOnNextListener listener,String brushId,String status,String page,String size,String keyword){
        // Only brushId gets the + "" conversion here, so a null brushId is sent as the text null.
        // A null status, page, size or keyword stays null in the map, and what happens to it is
        // decided inside HttpUtils.doPost.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brushId + "");
        map.put("status", status);
        map.put("page", page);
        map.put("size", size);
        map.put("keyword", keyword);
        HttpUtils.doPost(CURLs.cuntreated_task, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 根据任务ID，获取待提交任务信息
     * @param listener
     * @param brushId
     */
    public static void getHallInfo(final HttpOnNextListener listener,String brushId,String taskId){
        // Unlike recieveTask, brushId and taskId are put in as given, so null values stay null in
        // the map rather than becoming text.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brushId);
        map.put("task_id", taskId);
        HttpUtils.doPost(CURLs.taskInfoWaitSubmit, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取单个公告详情
     * @param listener
     * @param notice_id
     */
    public static void getNoticeInfo( final HttpOnNextListener listener,String notice_id){
        // notice_id is the only form field, with no brushId, so the request carries no user id
        // among its parameters.
        Map<String, String> map = new HashMap<>();
        map.put("notice_id", notice_id);
        HttpUtils.doPost(CURLs.noticeContentUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取经验日志
     * @param listener
     * @param brushId
     */
    public static void getExpLog( final HttpOnNextListener listener,String brushId,String page,String size){
        // page and size arrive already as strings, such as "1" and "10", formatted by the caller.
        // No range or number check is made here, so whatever text is passed is sent.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brushId);
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(CURLs.expLog, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }
            }
        });
    }
    /**
     * 用户修改信息
     * @param listener
     * @param brsuhId
     */
    public static void userEdit( final HttpOnNextListener listener,String brsuhId,String type,String data){
        // type and data go into the form unchanged. This method applies no validation, so empty
        // strings are sent as empty fields.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("type", type);
        map.put("data", data);
        HttpUtils.doPost(CURLs.userEdit, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }

    /**
     * 修改密码
     * @param listener
     * @param brsuhId
     * @param oldpwd
     * @param pwd
     * @param repwd
     */
    public static void changePassword( final HttpOnNextListener listener,String brsuhId,String oldpwd,String pwd,String repwd){
        // All three password fields are sent as given. Nothing in this method compares pwd with
        // repwd, so a mismatch is not caught before the request goes out.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("oldpwd", oldpwd);
        map.put("pwd", pwd);
        map.put("repwd", repwd);
        HttpUtils.doPost(CURLs.changePassword, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }

    /**
     * 用户协议接口
     * @param listener
     */
    public static void getAgreement( final HttpOnNextListener listener){
        // Same GET flow as getPlatform against the agreement endpoint, including the exact-200
        // delivery check in onResponse.
        HbAppManager.getInstance().getTypeValue();
        HttpUtils.doGet(CURLs.adreement, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.code() == 200) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取余额
     * @param listener
     * @param brsuhId
     */
    public static void getYuE( final HttpOnNextListener listener,String brsuhId){
        // Balance query with brushId as its only field. The reply text reaches the listener only
        // on a 2xx status, and otherwise the listener gets no call.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        HttpUtils.doPost(CURLs.getYuE, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 保存支付宝信息
     * @param listener
     * @param brsuhId
     */
    public static void saveZhifubao( final HttpOnNextListener listener,String brsuhId,String name,String num){
        // name and num are stored under alipay_realname and alipay_account, so the Java parameter
        // names differ from the form keys the server receives.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("alipay_realname", name);
        map.put("alipay_account", num);
        HttpUtils.doPost(CURLs.saveZhifubao, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取支付宝信息
     * @param listener
     * @param brsuhId
     */
    public static void getZhifubao( final HttpOnNextListener listener,String brsuhId){
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        // Sends only the brushId field, as getYuE and getBank do, against this method's own
        // endpoint constant.
        HttpUtils.doPost(CURLs.getZhifubao, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }

    /**
     * 保存银行信息
     * @param listener
     * @param brsuhId
     */
    public static void saveYinhangka( final HttpOnNextListener listener,String brsuhId,String bankcard_name,String bankcard_identify,String bankcard_no,String bank_id,String bankcard_address,String bankcard_info){
        // Seven form fields, brushId plus six bank-card values, all passed through unchanged. A
        // null argument leaves a null value in the map.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("bankcard_name", bankcard_name);
        map.put("bankcard_identify", bankcard_identify);
        map.put("bankcard_no", bankcard_no);
        map.put("bank_id",  bank_id);
        map.put("bankcard_address", bankcard_address);
        map.put("bankcard_info", bankcard_info);
        HttpUtils.doPost(CURLs.saveYInhangka, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取银行卡列表
     * @param listener
     */
    public static void getBankList( final HttpOnNextListener listener){
        // This GET runs without the HbAppManager call that getPlatform, getHomePage and
        // getAgreement make first. It delivers on isSuccessful alone, so any 2xx reply reaches the
        // listener.
        HttpUtils.doGet(CURLs.getYInhangka,  new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取银行卡信息列表
     * @param listener
     * @param brsuhId
     */
    public static void getBank( final HttpOnNextListener listener,String brsuhId){
        // Same single-field POST shape as getYuE, against the bank-card info endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        HttpUtils.doPost(CURLs.getYInhangkaInfo, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 提现
     * @param listener
     * @param brsuhId
     */
    public static void tixian( final HttpOnNextListener listener,String brsuhId,String money,String type){
        // money is sent as the caller's text without parsing, so the choice between forms such as
        // "100.00" and "100" is left to the caller. This method adds no amount check.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("money", money);
        map.put("type", type);
        HttpUtils.doPost(CURLs.tixian, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取佣金明细表
     * @param listener
     * @param brsuhId
     */
    public static void getYongJinmingxi( final HttpOnNextListener listener,String brsuhId,String page,String type,String size){
        // The argument order is page, type, size, which differs from getJilu and getExpLog, where
        // size follows page directly. Swapping arguments at a call site would send type as size
        // without any error here.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("page", page);
        map.put("type", type);
        map.put("size", size);
        HttpUtils.doPost(CURLs.yongjinmingxi, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取提现记录
     * @param listener
     * @param brsuhId
     */
    public static void getJilu( final HttpOnNextListener listener,String brsuhId,String page,String size){
        // page and size go through as text, in the same argument order as getExpLog.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(CURLs.jilu, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }


    /**
     * 获取未通过任务
     * @param listener
     * @param brsuhId
     */
    public static void getWeitongguo( final HttpOnNextListener listener,String brsuhId,String task_id){
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("task_id", task_id);
        HttpUtils.doPost(CURLs.weitongguo, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 获取待收货任务
     * @param listener
     * @param brsuhId
     */
    public static void getDaishouhuo( final HttpOnNextListener listener,String brsuhId,String task_id){
        // Two-field POST of brushId and task_id. The reply text is forwarded unparsed on any 2xx
        // status.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("task_id", task_id);
        HttpUtils.doPost(CURLs.weitongguo, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * 确认收货
     * @param listener
     * @param brsuhId
     */
    public static void querenShouhuo( final HttpOnNextListener listener,String brsuhId,String task_id){
        // Posts brushId and task_id to the confirm endpoint. Success or rejection can only be read
        // from the reply text, because the listener receives no separate flag.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("task_id", task_id);
        HttpUtils.doPost(CURLs.querenshouhuo, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**推荐申请
     * @param listener
     * @param brsuhId
     */
    public static void recommendApply( final HttpOnNextListener listener,String brsuhId,String id,String content){
        // The parameter id is sent under the key recommend_id, and content is sent as given.
        Map<String, String> map = new HashMap<>();
        map.put("brushId", brsuhId);
        map.put("recommend_id",id);
        map.put("content",content);
        HttpUtils.doPost(CURLs.recommendApply, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }
    /**
     * Paged POST of brushId, page and size to the complaint-list endpoint, with the same failure
     * JSON and 2xx delivery rule as the other POST methods.
     */
    public static void getComplaintList(final HttpOnNextListener listener,String brushId,String page,String size){
        Map<String, String> map = new HashMap<>();
        // As in recieveTask, + "" turns a null brushId into the text null. page and size are not
        // converted, so nulls there stay null.
        map.put("brushId", brushId + "");
        map.put("page", page);
        map.put("size", size);
        HttpUtils.doPost(CURLs.complainList, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNext("{\"status\":" + 1000 + ",\"message\":\"访问超时\",\"content\":\"访问超时\"}");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    listener.onNext(response.body().string());
                }
                if(response.body()!=null){
                    response.body().close();
                }

            }
        });
    }



}
