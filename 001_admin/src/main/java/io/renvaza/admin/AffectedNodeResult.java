/*
 * Result of a bulk operation: count nodes were affected out of max_count.
 */
package io.renvaza.admin;

public class AffectedNodeResult {
    public int count;
    public int max_count;

    public AffectedNodeResult() {

    }

    public AffectedNodeResult(int count, int maxCount) {
        this.count = count;
        this.max_count = maxCount;
    }

    final int getUnaffectedNodeCount() {
        return max_count - count;
    }
}
