/*
 * Hands out distinct, increasing long ids from zero, one per synchronized call.
 */
package ie.brisavia.model.generalconfig;

class UniqueIdGenerator {

    private static long currentId;

    public UniqueIdGenerator() { }

    public synchronized static long getUniqueId() {
        return currentId++;
    }
}
