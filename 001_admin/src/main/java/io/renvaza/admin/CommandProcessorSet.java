/*
 * Registry of command processors keyed by unique name and also grouped by group name. Groups
 * iterate in sorted order for the help output.
 */
package io.renvaza.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class CommandProcessorSet {
    private final Map<String, CommandProcessor> mItems = new HashMap<>();
    private final SortedMap<String, List<CommandProcessor>> mGroups = new TreeMap<>();

    final CommandProcessor get(String name) {
        return mItems.get(name);
    }

    /**
     * Returns null for an unknown group name.
     */
    final List<CommandProcessor> getAll(String groupName) {
        return mGroups.get(groupName);
    }

    final Set<String> getGroupNames() {
        return mGroups.keySet();
    }

    /**
     * A repeated name throws before either map is touched, so the two maps stay consistent.
     * Processors within a group keep insertion order.
     */
    final void add(CommandProcessor processor) {
        if (mItems.containsKey(processor.getName())) {
            throw new RuntimeException(String.format("Processor '%s' has existed", processor.getName()));
        }

        mItems.put(processor.getName(), processor);
        mGroups.computeIfAbsent(processor.getGroupName(), key -> new ArrayList<CommandProcessor>()).add(processor);
    }
}
