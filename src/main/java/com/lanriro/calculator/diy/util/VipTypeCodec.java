package com.lanriro.calculator.diy.util;

import com.lanriro.calculator.diy.loginAndVip.model.VipGoodsModel;

/**
 * Turns a plan's display name into the type code sent to the backend and kept on the user.
 */
public class VipTypeCodec {
    /**
     * 月度会员 -> "1", 年度会员 -> "2", 永久会员 -> "3"; any other name -> "0" (no plan).
     */
    public static String getVipType(String planName) {
        if (VipGoodsModel.MONTH_VIP.equals(planName)) {
            return "1";
        }
        if (VipGoodsModel.YEAR_VIP.equals(planName)) {
            return "2";
        }
        if (VipGoodsModel.FOREVER_VIP.equals(planName)) {
            return "3";
        }
        return "0";
    }
}
