// Stand-in of Minecraft 1.20.1 for running bellera here: runs a mob's goals by priority, one goal per flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();
    private final List<Entry> running = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); } // addGoal

    /** Stops goals that can't go on, starts usable ones whose flags are free (or held by a lower, interruptable goal), then ticks the running ones. */
    public void tick() {
        for (Entry entry : new ArrayList<>(running)) if (!entry.goal.m_8045_()) stop(entry);
        List<Entry> sorted = new ArrayList<>(goals);
        sorted.sort((a, b) -> Integer.compare(a.priority, b.priority));
        for (Entry entry : sorted) {
            if (running.contains(entry) || !canReplace(entry) || !entry.goal.m_8036_()) continue;
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = locks.get(flag);
                if (holder != null) stop(holder);
                locks.put(flag, entry);
            }
            running.add(entry);
            entry.goal.m_8056_();
        }
        for (Entry entry : new ArrayList<>(running)) entry.goal.m_8037_();
    }

    private boolean canReplace(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = locks.get(flag);
            if (holder != null && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry entry) {
        if (!running.remove(entry)) return;
        entry.goal.m_8041_();
        locks.values().removeIf(holder -> holder == entry);
    }
}
