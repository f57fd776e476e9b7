package com.lanriro.calculator.diy.loginAndVip.model;

import java.util.List;

/**
 * Server reply with a code, a message and the purchasable VIP plans as payload.
 */
public class VipConfigModel {
    private int code;
    private String msg;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }
}
