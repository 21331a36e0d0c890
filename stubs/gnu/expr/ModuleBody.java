// Stand-in for Kawa's gnu.expr.ModuleBody: the defaults that a module's frame falls back to.
package gnu.expr;

import gnu.mapping.CallContext;

public abstract class ModuleBody
{
  // The match code for a procedure that takes no such number of arguments.
  public static final int NO_MATCH = -1;

  public Object apply0(ModuleMethod method) throws Throwable
  {
    throw new UnsupportedOperationException(method.name + " takes no 0 arguments");
  }

  public Object apply1(ModuleMethod method, Object arg1)
  {
    throw new UnsupportedOperationException(method.name + " takes no 1 argument");
  }

  public Object apply2(ModuleMethod method, Object arg1, Object arg2)
  {
    throw new UnsupportedOperationException(method.name + " takes no 2 arguments");
  }

  public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    throw new UnsupportedOperationException(method.name + " takes no 4 arguments");
  }

  public int match0(ModuleMethod method, CallContext context)
  {
    return NO_MATCH;
  }

  public int match1(ModuleMethod method, Object arg1, CallContext context)
  {
    return NO_MATCH;
  }

  public int match2(ModuleMethod method, Object arg1, Object arg2, CallContext context)
  {
    return NO_MATCH;
  }

  public int match4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4, CallContext context)
  {
    return NO_MATCH;
  }
}
