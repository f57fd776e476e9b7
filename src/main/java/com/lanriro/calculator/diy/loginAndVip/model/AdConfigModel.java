/*
 * Holds a response with an int status code, a message and a string-to-string map payload, read and
 * written only through plain getters and setters; the three constants name status values it may
 * carry.
 */
package com.lanriro.calculator.diy.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    public static final int SUCCESSCODE = 200;//成功

    public static final int ERRORCODE = 0;//失败

    public static final int USEREXISTCODE = 1;//用户存在

    private int code;
    private String msg;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
