/*
 * Checked exception that carries a required string code alongside the usual message and cause, and
 * prints the two together. Every constructor throws NullPointerException for a null code. Only the
 * code-and-message constructor stores a separate detail message, and it also rejects a null
 * message.
 */
package com.norralin.mall.util;

/**
 * 带code字段的异常类
 * 
 */
public class CodeException extends java.lang.Exception
{

  private static final long serialVersionUID = 1L;

  private String code = null;

  /**
   * Set only by the two-argument constructor; it stays null for the other three.
   */
  private String detailMessage = null;

  public CodeException( String code )
  {
    if( code == null )
    {
      throw new java.lang.NullPointerException();
    }
    this.code = code;
  }

  public CodeException( String code, String detailMessage )
  {
    super( detailMessage );
    
    if( code == null )
    {
      throw new java.lang.NullPointerException();
    }
    this.code = code;
    if( detailMessage == null )
    {
      throw new java.lang.NullPointerException();
    }
    this.detailMessage = detailMessage;
  }


  public CodeException( String code, String message, java.lang.Throwable cause )
  {
    super( message, cause );
    if( code == null )
    {
      throw new java.lang.NullPointerException();
    }
    this.code = code;
  }

  public CodeException( String code, java.lang.Throwable cause )
  {
    super( cause );
    if( code == null )
    {
      throw new java.lang.NullPointerException();
    }
    this.code = code;
  }

  public String getCode()
  {
    return code;
  }
  
  public String getDetailMessage()
  {
    return this.detailMessage;
  }

  public String getCodeAndMessage()
  {
    // Puts the code in brackets after the localized message, with an empty string passed as the
    // fallback for a null message; e.g. code "E1" with message "bad" gives "bad[code:E1]".
    return new StringBuilder(String.valueOf(StringUtilities.toStringWhenNull(getLocalizedMessage(), ""))).append("[code:").append(code).append("]").toString();
  }

  @Override
  public String toString()
  {
    String name = getClass().getName();
    
    return new StringBuilder(name).append(": ").append(getCodeAndMessage()).toString();
  }

}
