/*
 * Empty EventBus marker posted when the video ad step ends or is skipped.
 */
package com.lanriro.calculator.diy.ad;

public class AdDialogCloseEvent {}
