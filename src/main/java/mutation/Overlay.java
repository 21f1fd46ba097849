/*
 * Pairs a mutation with an int batch id that the overlay cache orders and filters by.
 */
package mutation;

public final class Overlay {
    public final Mutation mutation;
    public final int largestBatchId;

    public Overlay(Mutation mutation, int largestBatchId) {
        this.mutation = mutation;
        this.largestBatchId = largestBatchId;
    }
}
