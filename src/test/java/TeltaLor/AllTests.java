package TeltaLor;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** One emulator for the whole run: the jobs in order, Salir last since it ends the MIDlet. */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, MenuTest.class, ExitTest.class })
public class AllTests {
}
