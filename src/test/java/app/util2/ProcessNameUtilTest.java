/*
 * Checks under Robolectric that ProcessNameUtil reports the process name from the application's
 * ApplicationInfo. It also checks that a second call returns the identical String instance, which
 * shows the value is cached.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessNameUtilTest {

    @Test
    public void getProcessNameIsTheApplicationProcessAndCached() {
        String name = ProcessNameUtil.getProcessName();
        assertNotNull(name);
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().processName, name);
        assertSame(name, ProcessNameUtil.getProcessName());
    }
}
