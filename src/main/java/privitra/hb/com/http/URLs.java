/*
 * Holds the server endpoint addresses as public static strings, each built by appending a path to
 * baseURL. baseURL comes from the hb.baseURL system property when it is set, and from a built-in
 * default otherwise. The fields are concatenated once, during class initialization and in
 * declaration order, which is why baseURL must stay declared first.
 */
package privitra.hb.com.http;

public class URLs {
    /**
     * The property is read only once, when the class is first loaded, so it must be set before any
     * code touches URLs to have effect.
     */
    public static String baseURL = System.getProperty("hb.baseURL", "https://api.example/index.php"); //正式域名

    /**
     * All fields are public and non-final, so a caller can replace one endpoint without affecting
     * the others.
     */
    public static String getYuE = baseURL + "/agent/money";//余额
    public static String getZhifubao = baseURL + "/agent/alipay";
    public static String getYInhangkaInfo = baseURL + "/agent/bankcard";
    public static String tixian = baseURL + "/agent/txApply";
    public static String saveZhifubao = baseURL + "/agent/alipayModify";
    public static String saveYInhangka = baseURL + "/agent/bankcardModify";
    public static String register2 = baseURL + "/login/registerStepTwo";
    public static String weiChartLogin = baseURL + "/login/otherLogin";
    public static String bindGetCode = baseURL + "/login/getSmsCode";
    public static String bindPhoneNum = baseURL + "/login/bindMobile";
    public static String completeUserInfo = baseURL + "/login/completeInfo";
    public static String login = baseURL + "/login/login";

    /**
     * The path prefix (/brush, /agent, /login or /base) decides which server area a request
     * reaches; the field names do not follow it consistently.
     */
    public static String distributionCenter = baseURL + "/brush/distributionCenter";
    public static String distributionCenterYOngjin = baseURL + "/brush/distributeMoney";
    public static String recommendListc = baseURL + "/brush/recommendList";
    public static String agentApplyc = baseURL +  "/brush/agentApply";
    public static String moneyc = baseURL +  "/brush/money";
    public static String userinfoc = baseURL + "/brush/brushCenter";
    public static String signc = baseURL + "/brush/sign";


    public static String agentUserInfo = baseURL + "/agent/agentCenter";
    public static String agentUserEdit = baseURL + "/agent/userEdit";
    public static String agentGetClicker = baseURL + "/agent/brushList";
    public static String viewApply = baseURL + "/agent/brushApply";
    public static String detalApply = baseURL + "/agent/dealApply";
    public static String generateCode = baseURL + "/agent/createAgentnum";
    public static String getDistributeOrder = baseURL + "/agent/distributionCenter";
    public static String getDistributeValue = baseURL + "/agent/distributeMoney";
    /**
     * Unlike the fields, this method concatenates at call time. It therefore follows a later
     * reassignment of baseURL, while the fields keep the value seen at class initialization.
     */
    public static String getRegister1(){
        return baseURL + "/login/registerStepOne";
    }
    public static String chongzhimima = baseURL + "/login/resetPassword";
    public static String ayongjinmingxi = baseURL + "/agent/commissionList";
    public static String jilu = baseURL + "/agent/txList";
    public static String agentnumList = baseURL + "/agent/agentnumList";
    public static String changePassword = baseURL + "/agent/passwordModify";

    public static String uploadError = baseURL + "/base/doLog";
    public static String getVersion = baseURL + "/base/checkVersion";
}
