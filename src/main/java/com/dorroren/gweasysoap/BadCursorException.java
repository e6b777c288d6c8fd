/*
 * Checked exception whose three constructors pass message and cause to Exception; the cause-only
 * form uses an empty message.
 */
package com.dorroren.gweasysoap;

public class BadCursorException extends Exception {
  private static final long serialVersionUID = 4100733292743329767L;

  public BadCursorException(String msg) {
    super(msg);
  }
  public BadCursorException(String string, Throwable cause) {
    super(string, cause);
  }
  public BadCursorException(Throwable cause) {
    super("", cause);
  }
}
