/*
 * Generates a random code, sends it to one phone number by SMS and reports the result through
 * onSendState. Callers take the shared instance from getSendMessageCode, then call sendCode with
 * the number, a sendType that picks the SMS template, and a callback; sendSuccess hands back the
 * exact code that was sent, and that is the only way the caller learns it.
 */
package com.jalderex.lrs.hyrcloginmodule.utils;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.HttpClientType;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.http.ProtocolType;
import com.aliyuncs.profile.DefaultProfile;
import com.jalderex.lrs.hyrcloginmodule.interFace_.onSendState;

import java.util.Random;

/**
 * 生成 6 位数字验证码并通过阿里云短信发送。
 * 请求在调用者的线程中同步执行（调用者需在子线程中调用），结果（含网络或设置错误）通过 onSendState 在同一线程回调。
 * 短信服务地址、AccessKey、签名和模板均为设置（系统属性），quiz.sms.endpoint 指向本机的短信网关替身。
 */
public class SendMessageCode {

    public enum sendType {
        /**
         * The template is read from the system property once, when sendType is first loaded, so
         * later changes to the property are not seen.
         */
        REGISTER(System.getProperty("quiz.sms.template.register", "SMS_REGISTER"));

        private final String templateCode;

        sendType(String templateCode) {
            this.templateCode = templateCode;
        }
    }

    private static SendMessageCode sendMessageCode;

    private final IAcsClient client;
    private final Random random = new Random();

    /**
     * Key and secret are read once here, while the endpoint and sign name are read again on every
     * sendCode call.
     */
    private SendMessageCode() {
        DefaultProfile profile = DefaultProfile.getProfile("cn-hangzhou",
                System.getProperty("quiz.sms.key", "quiz-sms-key"),
                System.getProperty("quiz.sms.secret", "quiz-sms-secret"));
        // 默认的 Apache 客户端与 Android 自带的 org.apache.http 冲突，使用 HttpURLConnection 实现
        profile.getHttpClientConfig().setClientType(HttpClientType.Compatible);
        client = new DefaultAcsClient(profile);
    }

    public static synchronized SendMessageCode getSendMessageCode() {
        if (sendMessageCode == null) {
            sendMessageCode = new SendMessageCode();
        }
        return sendMessageCode;
    }

    public void sendCode(String phone, sendType type, onSendState state) {
        // nextInt(900000) gives 0 to 899999, so the code is always six digits from 100000 to
        // 999999; a draw of 42 becomes 100042.
        int code = 100000 + random.nextInt(900000);
        SendSmsRequest request = new SendSmsRequest();
        request.setSysMethod(MethodType.POST);
        request.setSysProtocol(ProtocolType.HTTP);
        request.setSysEndpoint(System.getProperty("quiz.sms.endpoint", "dysmsapi.aliyuncs.com"));
        request.setPhoneNumbers(phone);
        request.setSignName(System.getProperty("quiz.sms.sign", "题库"));
        request.setTemplateCode(type.templateCode);
        request.setTemplateParam("{\"code\":\"" + code + "\"}");
        SendSmsResponse response;
        try {
            response = client.getAcsResponse(request);
        } catch (ClientException e) {
            // 网络或设置错误同样是发送失败
            e.printStackTrace();
            state.sendFailure();
            return;
        }
        // Only the reply code OK counts as sent; any other code drops the generated value and
        // reports failure.
        if ("OK".equals(response.getCode())) {
            state.sendSuccess(code);
        } else {
            state.sendFailure();
        }
    }
}
