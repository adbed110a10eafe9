/*
 * Each test takes the registered implementation of an action type from IntentDispatcher, parses a
 * bean from JSON and runs it against a task that pending() puts into CoreConstants.pendingTasks.
 * That task's only action removes it, so whether its key is still in the map shows which next
 * action ran. The cancel tests swap the registry's database for StoredTasks and fill
 * ActivityTaskCache by reflection. tearDown puts the registry's helper back and clears
 * pendingTasks, so no test leaks its tasks or database into the next.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.activity.ActivityTask;
import com.igexin.push.core.activity.ActivityTaskCache;
import com.igexin.push.core.message.ExtIdsBean;
import com.igexin.push.core.message.PackageCheckBean;
import com.igexin.push.core.message.n;
import com.igexin.push.core.message.o;
import com.igexin.push.db.PushDbHelper;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.PushActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// C16, C17, C20, C21, C22, C39: the action types as the registry holds them. Their JSON keys are hidden
// strings (""), so the value under "" fills every field, the next action's id too. A pending task's
// remove-task action under that id shows the hand-on: the task is gone when it ran.
@RunWith(RobolectricTestRunner.class)
public class TaskActionsTest {
    /**
     * The registry's own helper, kept from setUp so tearDown can restore it after a test swaps in
     * StoredTasks.
     */
    private PushDbHelper database;

    @Before
    public void setUp() {
        CoreConstants.context = RuntimeEnvironment.getApplication();
        CoreConstants.appContext = RuntimeEnvironment.getApplication();
        CoreRegistry.Holder.getInstance().initAll();
        database = CoreRegistry.Holder.getInstance().database;
    }

    @After
    public void tearDown() {
        CoreRegistry.Holder.getInstance().database = database;
        CoreConstants.pendingTasks.clear();
    }

    private static PushMessageInterface registered(String type) {
        // The action object the dispatcher holds for that type, so the tests run what the engine
        // runs.
        return IntentDispatcher.getInstance().getAction(type);
    }

    // a pending task whose action nextId removes it
    private static PushTaskBean pending(String taskId, String messageId, String nextId) {
        // Tasks are keyed taskId + messageId, e.g. "t16" + "m" gives "t16m", the key each test
        // checks afterwards.
        PushTaskBean task = new PushTaskBean();
        task.setTaskId(taskId);
        task.setMessageId(messageId);
        BaseActionBean remove = new BaseActionBean();
        // Callers pass the same string the parsed bean carries as its next id, e.g. "[3,4]", so
        // the remove action is found under it.
        remove.setActionId(nextId);
        remove.setType(IntentDispatcher.TYPE_REMOVE_TASK);
        // An empty next id makes removal the last action.
        remove.setDoActionId("");
        task.addAction(remove);
        CoreConstants.pendingTasks.put(taskId + messageId, task);
        return task;
    }

    @Test
    public void extIdsActionTakesTheIdsAndGoesOn() throws Exception {
        PushMessageInterface action = registered(IntentDispatcher.TYPE_EXT_IDS);
        // The JSON string "[3,4]" becomes the int array {3, 4}.
        BaseActionBean bean = action.parseAction(new JSONObject("{\"\":\"[3,4]\"}"));
        assertArrayEquals(new int[]{3, 4}, ((ExtIdsBean) bean).extIds);
        // The bean's next id is "[3,4]" as well, so the remove action under that id runs and the
        // task is gone.
        assertTrue(action.executeAction(pending("t16", "m", "[3,4]"), bean));
        assertFalse(CoreConstants.pendingTasks.containsKey("t16m"));
        // no ids, or ids that are no numbers: no action
        assertNull(action.parseAction(new JSONObject("{\"\":\"[]\"}")));
        assertNull(action.parseAction(new JSONObject("{\"\":\"[\\\"x\\\"]\"}")));
        // No key, no bean.
        assertNull(action.parseAction(new JSONObject("{}")));
    }

    @Test
    public void packageCheckGoesOnWhenTheAppIsInstalled() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Registers the package with Robolectric's package manager so the check sees it installed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        PushMessageInterface action = registered(IntentDispatcher.TYPE_PACKAGE_CHECK);
        // The value under "" is an object whose own "" entry holds the package name.
        PackageCheckBean bean = (PackageCheckBean) action.parseAction(new JSONObject("{\"\":{\"\":\"com.example.other\"}}"));
        assertEquals("com.example.other", bean.packageName);
        // The next id here is the inner object's JSON text.
        assertTrue(action.executeAction(pending("t17", "m", "{\"\":\"com.example.other\"}"), bean));
        assertFalse(CoreConstants.pendingTasks.containsKey("t17m"));
        // A plain string instead of the inner object gives no bean.
        assertNull(action.parseAction(new JSONObject("{\"\":\"com.example.other\"}")));
    }

    // the two next ids: installed or not; an empty id ends the task there
    @Test
    public void packageCheckPicksTheNextActionByInstallation() {
        PushMessageInterface action = registered(IntentDispatcher.TYPE_PACKAGE_CHECK);
        PackageCheckBean bean = new PackageCheckBean();
        bean.packageName = "com.example.absent";
        bean.installedActionId = "2";
        bean.notInstalledActionId = "3";
        // The package is absent, so the action hands on to "3"; the remove action sits under "2"
        // and the task stays.
        action.executeAction(pending("t17b", "m", "2"), bean);
        assertTrue(CoreConstants.pendingTasks.containsKey("t17bm"));
        // Here the remove action sits under "3", the not-installed id, so it runs and the task is
        // gone.
        action.executeAction(pending("t17c", "m", "3"), bean);
        assertFalse(CoreConstants.pendingTasks.containsKey("t17cm"));
        // The app's own package is installed.
        bean.packageName = RuntimeEnvironment.getApplication().getPackageName();
        bean.installedActionId = "";
        // With an empty installed id the action still returns true, but nothing runs and the task
        // stays.
        assertTrue(action.executeAction(pending("t17d", "m", ""), bean));
        assertTrue(CoreConstants.pendingTasks.containsKey("t17dm"));
        bean.installedActionId = "2";
        // Installed with id "2": the remove action runs.
        action.executeAction(pending("t17e", "m", "2"), bean);
        assertFalse(CoreConstants.pendingTasks.containsKey("t17em"));
    }

    @Test
    public void reportActionHandsOnToItsNextAction() throws Exception {
        PushMessageInterface action = registered(IntentDispatcher.TYPE_REPORT);
        // The value under "" becomes the bean's next action id.
        BaseActionBean bean = action.parseAction(new JSONObject("{\"\":\"2\"}"));
        assertEquals("2", bean.getDoActionId());
        assertTrue(action.executeAction(pending("t20", "m", "2"), bean));
        assertFalse(CoreConstants.pendingTasks.containsKey("t20m"));
        // an empty next id ends the chain
        BaseActionBean last = action.parseAction(new JSONObject("{\"\":\"\"}"));
        assertTrue(action.executeAction(pending("t20b", "m", ""), last));
        assertTrue(CoreConstants.pendingTasks.containsKey("t20bm"));
        // No key, no bean.
        assertNull(action.parseAction(new JSONObject("{}")));
    }

    // the hidden key is found at 0 and the character before it is read: the open fails before any start
    @Test
    public void openActionStopsAtTheEmptyQueryKey() throws Exception {
        PushMessageInterface action = registered(IntentDispatcher.TYPE_OPEN);
        // The parsed bean keeps the URL, and its flag b stays false.
        final n bean = (n) action.parseAction(new JSONObject("{\"\":\"http://example.com/p?x=1\"}"));
        assertEquals("http://example.com/p?x=1", bean.a());
        assertFalse(bean.b);
        final PushTaskBean task = pending("t21", "m", "http://example.com/p?x=1");
        // executeAction is called in a lambda, so the expected exception can be checked.
        assertThrows(StringIndexOutOfBoundsException.class, () -> action.executeAction(task, bean));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The hand-on was never reached, so the task is still pending.
        assertTrue(CoreConstants.pendingTasks.containsKey("t21m"));
        // An empty URL, like a missing key, gives no bean.
        assertNull(action.parseAction(new JSONObject("{\"\":\"\"}")));
        assertNull(action.parseAction(new JSONObject("{}")));
    }

    // The database answers the message id stored for a task id (a query on the hidden table name ""
    // fails in SQLite, so a small in-memory table stands in for it).
    static final class StoredTasks extends PushDbHelper {
        /**
         * Task id to stored message id.
         */
        final Map<String, String> rows = new HashMap<String, String>();

        StoredTasks() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Cursor query(String table, String[] whereColumns, String[] whereArgs, String orderBy) {
            MatrixCursor cursor = new MatrixCursor(new String[]{whereColumns[0]});
            if (rows.containsKey(whereArgs[0])) {
                cursor.addRow(new Object[]{rows.get(whereArgs[0])});
            }
            return cursor;
        }

        @Override
        public int delete(String table, String[] whereColumns, String[] whereArgs) {
            // Reports 1 row deleted when the task id was stored, else 0.
            return rows.remove(whereArgs[0]) == null ? 0 : 1;
        }
    }

    // a running task that went on from its action 1
    private static PushTaskBean running(StoredTasks db, String taskId, String messageId) {
        PushTaskBean task = pending(taskId, messageId, "1");
        // The action under "1" becomes a report, so it no longer removes the task.
        task.getBaseAction("1").setType(IntentDispatcher.TYPE_REPORT);
        task.setCurrentActionid(1);
        // Moving the current id from 1 to 2 leaves the task as one that went on from action 1.
        task.setCurrentActionid(2);
        // The stored row lets the cancel find this task's message id.
        db.rows.put(taskId, messageId);
        return task;
    }

    // what PushActivity's launch keeps in the cache (its only writers are private)
    private static void launch(ActivityTask task) throws Exception {
        // Reflection is needed to reach the private method.
        Method launch = ActivityTaskCache.class.getDeclaredMethod("launchActivity", ActivityTask.class);
        launch.setAccessible(true);
        launch.invoke(ActivityTaskCache.getInstance(), task);
    }

    @Test
    public void cancelStopsTheTaskDeletesItsRowAndDropsItsActivity() throws Exception {
        StoredTasks db = new StoredTasks();
        CoreRegistry.Holder.getInstance().database = db;
        // The task id is "true" because the cancel bean parsed from {"": "true"} takes that value
        // both as its task id and as its flag.
        PushTaskBean task = running(db, "true", "m22");
        // The cached activity belongs to the same task id "true", so the cancel should drop it.
        launch(new ActivityTask(11111111L, "true"));
        PushMessageInterface action = registered(IntentDispatcher.TYPE_CANCEL);
        o bean = (o) action.parseAction(new JSONObject("{\"\":\"true\"}"));
        assertEquals("true", bean.a);
        // The value "true" sets the flag.
        assertTrue(bean.b);
        // cancel-all meets no notification service (hidden name): caught, and the action still ends well
        assertTrue(action.executeAction(task, bean));
        assertTrue(task.isStop());
        // The cancel deleted the task's stored row.
        assertFalse(db.rows.containsKey("true"));
        assertNull(ActivityTaskCache.getInstance().getTask(11111111L));
        // Any other value, such as "t", leaves the flag false.
        assertFalse(((o) action.parseAction(new JSONObject("{\"\":\"t\"}"))).b);
        assertNull(action.parseAction(new JSONObject("{}")));
    }

    @Test
    public void activityCacheKeepsTheActivityOfAnotherTask() throws Exception {
        StoredTasks db = new StoredTasks();
        CoreRegistry.Holder.getInstance().database = db;
        PushTaskBean task = running(db, "t39", "m39");
        // Same cache key as in the cancel test, but another task id.
        ActivityTask other = new ActivityTask(11111111L, "other");
        launch(other);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Launching started PushActivity.
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        o bean = new o();
        bean.a = "t39";
        // An empty next id, so the cancel hands on to nothing.
        bean.setDoActionId("");
        registered(IntentDispatcher.TYPE_CANCEL).executeAction(task, bean);
        assertTrue(task.isStop());
        // The cancel of "t39" leaves the same cached object of "other" in place.
        assertSame(other, ActivityTaskCache.getInstance().getTask(11111111L));
        ActivityTaskCache.getInstance().removeTask(other);
        // Only an explicit removeTask clears it.
        assertNull(ActivityTaskCache.getInstance().getTask(11111111L));
        // a task id without a stored row: the task runs on
        PushTaskBean unknown = pending("t39b", "m", "1");
        bean.a = "t39b";
        registered(IntentDispatcher.TYPE_CANCEL).executeAction(unknown, bean);
        // With no row for "t39b", the task is not stopped.
        assertFalse(unknown.isStop());
    }
}
