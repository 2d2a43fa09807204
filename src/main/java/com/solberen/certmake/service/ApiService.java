/*
 * Wraps the server's interface endpoints for styles, fonts, creation requests, accounts, payments
 * and feedback. Every method except getPrepayid posts its arguments as form fields to the
 * inherited base url plus a path, adds from=android, sets a 5000 ms connection timeout and hands
 * the asynchronous reply to the given ICStringCallback. getPrepayid instead builds a name/val list
 * and goes through the inherited postMeth, which sends one url-encoded string body. The methods
 * keep no state of their own, return at once, and deliver results only through the callback's
 * onResponse or onError.
 */
package com.solberen.certmake.service;

import com.solberen.certmake.util.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiService extends BaseService {
    /**
     * 生成印章（形象）
     * @param fontType 字体类型
     * @param type 印章类型
     * @param centerName 中标文字
     *@param callback  回调
     */
    public void postFont(String fontType,String type,String centerName, ICStringCallback callback){
        // Sends fontType, centerName and type as separate form fields; the caller learns the
        // outcome only inside the callback.
        OkHttpUtils
                .post()
                .url(url+"/interface/postSealTest")
                .addParams("fontType", fontType)
                .addParams("centerName", centerName)
                .addParams("type", type)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
    /**
     * 加载样式
     *
     * @param callback  回调
     */
    public void loadStyle( ICStringCallback callback){
        // Carries no input beyond the from tag; the callback receives the reply text for the
        // getStyle path unchanged.
        OkHttpUtils
                .post()
                .url(url+"/interface/getStyle")
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }


    /**
     * 生成印章
     *
     * @param imei 编号
     * @param styleId 印章样式
     * @param enterWord 企业名称
     * @param centerName 中标文字
     *@param callback  回调
     */
    public void postCreate(String imei,String styleId,String enterWord,String centerName,String fontType,ICStringCallback callback){
        // styleId goes out under the field name style_id. The request carries these wire names,
        // not the Java parameter names, so renaming a parameter changes nothing on the wire.
        OkHttpUtils
                .post()
                .url(url+"/interface/postCreate")
                .addParams("imei", imei)
                .addParams("style_id", styleId)
                .addParams("enterWord", enterWord)
                .addParams("centerName", centerName)
                .addParams("fontType", fontType)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 加载样式2
     *
     * @param callback  回调
     */
    public void loadStyle2( ICStringCallback callback){
        // Same request shape as loadStyle but aimed at getStyle1; loadStyle2New is the paged form
        // of this path.
        OkHttpUtils
                .post()
                .url(url+"/interface/getStyle1")
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }


    /**
     * 生成印章2
     *
     * @param imei 编号
     * @param enterWord 企业名称
     *@param callback  回调
     */
    public void postCreate2(String imei,String sid,String enterWord,ICStringCallback callback){
        // Sends sid and enterWord as form fields to postCreate2.
        OkHttpUtils
                .post()
                .url(url+"/interface/postCreate2")
                .addParams("sid", sid)
                .addParams("enterWord", enterWord)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 判断是否已支付
     *
     * @param userid 用户aid
     *@param callback  回调
     */
    public void checkIsPay(String userid, ICStringCallback callback){
        // userid is posted as given; the paid state is read from the reply inside the callback.
        OkHttpUtils
                .post()
                .url(url+"/interface/checkIsPay")
                .addParams("userid", userid)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 获取prepayid
     *
     * @param userid   用户aid
     * @param callback 回调
     */
    public void getPrepayid(String total_amount, String title, String body,int paytype,int shoptype,String userid, ICStringCallback callback) {
        // Each parameter is a two-key map holding name and val, the shape postMeth reads; list
        // order becomes the order of pairs in the body.
        List<HashMap<String, String>> params = new ArrayList<>();
        HashMap<String, String> param = new HashMap<>();
        param.put("name", "userid");
        // Concatenating with "" turns a null userid into the text "null" instead of throwing, so
        // the body would then carry userid=null.
        param.put("val", "" + userid);
        params.add(param);
        HashMap<String, String> param1 = new HashMap<>();
        param1.put("name", "total_amount");
        param1.put("val", "" + total_amount);
        params.add(param1);
        HashMap<String, String> param2 = new HashMap<>();
        param2.put("name", "title");
        // title and body are percent-encoded here because postMeth joins name=val pairs verbatim;
        // for example, a space becomes + and an & becomes %26, so neither can split the body.
        // userid, total_amount and the two ints are inserted unencoded.
        param2.put("val","" +  URLEncoder.encode(title));
        params.add(param2);
        HashMap<String, String> param3 = new HashMap<>();
        param3.put("name", "body");
        param3.put("val", "" +URLEncoder.encode(body));
        params.add(param3);
        HashMap<String, String> param4 = new HashMap<>();
        param4.put("name", "paytype");
        // The ints become text by concatenation, e.g. paytype 1 gives "1".
        param4.put("val", "" + paytype);
        params.add(param4);
        HashMap<String, String> param5 = new HashMap<>();
        param5.put("name", "shoptype");
        param5.put("val", "" + shoptype);
        params.add(param5);
        // The full address is passed in, so postMeth adds its own base prefix only when the base
        // url does not already begin with http. postMeth appends channel and timestamp entries to
        // this same list before sending.
        postMeth(params, url +"/interface/argapppay", callback);
    }

    /**
     * 用户反馈
     *
     * @param backcontent 反馈内容
     * @param userid 用户id
     * @param callback 回调
     */
    public void feedback(String backcontent, String userid, ICStringCallback callback) {
        // Adds the app's version name from UIUtils, so each feedback text reaches the server
        // together with the version that sent it.
        OkHttpUtils
                .post()
                .url(url + "/interface/feedback")
                .addParams("userid", userid)
                .addParams("backcontent", backcontent)
                .addParams("version", UIUtils.getAppVersionName())
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }



    /**
     * 获取字体列表
     *
     * @param callback 回调
     */
    public void loadFontList( ICStringCallback callback) {
        // Carries no input beyond the from tag; the font list arrives as raw text in the callback.
        OkHttpUtils
                .post()
                .url(url + "/interface/getFontList")
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }


    /**
     * 刷新用户信息
     *
     * @param userid_aes 用户aid
     *  @param callback  回调
     */
    public void refresh(String userid_aes, ICStringCallback callback) {
        // Identifies the user by userid_aes, unlike the plain userid field that login and
        // checkIsPay send.
        OkHttpUtils
                .post()
                .url(url + "/interface/getInfo")
                .addParams("userid_aes", userid_aes)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 获取vip列表
     *
     * @param callback 回调
     */
    public void viplist(ICStringCallback callback) {
        // Carries no input beyond the from tag; the reply text is passed to the callback as it
        // comes.
        OkHttpUtils
                .post()
                .url(url + "/interface/vip_list")
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 生成订单
     *
     * @param total_amount 订单金额
     *  @param title 商品标题
     * @param body  商品详情内容
     * @param callback  回调
     */
    public void postOrder(String total_amount, String title, String body, String userid_aes,int paytype,int shoptype,ICStringCallback callback) {
        // Unlike getPrepayid, title and body go in as ordinary form params that OkHttpUtils
        // encodes itself. The user is identified by userid_aes, and paytype and shoptype are
        // turned into text by concatenation.
        OkHttpUtils
                .post()
                .url(url+"/interface/apppay")
                .addParams("userid_aes", userid_aes)
                .addParams("total_amount", total_amount)
                .addParams("title", title)
                .addParams("body", body)
                .addParams("paytype", "" + paytype)
                .addParams("shoptype", "" + shoptype)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
    /**
     * 登陆
     *
     * @param userid 用户id
     *  @param pwd 密码
     * @param callback  回调
     */
    public void login(String userid, String pwd, ICStringCallback callback) {
        // userid and pwd travel in the form body exactly as passed.
        OkHttpUtils
                .post()
                .url(url+"/interface/login")
                .addParams("userid", userid)
                .addParams("pwd", pwd)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }

    /**
     * 注册用户
     *
     * @param userid 用户id
     *  @param pwd 密码
     * @param email  邮箱
     * @param callback  回调
     */
    public void RegisterUser(String userid, String pwd, String email,String ispay, ICStringCallback callback) {
        // ispay is a String here and is forwarded unchanged alongside userid, pwd and email.
        OkHttpUtils
                .post()
                .url(url+"/interface/adduser")
                .addParams("userid", userid)
                .addParams("pwd", pwd)
                .addParams("email", email)
                .addParams("ispay", ispay)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
    /**
     * 发送邮件验证码
     *
     * @param email 邮箱
     * @param callback  回调
     */
    public void sendSmsCode(String email, ICStringCallback callback) {
        // Posts only the email field to the getyzcode path.
        OkHttpUtils
                .post()
                .url(url+"/interface/getyzcode")
                .addParams("email", email)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
    /**
     * 发送修改密码
     *
     * @param email 邮箱
     * @param code  验证码
     * @param pwd  密码
     * @param callback  回调
     */
    public void ResetPwd(String email, String code,String pwd, ICStringCallback callback) {
        // Sends email, code and pwd together in one request to resetpwd.
        OkHttpUtils
                .post()
                .url(url+"/interface/resetpwd")
                .addParams("email", email)
                .addParams("code", code)
                .addParams("pwd", pwd)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
    /**
     * 删除自己
     *
     * @param userid 用户id
     * @param password  密码
     * @param callback  回调
     */
    public void delSelf(String userid, String password, ICStringCallback callback) {
        // The secret goes under the field name password here, whereas login and RegisterUser use
        // pwd.
        OkHttpUtils
                .post()
                .url(url+"/interface/delSelf")
                .addParams("userid", userid)
                .addParams("password", password)
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }


    /**
     * 分页加载样式2New
     *
     * @param page 页码
     * @param callback  回调
     */
    public void loadStyle2New( int page,ICStringCallback callback){
        // The page number is turned into text by concatenation, e.g. 2 gives "2". No range check
        // is made, so 0 or negative values reach the server as they are.
        OkHttpUtils
                .post()
                .url(url+"/interface/getStyle1New")
                .addParams("page", page + "")
                .addParams("from", "android")
                .build()
                .connTimeOut(5000)
                .execute(callback);
    }
}
