/*
 * Returns a new list of 25 keypad entries laid out as five rows of five in display order, each
 * built from a label, a second string, a flag and an int.
 */
package com.lanriro.calculator.diy.util;

import com.lanriro.calculator.diy.entity.JpnumModel;

import java.util.ArrayList;

public class KeypadButtons {

    public static ArrayList<JpnumModel> getButtons() {
        ArrayList<JpnumModel> buttons = new ArrayList<>();
        // Digits take int 1, AC 3, Ans 4 and the rest 2; the flag is true only on the last entry
        // of rows two to five, each of which has a non-empty second string.
        buttons.add(new JpnumModel("×", "", false, 2));
        buttons.add(new JpnumModel("x²", "^", false, 2));
        buttons.add(new JpnumModel("√", "", false, 2));
        buttons.add(new JpnumModel("(", "", false, 2));
        buttons.add(new JpnumModel(")", "", false, 2));

        buttons.add(new JpnumModel("7", "", false, 1));
        buttons.add(new JpnumModel("8", "", false, 1));
        buttons.add(new JpnumModel("9", "", false, 1));
        buttons.add(new JpnumModel("+", "", false, 2));
        buttons.add(new JpnumModel("-", "^", true, 2));

        buttons.add(new JpnumModel("4", "", false, 1));
        buttons.add(new JpnumModel("5", "", false, 1));
        buttons.add(new JpnumModel("6", "", false, 1));
        buttons.add(new JpnumModel("×", "", false, 2));
        buttons.add(new JpnumModel("÷", "°", true, 2));

        buttons.add(new JpnumModel("1", "", false, 1));
        buttons.add(new JpnumModel("2", "", false, 1));
        buttons.add(new JpnumModel("3", "", false, 1));
        buttons.add(new JpnumModel("Ans", "", false, 4));
        buttons.add(new JpnumModel("=", "∞", true, 2));

        buttons.add(new JpnumModel("0", "", false, 1));
        // Labels repeat: "×" sits at indices 0 and 13 and "=" at 19 and 21, so only position tells
        // those entries apart.
        buttons.add(new JpnumModel("=", "", false, 2));
        buttons.add(new JpnumModel(".", "", false, 2));
        buttons.add(new JpnumModel("AC", "", false, 3));
        buttons.add(new JpnumModel("%", "×", true, 2));

        return buttons;
    }
}
