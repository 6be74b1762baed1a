/*
 * Holds four int counts as an immutable value with equality over all four fields, a hash built
 * from the same fields, and a debug string. Because equals and hashCode read the same four fields,
 * equal instances always share a hash.
 */
package app.exit;

/**
 * Immutable value holding four integer fields.
 */
public final class AlertUpperBudget {

    public final int budget;
    public final int count;
    public final int registerCount;
    public final int dailyCount;

    public AlertUpperBudget(int budget, int count, int registerCount, int dailyCount) {
        this.budget = budget;
        this.count = count;
        this.registerCount = registerCount;
        this.dailyCount = dailyCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof test also rejects null; because the class is final, no subclass can make
        // the comparison asymmetric.
        if (!(other instanceof AlertUpperBudget)) return false;
        AlertUpperBudget that = (AlertUpperBudget) other;
        return budget == that.budget &&
                count == that.count &&
                registerCount == that.registerCount &&
                dailyCount == that.dailyCount;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 31 and adds the next field. For example, (1, 0,
        // 0, 0) gives 1, then 31, then 961, then 29791.
        int result = Integer.hashCode(budget);
        result = 31 * result + Integer.hashCode(count);
        result = 31 * result + Integer.hashCode(registerCount);
        result = 31 * result + Integer.hashCode(dailyCount);
        return result;
    }

    @Override
    public String toString() {
        return "AlertUpperBudget(" +
                "slot=" + budget +
                ", address=" + count +
                ", map=" + registerCount +
                ", spare=" + dailyCount +
                ")";
    }
}
