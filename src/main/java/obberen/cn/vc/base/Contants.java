/*
 * Holds compile-time constants: the permission request code, the server endpoint addresses,
 * loading-dialog titles and two key names.
 */
package obberen.cn.vc.base;

public class Contants {

    private static final String BASEHTTP = "http://";
    private static final String BASEHTTPS = "https://";

    private static final String BASEURL = "http://www.shop.example/";
    private static final String BASEURLS = "https://www.shop.example/";

    private static final String HOMECONTROLLER = "appaction/";

    /**
     * ReadPhoto is matched in BaseActivity.onRequestPermissionsResult, where any other request
     * code goes to the superclass.
     */
    public static class PERMISSION {
        //图片加载权限
        public final static int ReadPhoto = 1001;
    }


    public static class API {
        /**
         * Each endpoint joins BASEURLS, HOMECONTROLLER and a script name, so changing BASEURLS
         * moves every endpoint at once.
         */
        public static final String BASE_URL = BASEURLS;

        //用户
        public static final String userController = BASEURLS + HOMECONTROLLER + "getUserInfo.php";//用户
        //主页
        public static final String home = BASEURLS + HOMECONTROLLER + "main2.php";//主页
        //短信验证
        public static final String sendSMSController = BASEURLS + HOMECONTROLLER + "SendSMS.php";
        //七牛工具
        public static final String qiniuController = BASEURLS + HOMECONTROLLER + "qiniuUtil.php";
        //我们共同体
        public static final String communityController = BASEURLS + HOMECONTROLLER + "communityAction.php";

    }


    public static class TITLESTRING {
        public final static String loading = "正在加载...";
        public final static String logining = "正在登陆...";
    }

    public static final String USER_JSON = "obberen_user";
    public static final String TOKEN = "token";
}
