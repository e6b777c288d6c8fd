/*
 * Checked exception with no behaviour of its own; its four constructors forward message and cause
 * unchanged to Exception.
 */
package com.dorroren.gweasysoap;

public class BadContainerException extends Exception {
  private static final long serialVersionUID = 8304204538478759274L;
  
  public BadContainerException(){
    
  }
  
  public BadContainerException(String message, Throwable cause){
    super(message, cause);
  }
  
  public BadContainerException(String message){
    super(message);
  }
  
  public BadContainerException(Throwable cause){
    super(cause);
  }
}
