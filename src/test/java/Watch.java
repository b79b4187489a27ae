/*
 * A JUnit rule that captures stdout and stderr around each test and fails the test when anything
 * is left after filtering.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/** Fails a test in which the game printed an exception (stderr) or one of its load and save errors (stdout). */
class Watch implements TestRule {
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            public void evaluate() throws Throwable {
                ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
                PrintStream oldOut = System.out, oldErr = System.err;
                System.setOut(new PrintStream(out, true));
                System.setErr(new PrintStream(err, true));
                try {
                    test.evaluate();
                } finally {
                    System.setOut(oldOut);
                    System.setErr(oldErr);
                }
                // Headless lines are dropped from stderr, and every stdout line without 'error' or
                // 'Error' is dropped; the remaining text must be empty.
                assertEquals("", err.toString().replaceAll("(?m)^.*(Headless|headless arguments).*\\R", "")
                        + out.toString().replaceAll("(?m)^(?!.*(error|Error)).*\\R", ""));
            }
        };
    }
}
