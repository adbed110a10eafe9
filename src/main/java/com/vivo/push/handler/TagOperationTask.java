/*
 * Handles the result of an alias or topic operation. It sorts the entries of both string lists in
 * a StringListCommand2 by one of two decoded prefixes and strips that prefix. Alias results and
 * topic results are then reported separately. Each group updates PushController's stored aliases
 * or topics only from the entries in the first list, reports a result code, and posts a result
 * task to TaskRunner.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushController;
import com.vivo.push.TaskRunner;
import com.vivo.push.command2.StringListCommand2;

import java.util.ArrayList;
import java.util.List;

final class TagOperationTask extends PushHandlerBase {
    TagOperationTask(PushCommand command) {
        super(command);
    }

    @Override
    protected final void handle(PushCommand command) {
        StringListCommand2 listCommand = (StringListCommand2) command;
        List<String> list = listCommand.getAliases();
        List<String> list2 = listCommand.getTopics();
        List<String> listAdd = new ArrayList<String>();
        List<String> listAdd2 = new ArrayList<String>();
        List<String> listAdd3 = new ArrayList<String>();
        List<String> listAdd4 = new ArrayList<String>();
        int code = listCommand.getCode();
        String sent = listCommand.getText();
        String aliastag = StringDecoder._se_v1("").intern();
        String topictag = StringDecoder._se_v1("").intern();
        // Each entry is tested for the topic prefix before the alias prefix, and entries with
        // neither prefix are dropped. String.replace removes every occurrence of the prefix, not
        // only the leading one: with a prefix "t_", the entry "t_at_b" becomes "ab".
        if (list != null) {
            for (String str : list) {
                if (str.startsWith(topictag)) {
                    listAdd2.add(str.replace(topictag, ""));
                } else if (str.startsWith(aliastag)) {
                    listAdd.add(str.replace(aliastag, ""));
                }
            }
        }
        if (list2 != null) {
            for (String str2 : list2) {
                if (str2.startsWith(topictag)) {
                    listAdd4.add(str2.replace(topictag, ""));
                } else if (str2.startsWith(aliastag)) {
                    listAdd3.add(str2.replace(aliastag, ""));
                }
            }
        }
        // The alias branch runs when either list held alias entries, but updateAliases only
        // receives the entries from getAliases.
        if (listAdd.size() > 0 || listAdd3.size() > 0) {
            if (listAdd.size() > 0) {
                PushController.getInstance().updateAliases(listAdd);
            }

            // The alias result is reported as 10000 whenever getTopics held alias-prefixed
            // entries, and as the command's own code otherwise.
            PushController.getInstance().reportResult(listCommand.getText(), listAdd3.size() > 0 ? 10000 : code);
            TaskRunner.post(new AliasResultTask(this, code, listAdd, listAdd3, sent));
        }
        // The topic branch works the same way, except it always reports the command's code.
        if (listAdd2.size() > 0 || listAdd4.size() > 0) {
            if (listAdd2.size() > 0) {
                PushController.getInstance().updateTopics(listAdd2);
            }
            PushController.getInstance().reportResult(listCommand.getText(), code);
            TaskRunner.post(new TopicResultTask(this, code, listAdd2, listAdd4, sent));
        }
    }
}
