/*
 * Holds the client-side endpoint addresses as static strings, each a path appended to one base
 * address, and the request helpers read them directly. Most paths sit under /brush. Shared lookups
 * sit under /base, such as the platform list, task hall, home page, notices, bank list and
 * agreement. The registration address is built by a method rather than stored in a field.
 */
package privitra.hb.com.http;

/**
 * Fields are public, static and not final, and their values are fixed when the class is
 * initialized.
 */
public class CURLs {
    /**
     * Uses the same property and default as BURLs.baseURL but is read separately. The two classes
     * agree only if hb.baseURL is set before either class loads, or is left unset. Reassigning
     * this field later does not update the derived fields.
     */
    public static String baseURL = System.getProperty("hb.baseURL", "http://api.example/index.php");

    /*
    * 分销中心
    * */
    public static String distributionCenter = baseURL + "/brush/distributionCenter";
    /*
    * 推荐人列表
    * */
    public static String recommendListc = baseURL + "/brush/recommendList";
    /*
    * 代理申请
    * */
    public static String agentApplyc = baseURL + "/brush/agentApply";
    /*
    *  获取用户余额
    * */
    public static String moneyc = baseURL + "/brush/money";
    /*
    * 用户信息
    * */
    public static String userinfoc = baseURL + "/brush/brushCenter";
    /*
    * 签到
    * */
    public static String signc = baseURL + "/brush/sign";
    /*
    * 取得平台列表
    * */
    public static String cPlatformUrl = baseURL+"/base/platformList";
    /*
    * 取得任务大厅
    * */
    public static String cHall = baseURL+"/base/taskList";

    /*
    * 刷客首页
    * */
    public static String cHomePage = baseURL+"/base/homePage";
    /*
    * 投诉
    * */
    public static String complaintUrl = baseURL+"/brush/complain";
    /*
    * 接受任务
    * */
    public static String cRecieveTask = baseURL+"/brush/recieveTask";
    /*
    * 未处理
    * */
    public static String cuntreated_task = baseURL+"/brush/brushTaskList";
    /*
    * 待提交任务详情
    * */
    public static String taskInfoWaitSubmit = baseURL+"/brush/taskInfoWaitSubmit";
    /*
    * 提交认证图片
    * */
    public static String commitTaskUrl = baseURL+"/brush/commitTask";
    /*
    * 公告内容
    * */
    public static String noticeContentUrl = baseURL+"/base/noticeContent";
    /*
    * 等级详情请求地址
    * */
    public static String expLog = baseURL+"/brush/expLog";
    /*
    * 修改个人信息
    * */
    public static String userEdit = baseURL + "/brush/userEdit";
    /*
    * 修改密码
    * */
    public static String changePassword = baseURL + "/brush/passwordModify";

    /*
    * 协议
    * */
    public static String adreement = baseURL + "/base/agreement";

    /*
    * 返回余额
    * */
    public static String getYuE = baseURL + "/brush/money";
    /*
    *保存支付宝信息
    * */
    public static String saveZhifubao = baseURL + "/brush/alipayModify";
    /*
   *返回支付宝信息
   * */
    public  static String getZhifubao = baseURL + "/brush/alipay";
    /*
    *保存银行卡
    * */
    public  static String saveYInhangka = baseURL + "/brush/bankcardModify";
    /*
    *银行卡列表
    * */
    public  static String getYInhangka = baseURL + "/base/bankList";
    /*
  *返回银行卡信息
  * */
    public  static String getYInhangkaInfo = baseURL + "/brush/bankcard";

    /*
        * 提现
    * */

    public static String tixian = baseURL + "/brush/txApply";
    /*
    * 佣金明细
    * */
    public static String yongjinmingxi = baseURL + "/brush/commissionList";
    /*
    *
    * 提现记录
    * */
    public static String jilu = baseURL + "/brush/txList";
    /*
    * 未通过
    * */
    public static String weitongguo = baseURL + "/brush/taskInfo";
    /*
    * 确认收货
    * */
    public static String querenshouhuo= baseURL + "/brush/confirmTask";
    /*
    * 评价
    * */
    public static String pingjia= baseURL + "/brush/commentTask";
    /*
    *推荐申请
    * */
    public static String recommendApply= baseURL + "/brush/recommendApply";

    /*
    * 投诉列表
    * */
    public static String complainList= baseURL + "/brush/complainList";
    /**
     * Concatenates at call time, unlike the fields. After baseURL is set to a new base B, this
     * returns B plus /login/registerStepOne, while cHall still holds the old base.
     */
    public static String getRegister1(){
        return baseURL +"/login/registerStepOne";
    }
}
