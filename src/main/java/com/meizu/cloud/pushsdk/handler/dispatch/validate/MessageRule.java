/*
 * Decides whether an incoming push message matches a filter rule given as a JSON string, and reads
 * a nested field out of a message's notification JSON. checkMessage turns the rule into a
 * MessageRule through parseRule. It then tests expiry, title, content, task id and a type-specific
 * keyword against the MessageV3, in that order, and stops at the first failure. Unset rule fields
 * keep defaults that match anything, except expire time and type, whose defaults make the check
 * fail. RuleParam separately parses a name, value and type from its own JSON string.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息规则
 **/
public class MessageRule {

    /**
     * Compared against the current epoch seconds; the default 0 means a rule with no expire time
     * is already expired.
     */
    private int expireTime;//过期时间(秒)
    /**
     * The value -1 means no task id filter.
     */
    private String taskId = String.valueOf(-1);//下发任务id
    /**
     * Empty defaults for title, content and keyword match every message, because any string
     * contains the empty string.
     */
    private String title = "";//标题
    private String content = "";//消息内容
    /**
     * -1 means no type was set, which makes checkMessage return false.
     */
    private int type = -1;//点击动作
    private String keyword = "";//关键字

    /**
     * 从通知消息中取嵌套字段值
     **/
    public static String extractContentField(MessageV3 message) {
        String innerKey = StringDecoder._se_v1("").intern();
        String fieldKey = StringDecoder._se_v1("").intern();
        String notificationMessage = message.getNotificationMessage();
        String tag = StringDecoder._se_v1("").intern();
        // Stays null when the message has no notification JSON or when neither lookup finds the
        // field.
        String fieldValue = null;
        if (!TextUtils.isEmpty(notificationMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(notificationMessage);
                // getJSONObject throws when this outer key is missing or not an object; the catch
                // logs it and the finally block still tries the top-level lookup.
                JSONObject outerObject = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                JSONObject innerObject;
                if (!outerObject.isNull(innerKey)) {
                    innerObject = outerObject.getJSONObject(innerKey);
                    if (!innerObject.isNull(fieldKey)) {
                        fieldValue = innerObject.getString(fieldKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // 嵌套字段为空时从顶层取
                if (TextUtils.isEmpty(fieldValue)) {
                    // Runs even when the first parse failed. If the text is not JSON at all, this
                    // parse fails again, the exception is ignored and null is returned.
                    try {
                        JSONObject jsonObject = new JSONObject(notificationMessage);
                        fieldValue = jsonObject.getString(fieldKey);
                    } catch (Exception e) {
                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + fieldValue);

        return fieldValue;
    }

    /**
     * 校验消息是否符合条件
     **/
    public static boolean checkMessage(String rule, MessageV3 message) {
        // parseRule never returns null, so a rule that fails to parse becomes all defaults and is
        // then rejected by the expiry check.
        MessageRule messageRule = parseRule(rule);
        String ruleInfo = StringDecoder._se_v1("").intern() + messageRule;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, ruleInfo);
        // For example, a rule whose expire time is 0 or any past second fails here, before the
        // other checks run.
        if (System.currentTimeMillis() / 1000 > messageRule.getExpireTime()) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } else if (!message.getTitle().contains(messageRule.getTitle())) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } else if (!message.getContent().contains(messageRule.getContent())) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } else if (!String.valueOf(-1).equals(messageRule.getTaskId()) && !messageRule.getTaskId().equals(message.getTaskId())) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } else if (messageRule.getType() != -1) {
            switch (messageRule.getType()) {
                // Type 1 looks for the keyword as a substring of the message's activity.
                case 1:
                    if (message.getActivity().contains(messageRule.getKeyword())) {
                        return true;
                    } else {
                        DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                        // break leaves the switch and reaches the final return false.
                        break;
                    }
                // Type 2 looks for the keyword inside the message's web URL.
                case 2:
                    if (message.getWebUrl().contains(messageRule.getKeyword())) {
                        return true;
                    } else {
                        DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                        break;
                    }
                case 3:
                    // Type 3 converts the message and looks for the keyword inside its
                    // self-defined content string.
                    MzPushMessage pushMessage = MzPushMessage.fromMessageV3(message);
                    if (pushMessage.getSelfDefineContentString().contains(messageRule.getKeyword())) {
                        return true;
                    } else {
                        DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                        break;
                    }
                // Any other type passes without a keyword check; for example, type 4 returns true
                // once expiry, title, content and task id have passed.
                default:
                    return true;
            }
        } else {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        }

        return false;
    }

    /**
     * Builds a MessageRule from JSON and fills only keys that are present and not null. Any
     * exception, not only a JSON error, is logged and leaves the remaining fields at their
     * defaults. For example, a non-numeric type stops parsing before the keyword is read.
     */
    private static MessageRule parseRule(String rule) {
        String keywordKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String expireTimeKey = StringDecoder._se_v1("").intern();

        MessageRule messageRule = new MessageRule();
        try {
            JSONObject messageRuleObject = new JSONObject(rule);
            if (!messageRuleObject.isNull(expireTimeKey)) {
                messageRule.setExpireTime(messageRuleObject.getInt(expireTimeKey));
            }
            if (!messageRuleObject.isNull(taskIdKey)) {
                messageRule.setTaskId(messageRuleObject.getString(taskIdKey));
            }
            if (!messageRuleObject.isNull(titleKey)) {
                messageRule.setTitle(messageRuleObject.getString(titleKey));
            }
            if (!messageRuleObject.isNull(contentKey)) {
                messageRule.setContent(messageRuleObject.getString(contentKey));
            }
            if (!messageRuleObject.isNull(typeKey)) {
                messageRule.setType(messageRuleObject.getInt(typeKey));
            }
            if (!messageRuleObject.isNull(keywordKey)) {
                messageRule.setKeyword(messageRuleObject.getString(keywordKey));
            }
        } catch (Exception e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        }

        return messageRule;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.expireTime +
                StringDecoder._se_v1("").intern() + this.taskId +
                StringDecoder._se_v1("").intern() + this.title +
                StringDecoder._se_v1("").intern() + this.content +
                StringDecoder._se_v1("").intern() + this.type +
                StringDecoder._se_v1("").intern() + this.keyword;
    }

    /**
     * Holds a name, value and type parsed from a JSON string; an empty or null input leaves all
     * three null.
     */
    public static class RuleParam {
        public String name;
        public String value;
        /**
         * Package-private, so code outside the package reads it only through getType.
         */
        String type;

        public RuleParam(String ruleParam) {
            String typeKey = StringDecoder._se_v1("").intern();
            String valueKey = StringDecoder._se_v1("").intern();
            String nameKey = StringDecoder._se_v1("").intern();

            if (!TextUtils.isEmpty(ruleParam)) {
                try {
                    JSONObject ruleParamObject = new JSONObject(ruleParam);
                    if (!ruleParamObject.isNull(nameKey)) {
                        this.setName(ruleParamObject.getString(nameKey));
                    }
                    if (!ruleParamObject.isNull(valueKey)) {
                        this.setValue(ruleParamObject.getString(valueKey));
                    }
                    if (!ruleParamObject.isNull(typeKey)) {
                        this.setType(ruleParamObject.getString(typeKey));
                    }
                } catch (JSONException e) {
                    String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
                }
            }
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + this.name +
                    StringDecoder._se_v1("").intern() + this.value +
                    StringDecoder._se_v1("").intern() + this.type;
        }
    }
}
