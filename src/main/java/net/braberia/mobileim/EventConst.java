/*
 * Event names shared by the three listeners that emit them and by MobileImModule.getConstants,
 * which exports the same strings so JavaScript subscribes to exactly what is emitted.
 */
package net.braberia.mobileim;

public class EventConst {
  public static final String ON_LOGIN_RESPONSE = "onLoginResponse";
  public static final String ON_LINK_CLOSE = "onLinkClose";
  public static final String ON_KICK_OUT = "onKickOut";
  public static final String ON_RECEIVE_MESSAGE = "onReceiveMessage";
  public static final String ON_ERROR_RESPONSE = "onErrorResponse";
  public static final String MESSAGES_LOST = "messagesLost";
  public static final String MESSAGES_BE_RECEIVED = "messagesBeReceived";
}
