/*
 * Declares a bean type that holds no fields and defines no methods.
 */
package com.evberen.salon.bean;

public class ConversationUserBean {
}
