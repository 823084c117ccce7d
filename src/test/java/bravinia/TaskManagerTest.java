/*
 * Tests that when a task's update returns false during TaskManager.update, the task is destroyed
 * without the tasks created after it losing their turn in that same pass.
 */
package bravinia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskManagerTest {

    @Test
    public void aFinishedTaskSkipsNoneThatFollowIt() {
        final List<String> log = new ArrayList<String>();
        TaskManager mgr = new TaskManager(1, 4);
        // The three tasks are created in order a, b, c, and only a returns false from update.
        for (final String name : new String[] { "a", "b", "c" }) {
            mgr.create(new Task() {
                public void destructor(Object argv) {
                    log.add(name + " end");
                }

                public boolean update(Object argv) {
                    log.add(name);
                    return !name.equals("a");
                }
            }, 0);
        }

        mgr.update(null);
        mgr.update(null);

        // In the first pass a runs and ends, then b and c still run; in the second pass only b and
        // c run.
        assertEquals("[a, a end, b, c, b, c]", log.toString());
    }
}
