/*
 * Runs Content under Robolectric, launched through the package's launcher intent, so that setup()
 * triggers onCreate and with it $define. The tests check the environments $define fills,
 * back-press dispatch to specific and generic handlers, reflective creation of a queued component,
 * the error dialog and logging. Procedures is a fake module whose selector decides whether a call
 * records its arguments in calls or throws, so each test can assert on exactly what the screen
 * invoked.
 */
package io.zaldatec.gsgrobots.PowerPanels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.google.appinventor.components.runtime.EventDispatcher;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.WrongType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
  // Test procedures: selector 1 records its arguments, selector 2 throws.
  static class Procedures extends ModuleBody
  {
    /**
     * Records calls in order: "called" for a no-argument call, or both arguments of a two-argument
     * call.
     */
    final List<Object> calls = new ArrayList<>();

    public int match0(ModuleMethod method, CallContext context)
    {
      // Leaves pc at 0, so applyN goes to apply0 for every selector.
      return 0;
    }

    public int match2(ModuleMethod method, Object arg1, Object arg2, CallContext context)
    {
      context.value1 = arg1;
      context.value2 = arg2;
      // Storing both arguments and setting pc to 2 routes the call to apply2 with them; the
      // selector is ignored, so every two-argument call is recorded.
      context.pc = 2;
      return 0;
    }

    public Object apply0(ModuleMethod method)
    {
      // Selector 2 is the throwing handler; any other selector records "called", as the init thunk
      // with selector 1 does.
      if (method.selector == 2)
      {
        throw new IllegalStateException("boom");
      }
      calls.add("called");
      return null;
    }

    public Object apply2(ModuleMethod method, Object arg1, Object arg2)
    {
      calls.add(arg1);
      calls.add(arg2);
      return null;
    }
  }

  /**
   * JUnit builds a new test instance per test method, so calls never carries entries over between
   * tests.
   */
  final Procedures procedures = new Procedures();

  static Symbol sym(String name)
  {
    return Symbol.valueOf(name);
  }

  static ActivityController<Content> launch()
  {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("io.zaldatec.gsgrobots.PowerPanels");
    // Confirms the manifest's launcher activity is Content before building it; setup() is left to
    // the caller so a test can queue work before onCreate.
    assertEquals(Content.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(Content.class, intent);
  }

  @Test
  public void startsFromTheLauncher() throws Throwable
  {
    Content screen = launch().setup().get();
    // The title comes from g$title through the after-creation thunk.
    assertEquals("Content", screen.getTitle());
    assertTrue(screen.globalVarEnvironment.containsKey(sym("*the-null-value*")));
    assertNull(screen.globalVarEnvironment.get(sym("*the-null-value*")));
    assertSame(screen, screen.globalVarEnvironment.get(sym("Content")));
    assertEquals("Content", screen.globalVarEnvironment.get(sym("g$title")));
    // Going through the ModuleMethod exercises the frame's route to lookupInFormEnvironment, not
    // just the Java method.
    assertSame(screen, screen.lookup$Mnin$Mnform$Mnenvironment.applyN(sym("Content")));
  }

  @Test
  public void backPressRunsTheHandler()
  {
    Content screen = launch().setup().get();
    // True because the handler bound by run() ran, and that handler calls finish().
    assertTrue(EventDispatcher.dispatchEvent(screen, "BackPressed"));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void formEnvironment() throws Throwable
  {
    Content screen = launch().setup().get();
    screen.add$Mnto$Mnform$Mnenvironment.applyN(sym("x"), 5);
    assertEquals(5, screen.lookup$Mnin$Mnform$Mnenvironment.applyN(sym("x")));
    // assertSame checks that results come back as the shared Boolean.TRUE and Boolean.FALSE
    // instances.
    assertSame(Boolean.TRUE, screen.is$Mnbound$Mnin$Mnform$Mnenvironment.applyN(sym("x")));
    assertSame(Boolean.FALSE, screen.is$Mnbound$Mnin$Mnform$Mnenvironment.applyN(sym("y")));
    assertSame(Boolean.FALSE, screen.lookup$Mnin$Mnform$Mnenvironment.applyN(sym("y")));
    assertEquals("d", screen.lookup$Mnin$Mnform$Mnenvironment.applyN(sym("y"), "d"));
    // A String where a Symbol is expected is refused before the call, and the message names the
    // procedure and argument 1.
    WrongType e = assertThrows(WrongType.class, () -> screen.lookup$Mnin$Mnform$Mnenvironment.applyN("x"));
    assertTrue(e.getMessage(), e.getMessage().startsWith("lookup-in-form-environment: argument 1 "));
  }

  @Test
  public void componentsAreCreatedInTheirContainer() throws Throwable
  {
    ActivityController<Content> controller = launch();
    // get() before setup() gives a constructed screen whose onCreate has not run, so the component
    // is queued before $define reads the list.
    Content screen = controller.get();
    // The container is the screen and TextView has a Context constructor, so the label is built
    // inside the screen, and the init thunk (selector 1) should record exactly one "called".
    screen.add$Mnto$Mncomponents.applyN(sym("Content"), sym("android.widget.TextView"), sym("Label1"),
        new ModuleMethod(procedures, 1, "init"));
    controller.setup();
    TextView label = (TextView)screen.lookupInFormEnvironment(sym("Label1"));
    assertSame(screen, label.getContext());
    assertEquals(List.of("called"), procedures.calls);
  }

  @Test
  public void genericHandlerGetsTheComponentAndTheFlag()
  {
    Content screen = launch().setup().get();
    // The name uses the screen's simple class name, "Content", and the event name.
    screen.addToFormEnvironment(sym("any$Content$BackPressed"), new ModuleMethod(procedures, 1, "any"));
    EventDispatcher.dispatchEvent(screen, "BackPressed");
    // The specific handler already handled the event, so the flag is false; a back press has no
    // arguments of its own, so only the component and the flag are recorded.
    assertEquals(List.of(screen, false), procedures.calls);
  }

  @Test
  public void throwingHandlerShowsRuntimeError() throws Throwable
  {
    Content screen = launch().setup().get();
    screen.addToFormEnvironment(sym("Content$BackPressed"), new ModuleMethod(procedures, 2, "throws"));
    // The throwing handler makes dispatch report the event as unhandled.
    assertFalse(EventDispatcher.dispatchEvent(screen, "BackPressed"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ShadowAlertDialog shadow = Shadow.extract(dialog);
    assertEquals("Runtime Error", shadow.getTitle());
    assertEquals("boom", shadow.getMessage());
    // The dialog alone does not end the screen; only its neutral button does.
    assertFalse(screen.isFinishing());
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
    // The procedure can also be called directly, and its dialog becomes the latest one.
    screen.process$Mnexception.applyN(new RuntimeException("again"));
    assertEquals("again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  @Test
  public void errorsAndDebugMessagesReachTheLog() throws Throwable
  {
    Content screen = launch().setup().get();
    // send-error logs while debugForm is still false, but "hidden" is dropped, so exactly two YAIL
    // entries appear, in order.
    screen.send$Mnerror.applyN("oops");
    screen.android$Mnlog$Mnform.applyN("hidden");
    screen.debugForm = true;
    screen.android$Mnlog$Mnform.applyN("shown");
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YAIL");
    assertEquals(2, logs.size());
    assertEquals(Log.ERROR, logs.get(0).type);
    assertEquals("oops", logs.get(0).msg);
    assertEquals(Log.INFO, logs.get(1).type);
    assertEquals("shown", logs.get(1).msg);
  }
}
