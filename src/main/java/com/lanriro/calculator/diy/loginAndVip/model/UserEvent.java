/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.lanriro.calculator.diy.loginAndVip.model;

public class UserEvent {
}
