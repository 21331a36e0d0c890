// Stand-in for Kawa's gnu.mapping.WrongType: a procedure called with an argument it does not take.
package gnu.mapping;

public class WrongType extends RuntimeException
{
  public WrongType(ClassCastException cause, String procedure, int argument, Object value)
  {
    super(procedure + (argument > 0 ? ": argument " + argument + " has the wrong type: " + value : ": wrong arguments"), cause);
  }
}
