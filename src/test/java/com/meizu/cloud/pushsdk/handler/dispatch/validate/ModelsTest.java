/*
 * Unit-checks the validate models: MessageConfig parsing and Parcel round trips, MessageRule
 * verdicts and field extraction, MessageState parcelling, ReportData's parameter string and
 * PushConfig parsing. Each test builds values from JSON text or setters and compares getters,
 * pinning the names and formats these classes read and write.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /** M30: a message config reads both parts from the one name "" and survives a Parcel. */
    @Test
    public void messageConfigParsesAndParcels() {
        // One inner object feeds both the trigger timeout and the display push id and key, so 7
        // appears as the int 7 and as the string "7"; control.type gives 4.
        MessageConfig config = MessageConfig.parse("{\"\":{\"\":7},\"control\":{\"type\":4}}");
        assertEquals(7, config.getTriggerConfig().getTimeout());
        assertEquals("7", config.getDisplayConfig().getPushId());
        assertEquals("7", config.getDisplayConfig().getPushKey());
        assertFalse(config.getDisplayConfig().isEnabled());
        assertEquals(4, config.getControl().getControlType());
        // A missing statistics object still yields a statistics value, but its task id is null.
        assertNull(config.getStatistics().getTaskId());
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before the parcel is read back.
        parcel.setDataPosition(0);
        MessageConfig copy = MessageConfig.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getTriggerConfig().getTimeout());
        // The same field that made display disabled at 7 makes it enabled at 0.
        assertTrue(MessageConfig.parse("{\"\":{\"\":0}}").getDisplayConfig().isEnabled());
        // Text that is not JSON gives a config with a null control rather than an exception.
        assertNull(MessageConfig.parse("not json").getControl());
        MessageConfig signed = new MessageConfig("{\"\":{\"\":1}}", "sig", "pkg");
        assertEquals("sig", signed.getDisplayConfig().getSign());
        assertEquals("pkg", signed.getDisplayConfig().getPackageName());
    }

    /** M30: the rule verdict: N = 2000000000 passes a message that carries N; expiry and title fail. */
    @Test
    public void ruleVerdicts() {
        MessageV3 message = new MessageV3();
        message.setTitle("a 2000000000");
        message.setContent("2000000000 b");
        message.setTaskId("2000000000");
        // 2000000000 appears in title, content and task id, so the rule passes; with the rule
        // value 1 the same message fails.
        assertTrue(MessageRule.checkMessage("{\"\":2000000000}", message));
        assertFalse(MessageRule.checkMessage("{\"\":1}", message));
        message.setTitle("other");
        assertFalse(MessageRule.checkMessage("{\"\":2000000000}", message));
        // extractContentField walks three nested objects down to the innermost string, here
        // "inner".
        message.setNotificationMessage("{\"\":{\"\":{\"\":\"inner\"}}}");
        assertEquals("inner", MessageRule.extractContentField(message));
        assertEquals("v", new MessageRule.RuleParam("{\"\":\"v\"}").getType());
    }

    /** M30: a state keeps its message through a Parcel; the report parameters carry the four values under "". */
    @Test
    public void stateAndReportData() throws Exception {
        // The fifth argument becomes the task id and the ninth the delayed-report millis, and both
        // survive parcelling.
        MessageState state = new MessageState(MessageV3.parse("p", "s", "d", "1", "t", "a", "9", true, 5));
        // A negative show count is carried through the Parcel unchanged.
        state.setShowCount(-1);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessageState copy = MessageState.CREATOR.createFromParcel(parcel);
        assertEquals("t", copy.getMessageV3().getTaskId());
        assertEquals(5, copy.getMessageV3().getDelayedReportMillis());
        assertEquals(-1, copy.getShowCount());
        // Fields are written in the order title, body, an unset third, channel; the unset one
        // gives an empty value, hence "=a&=b&=&=d".
        assertEquals("=a&=b&=&=d", ReportData.newBuilder().setTitle("a").setBody("b").setChannel("d").build().toParams());
        PushConfig pushConfig = new PushConfig(new JSONObject().put("", 3).toString(), "act", "t", "m");
        assertEquals(3, pushConfig.getPriority());
        assertNull(pushConfig.getTags());
    }
}
