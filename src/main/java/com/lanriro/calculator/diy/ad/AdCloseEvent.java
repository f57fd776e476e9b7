/*
 * Empty EventBus marker posted when the interstitial ad step ends or is skipped.
 */
package com.lanriro.calculator.diy.ad;

public class AdCloseEvent {}
