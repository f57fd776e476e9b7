package com.lanriro.calculator.diy.entity;

/**
 * One key of the keypad: the text it shows and acts by, and its type (1 digit, 2 operator, 3 AC,
 * 4 Ans), which picks its look. The second text and the flag are kept as given; nothing reads them.
 */
public class JpnumModel {
    private final String text;
    private final String secondText;
    private final boolean flag;
    private final int type;

    public JpnumModel(String text, String secondText, boolean flag, int type) {
        this.text = text;
        this.secondText = secondText;
        this.flag = flag;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
