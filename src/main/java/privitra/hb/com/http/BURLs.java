/*
 * Holds the shop-side endpoint addresses as static strings, each built by appending a path to one
 * base address when the class is initialized. Request helpers such as BUploadComplaintHttp read
 * these fields directly when they build a call, so no instance is needed.
 */
package privitra.hb.com.http;

/**
 * Every field is public, static and not final, so callers can reassign any address at run time. A
 * reassignment changes only that one field.
 */
public class BURLs {
    /**
     * Read once from the system property hb.baseURL, with the built-in address as the fallback.
     * The other fields copy its value as they are initialized, so the property must be set before
     * this class is first touched. Assigning baseURL afterwards leaves, for example, complaintUrl
     * still holding the old base plus /shop/complain.
     */
    public static String baseURL = System.getProperty("hb.baseURL", "http://api.example/index.php");
    /*
    * 商家个人信息
    * */
    public static String userInfo = baseURL + "/shop/shopCenter";
    /*
    * 发布任务
    * */
    public static String addTask = baseURL+"/shop/addTask";
    /*
    * 修改个人信息
    * */
    public static String userEdit = baseURL +"/shop/userEdit";
    /*
    * 分销中心
    * */
    public static String distributionCenter = baseURL+"/shop/distributionCenter";
    /*
    * 投诉
    * */
    public static  String complaintUrl = baseURL+"/shop/complain";



    /*
    * 商家任务列表
    * */
    public static String taskList = baseURL +"/shop/shopTaskList";

    /*
    * 分销列表
    * */
    public static String recommendList = baseURL +"/shop/recommendList";

    /*
    * 取得余额
    * */
    public static String getYuE = baseURL +"/shop/money";
    /*
    * 取得支付宝信息
    * */
    public static String getZhifubao = baseURL +"/shop/alipay";
    /*
    *  取得银行卡信息
    * */
    public static String getYInhangkaInfo = baseURL +"/shop/bankcard";
    /*
    * 保存支付宝信息
    * */
    public static String saveZhifubao = baseURL +"/shop/alipayModify";

    /*
    * 保存银行卡信息
    * */
    public static String saveYInhangka = baseURL +"/shop/bankcardModify";

    /*
    * 提现
    * */
    public static String tixian = baseURL +"/shop/txApply";

    /*
    * 佣金明细
    * */
    public static String yongjinmingxi = baseURL +"/shop/commissionList";

    /*
    * 提现记录
    * */
    public static String jilu = baseURL +"/shop/txList";


    /*
    * 未审核
    * */
    public static String weishenheInfo = baseURL +"/shop/taskInfo";


    /*
    * 确认订单
    * */
    public static String querendingdan = baseURL +"/shop/confirmTaskApply";

    /*
    * 驳回
    * */
    public static String bohui = baseURL +"/shop/refuseTask";

    /*
    *  确认
    * */
    public static String queren = baseURL +"/shop/confirmTaskApply";

    /*
    * 奖励记录
    * */
    public static String distributionMoney = baseURL+"/shop/distributionMoney";

    /*
    * 投诉列表
    * */
    public static String complainList= baseURL+"/shop/complainList";

    /*
    * 我的发布
    * */
    public static String wodefabu= baseURL+"/shop/historyTaskList";

    /*
    * 基础配置
    * */
    public static String baseConfig= baseURL+"/base/baseConfig";

    /*
    * 修改密码
    * */
    public static String changePassword = baseURL+"/shop/passwordModify";
}
