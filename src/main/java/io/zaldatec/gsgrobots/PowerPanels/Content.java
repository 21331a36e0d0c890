/*
 * Builds an Android screen in two phases: run() only queues work into lists and maps, and
 * $define() then registers the queued events with EventDispatcher, evaluates the global-variable
 * thunks into globalVarEnvironment, runs the after-creation thunks, creates components
 * reflectively inside their containers and finally runs their init thunks. formEnvironment ties
 * these together by holding the screen itself, the created components and the event handlers under
 * interned Symbol names. Events come back through dispatchEvent, which applies the handler named
 * component$event, and through dispatchGenericEvent, which applies any any$Type$Event handler. The
 * static Content field shares the screen with the static lambdas, so it is set before any thunk
 * runs. Failures end in processException's error dialog.
 */
package io.zaldatec.gsgrobots.PowerPanels;

import android.app.AlertDialog;
import android.util.Log;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;

import gnu.expr.ModuleMethod;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screen Content. Its procedures are ModuleMethods that Content$frame routes back to the
 * members below; run() is the screen's own top level, and $define() builds the screen from it.
 */
public class Content extends Form implements Runnable
{
  // The screen, for the static lambdas.
  public static Content Content;
  /**
   * Static, yet reassigned by every constructor, so these four always belong to the most recently
   * built Content; run() and $define() queue them as thunks.
   */
  static ModuleMethod lambda$Fn2;
  static ModuleMethod lambda$Fn3;
  static ModuleMethod lambda$Fn4;
  static ModuleMethod lambda$Fn5;
  /**
   * Each procedure is the one shared frame plus a selector number, so no two may share a number;
   * the name string is what argument-type errors report, as the test of lookup-in-form-environment
   * checks.
   */
  public final ModuleMethod getSimpleName;
  public final ModuleMethod android$Mnlog$Mnform;
  public final ModuleMethod add$Mnto$Mnform$Mnenvironment;
  public final ModuleMethod lookup$Mnin$Mnform$Mnenvironment;
  public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment;
  public final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment;
  public final ModuleMethod add$Mnto$Mnevents;
  public final ModuleMethod add$Mnto$Mncomponents;
  public final ModuleMethod add$Mnto$Mnglobal$Mnvars;
  public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation;
  public final ModuleMethod send$Mnerror;
  public final ModuleMethod process$Mnexception;
  public final ModuleMethod dispatchEvent;
  public final ModuleMethod dispatchGenericEvent;
  public final ModuleMethod lookup$Mnhandler;
  public final ModuleMethod $define;
  public final ModuleMethod Content$BackPressed;

  // When set, androidLogForm writes to the Android log.
  public boolean debugForm;
  /**
   * Keys are interned Symbols, so lookups must build them with Symbol.valueOf of the same name;
   * values are the screen (under "Content"), created components and handlers under
   * "Component$Event" or "any$Type$Event".
   */
  final Map<Symbol, Object> formEnvironment = new HashMap<>();
  /**
   * Filled only by $define from the globalVars thunks; lambda3 reads g$title from here, so it must
   * be filled before the after-creation thunks run.
   */
  final Map<Symbol, Object> globalVarEnvironment = new HashMap<>();
  // Registrations that $define consumes: {component, event}, {container, type, name, init thunk},
  // {variable, value thunk} and thunks.
  final List<Object[]> events = new ArrayList<>();
  final List<Object[]> components = new ArrayList<>();
  final List<Object[]> globalVars = new ArrayList<>();
  final List<Object> formDoAfterCreation = new ArrayList<>();

  public Content()
  {
    // One frame backs every procedure below, and $main links it to this screen.
    Content$frame frame = new Content$frame();
    frame.$main = this;
    getSimpleName = new ModuleMethod(frame, 1, "getSimpleName");
    android$Mnlog$Mnform = new ModuleMethod(frame, 2, "android-log-form");
    add$Mnto$Mnform$Mnenvironment = new ModuleMethod(frame, 3, "add-to-form-environment");
    lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 4, "lookup-in-form-environment");
    is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 6, "is-bound-in-form-environment");
    add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod(frame, 7, "add-to-global-var-environment");
    add$Mnto$Mnevents = new ModuleMethod(frame, 8, "add-to-events");
    add$Mnto$Mncomponents = new ModuleMethod(frame, 9, "add-to-components");
    add$Mnto$Mnglobal$Mnvars = new ModuleMethod(frame, 10, "add-to-global-vars");
    add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod(frame, 11, "add-to-form-do-after-creation");
    send$Mnerror = new ModuleMethod(frame, 12, "send-error");
    process$Mnexception = new ModuleMethod(frame, 13, "process-exception");
    dispatchEvent = new ModuleMethod(frame, 14, "dispatchEvent");
    dispatchGenericEvent = new ModuleMethod(frame, 15, "dispatchGenericEvent");
    lookup$Mnhandler = new ModuleMethod(frame, 16, "lookup-handler");
    lambda$Fn2 = new ModuleMethod(frame, 17, "lambda2");
    $define = new ModuleMethod(frame, 18, "$define");
    lambda$Fn3 = new ModuleMethod(frame, 19, "lambda3");
    Content$BackPressed = new ModuleMethod(frame, 20, "Content$BackPressed");
    lambda$Fn4 = new ModuleMethod(frame, 21, "lambda4");
    lambda$Fn5 = new ModuleMethod(frame, 22, "lambda5");
  }

  /**
   * Evaluates nothing itself: the title thunk, the two global variables, the back-press handler
   * and its event are only recorded for $define to process.
   */
  public void run()
  {
    addToFormDoAfterCreation(lambda$Fn3);
    addToGlobalVars(Symbol.valueOf("Content"), lambda$Fn4);
    addToGlobalVars(Symbol.valueOf("g$title"), lambda$Fn5);
    addToFormEnvironment(Symbol.valueOf("Content$BackPressed"), Content$BackPressed);
    // Together with the binding above, this makes lookupHandler("Content", "BackPressed") find
    // Content$BackPressed once the event is dispatched.
    addToEvents(Symbol.valueOf("Content"), Symbol.valueOf("BackPressed"));
  }

  public void $define()
  {
    try
    {
      run();
    }
    catch (Exception e)
    {
      // The message may be null, which is logged as "null"; after the dialog, $define goes on with
      // whatever run() managed to queue.
      androidLogForm(e.getMessage());
      processException(e);
    }
    // Must come before the thunks below: lambda4 returns this static and lambda3 calls setTitle on
    // it.
    Content = this;
    // Binding the screen under its own name lets components whose container is "Content" find it,
    // and lets dispatchEvent's identity check pass for events the screen raises.
    addToFormEnvironment(Symbol.valueOf("Content"), this);
    for (Object[] event : events)
    {
      // Symbol.toString() gives the bare name, so a queued {Content, BackPressed} is registered as
      // the strings "Content" and "BackPressed".
      EventDispatcher.registerEventForDelegation(this, event[0].toString(), event[1].toString());
    }
    try
    {
      // Queued last, so it is evaluated after the other globals; lambda2 yields null and HashMap
      // keeps the key with a null value.
      addToGlobalVars(Symbol.valueOf("*the-null-value*"), lambda$Fn2);
      // Globals run before the after-creation thunks because lambda3 reads g$title: lambda5 stores
      // "Content" under g$title, and lambda3 then sets the title to "Content".
      for (Object[] var : globalVars)
      {
        addToGlobalVarEnvironment((Symbol)var[0], ((ModuleMethod)var[1]).applyN());
      }
      for (Object thunk : formDoAfterCreation)
      {
        ((ModuleMethod)thunk).applyN();
      }
      // All components are created in this pass before any init thunk runs, so an init thunk can
      // use any component; a container must be listed before its children, because it is looked up
      // during this same pass.
      for (Object[] component : components)
      {
        // An unbound container gives Boolean.FALSE, which no matching constructor accepts, so the
        // component is then silently not created.
        Object container = lookupInFormEnvironment((Symbol)component[0]);
        // getConstructors lists public constructors in no particular order, so if several
        // one-argument constructors accept the container, the one used is not fixed; for TextView
        // with the screen as container, TextView(Context) matches.
        for (Constructor<?> constructor : Class.forName(component[1].toString()).getConstructors())
        {
          if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(container))
          {
            addToFormEnvironment((Symbol)component[2], constructor.newInstance(container));
            break;
          }
        }
      }
      for (Object[] component : components)
      {
        // A null init thunk means the component needs no initialisation.
        if (component[3] != null)
        {
          ((ModuleMethod)component[3]).applyN();
        }
      }
    }
    catch (Throwable e)
    {
      // One try covers every step, so the first failure skips all later variables, thunks and
      // components.
      processException(e);
    }
  }

  static Object lambda2()
  {
    return null;
  }

  /**
   * The cast fails, and $define's catch reports it, if g$title holds anything but a CharSequence;
   * Values.empty is the no-value result.
   */
  static Object lambda3()
  {
    Content.setTitle((CharSequence)Content.globalVarEnvironment.get(Symbol.valueOf("g$title")));
    return Values.empty;
  }

  static Object lambda4()
  {
    return Content;
  }

  static Object lambda5()
  {
    return "Content";
  }

  /**
   * Ends the screen; because no exception escapes, dispatchEvent reports the back press as
   * handled.
   */
  public Object Content$BackPressed()
  {
    finish();
    return Values.empty;
  }

  /**
   * dispatchGenericEvent builds handler names from this, e.g. "Content" for this screen; a null
   * object throws.
   */
  public Object getSimpleName(Object object)
  {
    return object.getClass().getSimpleName();
  }

  /**
   * Off by default, so messages are dropped unless debugForm is set; they go to tag YAIL at info
   * level.
   */
  public void androidLogForm(Object message)
  {
    if (debugForm)
    {
      Log.i("YAIL", String.valueOf(message));
    }
  }

  /**
   * Unlike androidLogForm, this always logs, at error level, regardless of debugForm.
   */
  public void sendError(Object error)
  {
    Log.e("YAIL", String.valueOf(error));
  }

  public void processException(Object ex)
  {
    // The argument must be a Throwable or the cast throws; the screen stays open until the neutral
    // button is pressed, which calls finish().
    new AlertDialog.Builder(this).setTitle("Runtime Error").setMessage(((Throwable)ex).getMessage())
        .setNeutralButton("End Application", (dialog, which) -> finish()).show();
  }

  public void addToFormEnvironment(Symbol name, Object object)
  {
    formEnvironment.put(name, object);
  }

  public Object lookupInFormEnvironment(Symbol name)
  {
    // A missing name returns Boolean.FALSE, which cannot be told apart from a name bound to FALSE;
    // isBoundInFormEnvironment tells them apart.
    return lookupInFormEnvironment(name, Boolean.FALSE);
  }

  public Object lookupInFormEnvironment(Symbol name, Object defaultValue)
  {
    // A key present with a null value returns null, not the default.
    return formEnvironment.getOrDefault(name, defaultValue);
  }

  public boolean isBoundInFormEnvironment(Symbol name)
  {
    return formEnvironment.containsKey(name);
  }

  public void addToGlobalVarEnvironment(Symbol name, Object object)
  {
    globalVarEnvironment.put(name, object);
  }

  public void addToEvents(Object componentName, Object eventName)
  {
    // Nothing is deduplicated: the same pair added twice is registered twice by $define.
    events.add(new Object[] {componentName, eventName});
  }

  public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk)
  {
    // Only $define reads this list, so entries added after it has run are never instantiated.
    components.add(new Object[] {containerName, componentType, componentName, initThunk});
  }

  public void addToGlobalVars(Object var, Object valueThunk)
  {
    globalVars.add(new Object[] {var, valueThunk});
  }

  public void addToFormDoAfterCreation(Object thunk)
  {
    formDoAfterCreation.add(thunk);
  }

  public boolean dispatchEvent(Component component, String registeredName, String eventName, Object[] args)
  {
    // The object bound under the registered name must be the very component raising the event; an
    // unbound name gives FALSE, so the event is refused and false is returned.
    if (lookupInFormEnvironment(Symbol.valueOf(registeredName)) != component)
    {
      return false;
    }
    try
    {
      ((ModuleMethod)lookupHandler(registeredName, eventName)).applyN(args);
      return true;
    }
    catch (Throwable e)
    {
      androidLogForm(e.getMessage());
      processException(e);
      return false;
    }
  }

  public void dispatchGenericEvent(Component component, String eventName, boolean notAlreadyHandled, Object[] args)
  {
    // For the screen's back press this is any$Content$BackPressed.
    Symbol name = Symbol.valueOf("any$" + getSimpleName(component) + "$" + eventName);
    if (isBoundInFormEnvironment(name))
    {
      // The handler gets the component and the flag ahead of the event's own arguments, e.g.
      // [screen, false] for a back press already handled.
      Object[] all = new Object[args.length + 2];
      all[0] = component;
      all[1] = notAlreadyHandled;
      System.arraycopy(args, 0, all, 2, args.length);
      try
      {
        ((ModuleMethod)lookupInFormEnvironment(name)).applyN(all);
      }
      catch (Throwable e)
      {
        // Unlike dispatchEvent, a failure here is not logged, only shown in the dialog.
        processException(e);
      }
    }
  }

  public Object lookupHandler(Object componentName, Object eventName)
  {
    // Concatenation uses toString, so Symbols and Strings both work: "Content" and "BackPressed"
    // give Content$BackPressed.
    return lookupInFormEnvironment(Symbol.valueOf(componentName + "$" + eventName));
  }
}
