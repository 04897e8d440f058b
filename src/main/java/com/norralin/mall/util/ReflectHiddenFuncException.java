/*
 * Checked exception with only the four standard constructors, each passing its reason and/or cause
 * straight to Exception; it adds no state.
 */
package com.norralin.mall.util;

public class ReflectHiddenFuncException extends Exception
{

  private static final long serialVersionUID = 1L;

  public ReflectHiddenFuncException()
  {
    super();
  }
  
  public ReflectHiddenFuncException( String reason )
  {
    super( reason );
  }
  
  public ReflectHiddenFuncException( String reason, Throwable tr )
  {
    super( reason, tr );
  }
  
  public ReflectHiddenFuncException( Throwable tr )
  {
    super( tr );
  }
}
