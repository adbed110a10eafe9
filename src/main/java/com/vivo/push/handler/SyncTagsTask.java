/*
 * Splits the two string lists of a StringListCommand2 into tags and aliases by prefix, applies
 * them through PushController and posts result tasks. Each input list yields its own tag list and
 * alias list, so four lists are built. For each kind that has any entries, a result is reported
 * under the command text and a TopicResultTask or AliasResultTask is posted with the original
 * code.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushController;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskRunner;
import com.vivo.push.command2.StringListCommand2;

import java.util.ArrayList;
import java.util.List;

final class SyncTagsTask extends PushHandlerBase {
    SyncTagsTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
        StringListCommand2 stringListCommand2 = (StringListCommand2) command;
        List<String> aliases = stringListCommand2.getAliases();
        List<String> topics = stringListCommand2.getTopics();
        List<String> tagsFromAliases = new ArrayList<>();
        List<String> aliasesFromAliases = new ArrayList<>();
        List<String> tagsFromTopics = new ArrayList<>();
        List<String> aliasesFromTopics = new ArrayList<>();
        int code = stringListCommand2.getCode();
        String text = stringListCommand2.getText();
        String tagPrefix = StringDecoder._se_v1("").intern();
        String aliasPrefix = StringDecoder._se_v1("").intern();
        // Entries are sorted by their prefix, which is stripped off
        if (aliases != null) {
            for (String item : aliases) {
                // The alias prefix is tested first, so an entry matching both prefixes counts as
                // an alias, and an entry matching neither is dropped. replace strips every
                // occurrence of the prefix, not just the leading one. Null lists are skipped
                // entirely.
                if (item.startsWith(aliasPrefix)) {
                    aliasesFromAliases.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    tagsFromAliases.add(item.replace(tagPrefix, ""));
                }
            }
        }
        if (topics != null) {
            for (String item : topics) {
                if (item.startsWith(aliasPrefix)) {
                    aliasesFromTopics.add(item.replace(aliasPrefix, ""));
                } else if (item.startsWith(tagPrefix)) {
                    tagsFromTopics.add(item.replace(tagPrefix, ""));
                }
            }
        }

        if (tagsFromAliases.size() > 0 || tagsFromTopics.size() > 0) {
            if (tagsFromAliases.size() > 0) {
                // Only tags from the first list are added; tags from the topics list are only
                // passed on to TopicResultTask.
                PushController.getInstance().addTags(tagsFromAliases);
            }
            int resultCode = code;
            if (tagsFromTopics.size() > 0) {
                // Any tag from the topics list changes the reported code to 10000, while the
                // posted task still receives the original code.
                resultCode = 10000;
            }
            PushController.getInstance().reportResult(stringListCommand2.getText(), resultCode);
            TaskRunner.post(new TopicResultTask(this, code, tagsFromAliases, tagsFromTopics, text));
        }

        if (aliasesFromAliases.size() > 0 || aliasesFromTopics.size() > 0) {
            if (aliasesFromAliases.size() > 0) {
                // Only the first alias is applied: with two stripped aliases only the first is
                // set, though both lists go to AliasResultTask.
                PushController.getInstance().setAlias(aliasesFromAliases.get(0));
            }
            PushController.getInstance().reportResult(stringListCommand2.getText(), code);
            TaskRunner.post(new AliasResultTask(this, code, aliasesFromAliases, aliasesFromTopics, text));
        }
    }
}
